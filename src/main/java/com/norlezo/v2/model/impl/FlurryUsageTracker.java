/*
 * Sends app usage events to Flurry through the static FlurryAgent API. onColdStart opens a session
 * with the stored key and logs a new-session event, and onDestroy ends that session. The event
 * callbacks in between log named events, mostly with the caller's map as parameters. Display views
 * and resumes also count a page view by calling onPageView. Share and media callbacks choose the
 * event name from a string type, and a type they do not recognise only reaches logcat.
 */
package com.norlezo.v2.model.impl;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.norlezo.v2.model.StatUsageTracker;

import java.util.Map;

public class FlurryUsageTracker extends StatUsageTracker {

  public static final String DISPLAY_VIEW_TAG = "Display View";
  public static final String STORY_SWIPE_TAG = "Story Swipe";
  public static final String NEW_SESSION_TAG = "New Session";
  public static final String APP_RESUMED_TAG = "Resume Session";
  public static final String AUDIO_PLAYED_TAG = "Audio Played";
  public static final String VIDEO_PLAYED_TAG = "Video Played";
  public static final String STORY_SHARE_TAG = "Story Shared";
  private String flurryKey;

  public FlurryUsageTracker(Context appContext, String flurryKey) {
    super(appContext);
    this.flurryKey = flurryKey;
  }

  @Override
  public void onColdStart() {
    Log.d("Tracking", "Flurry Started");
    // Opens the session that onDestroy later closes with onEndSession.
    FlurryAgent.onStartSession(appContext, flurryKey);
    FlurryAgent.logEvent(NEW_SESSION_TAG);
  }

  @Override
  public void onPageView() {
    FlurryAgent.onPageView();
  }

  @Override
  public void onStoryView(Map<String, String> stringStringMap) {

  }

  @Override
  public void onStorySwipe(Map<String, String> stringStringMap) {
    FlurryAgent.onEvent(STORY_SWIPE_TAG, stringStringMap);
  }

  @Override
  public void onDisplayViewed(Map<String, String> stringStringMap) {
    FlurryAgent.logEvent(DISPLAY_VIEW_TAG, stringStringMap);
    // Each display view is logged as a Display View event and also counted as one page view.
    onPageView();
    Log.d("Tracking", "Flurry Display View " + stringStringMap.get("DisplayName"));
  }

  @Override
  public void onActivityResumed(Map<String, String> stringStringMap) {
    Log.d("Tracking", "Flurry onAppResumed");
    FlurryAgent.logEvent(APP_RESUMED_TAG);
    // A resume logs the Resume Session event and also counts one page view.
    onPageView();
  }

  @Override
  public void onActivityPaused(Map<String, String> stringStringMap) {
    Log.d("Tracking", "Flurry onAppSuspend");
  }

  @Override
  public void onShare(String shareType, Map<String, String> stringStringMap) {
    // The string constant is compared first, so a null shareType matches neither branch and
    // nothing is logged to Flurry for it.
    if ("STORY_SHARED".equals(shareType)) {
      FlurryAgent.logEvent(STORY_SHARE_TAG, stringStringMap);
    } else if ("APP_SHARED".equals(shareType)) {
      FlurryAgent.logEvent("App Shared", stringStringMap);
    }

    Log.d("Tracking", "Flurry " + shareType);
  }

  @Override
  public void onMultiMediaPlayed(String mediaType, Map<String, String> stringStringMap) {
    // Only AUDIO_PLAYED and VIDEO_PLAYED produce an event; any other media type, including null,
    // is only written to logcat.
    if ("AUDIO_PLAYED".equals(mediaType)) {
      FlurryAgent.logEvent(AUDIO_PLAYED_TAG, stringStringMap);
    } else if ("VIDEO_PLAYED".equals(mediaType)) {
      FlurryAgent.logEvent(VIDEO_PLAYED_TAG, stringStringMap);
    }
    Log.d("Tracking", "Flurry " + mediaType + " Name: " + stringStringMap.get("DisplayName"));
  }

  @Override
  public void onMiscViewed(String s, Map<String, String> stringStringMap) {
    // A null map logs the bare event name, so callers may pass no parameters here.
    if (stringStringMap == null) {
      FlurryAgent.logEvent(s);
    } else {
      FlurryAgent.logEvent(s, stringStringMap);
    }
    Log.d("Tracking", "Flurry Misc Viewed: " + s);
  }

  @Override
  public void onDestroy() {
    Log.d("Tracking", "Flurry Ended");
    FlurryAgent.onEndSession(appContext);
  }
}
