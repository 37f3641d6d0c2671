// Stand-in for the Flurry Analytics SDK's com.flurry.android.FlurryAgent: logs what it is told.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call only logs, where the real agent records sessions and events and uploads them.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "start session " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "end session");
    }

    public static void onPageView() {
        Log.i(TAG, "page view");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, "event " + event + " " + parameters);
    }

    public static void onEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, "event " + event + " " + parameters);
    }
}
