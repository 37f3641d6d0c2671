// Stand-in for Google Play services' analytics Tracker: logs the settings it is given.
package com.google.android.gms.analytics;

import android.util.Log;

/**
 * Settings are only logged here, where the real tracker applies them.
 */
public class Tracker {
    private static final String TAG = "GoogleAnalytics";
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        Log.i(TAG, trackingId + " enableExceptionReporting " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        Log.i(TAG, trackingId + " enableAdvertisingIdCollection " + enable);
    }

    public void enableAutoActivityTracking(boolean enable) {
        Log.i(TAG, trackingId + " enableAutoActivityTracking " + enable);
    }
}
