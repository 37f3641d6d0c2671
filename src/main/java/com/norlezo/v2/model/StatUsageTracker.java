/*
 * Defines the base class for usage trackers that StatUsageHandler calls. A subclass implements one
 * callback for each event type and receives the Context it was built with. The constants are tag
 * values for the type and tagName arguments, such as STORY_SHARED for onShare or VIDEO_TAG for
 * onMultiMediaPlayed.
 */
package com.norlezo.v2.model;

import android.content.Context;

import java.util.Map;

public abstract class StatUsageTracker {

    public static final String TAG_NAME = "TAG_NAME";
    public static final String STORY_SHARED = "STORY_SHARED";
    public static final String APP_SHARED = "APP_SHARED";
    public static final String VIDEO_TAG = "VIDEO_PLAYED";
    public static final String AUDIO_TAG = "AUDIO_PLAYED";

    /**
     * Holds whatever Context the constructor was given, and subclasses use it for their work.
     */
    public Context appContext;

    public StatUsageTracker(Context app){
        appContext = app;
    }

    public abstract void onColdStart();

    public abstract void onPageView();

    public abstract void onStoryView(Map<String, String> params);

    public abstract void onStorySwipe(Map<String, String> params);

    public abstract void onDisplayViewed(Map<String, String> params);

    public abstract void onActivityResumed(Map<String, String> params);

    public abstract void onActivityPaused(Map<String, String> params);

    public abstract void onShare(String type, Map<String, String> params);

    public abstract void onMultiMediaPlayed(String type, Map<String, String> params);

    public abstract void onMiscViewed(String tagName, Map<String, String> params);

    public abstract void onDestroy();



}
