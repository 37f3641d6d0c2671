/*
 * Sets up Google Analytics trackers for the app. The constructor takes a map from TrackerName to
 * tracking id, creates one Tracker per entry from the shared GoogleAnalytics instance and keeps
 * each tracker under its name. Every tracker has exception reporting, advertising-id collection
 * and automatic activity tracking turned on, so the library itself reports uncaught exceptions and
 * activity screen views. The event-name constants give the labels this tracker declares for usage
 * events.
 */
package com.norlezo.v2.model.impl;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.norlezo.v2.model.StatUsageTracker;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsTracker extends StatUsageTracker {

  public static final String APP_RESUMED_TAG = "Resume Session";
  public static final String NEW_SESSION_TAG = "New Session";
  public static final String DISPLAY_VIEW_TAG = "Display View";
  public static final String STORY_SWIPE_TAG = "Story Swipe";
  public static final String STORY_SHARE_TAG = "Story Shared";
  public static final String AUDIO_PLAYED_TAG = "Audio Played";
  public static final String VIDEO_PLAYED_TAG = "Video Played";
  public static final String APP_SHARE_TAG = "App Shared";
  public static final String PAGE_VIEW_TAG = "Page View";
  private static final String CATEGORY_EVENT = "Event";

  /**
   * Keys for the trackers map; only names present in the constructor's map get a tracker.
   */
  public static enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }
  private final String TAG = "GoogleAnalyticsTracker";
  private GoogleAnalytics analytics;
  /**
   * Filled once, in the constructor. A TrackerName missing from the input map has no entry here,
   * so looking it up returns null.
   */
  private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

  public GoogleAnalyticsTracker(Context appContext, HashMap<TrackerName, String> trackerNames) {
    super(appContext);
    analytics = GoogleAnalytics.getInstance(appContext);
    // An empty map leaves trackers empty; a null map throws NullPointerException at keySet().
    for (TrackerName tr : trackerNames.keySet()) {
      // The map's value for this name is the tracking id given to newTracker.
      Tracker t = analytics.newTracker(trackerNames.get(tr));
      t.enableExceptionReporting(true);
      t.enableAdvertisingIdCollection(true);
      t.enableAutoActivityTracking(true);
      trackers.put(tr, t);
    }
  }

  @Override
  public void onColdStart() {

  }

  @Override
  public void onPageView() {

  }

  @Override
  public void onStoryView(Map<String, String> stringStringMap) {

  }

  @Override
  public void onStorySwipe(Map<String, String> stringStringMap) {

  }

  @Override
  public void onDisplayViewed(Map<String, String> stringStringMap) {

  }

  @Override
  public void onActivityResumed(Map<String, String> stringStringMap) {

  }

  @Override
  public void onActivityPaused(Map<String, String> stringStringMap) {

  }

  @Override
  public void onShare(String s, Map<String, String> stringStringMap) {

  }

  @Override
  public void onMultiMediaPlayed(String s, Map<String, String> stringStringMap) {

  }

  @Override
  public void onMiscViewed(String s, Map<String, String> stringStringMap) {

  }

  @Override
  public void onDestroy() {

  }
}
