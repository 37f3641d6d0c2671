// Stand-in for the comScore SDK's com.comscore.analytics.comScore: logs what it is told.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public final class comScore {
    private static final String TAG = "comScore";

    private comScore() {
    }

    public static void setCustomerC2(String c2) {
        Log.i(TAG, "customer C2 " + c2);
    }

    public static void setPublisherSecret(String secret) {
        Log.i(TAG, "publisher secret set");
    }

    public static void setAppContext(Context context) {
        Log.i(TAG, "app context " + context.getPackageName());
    }

    /**
     * This stub only logs, whereas the comScore SDK sends these events to its servers.
     */
    public static void onEnterForeground() {
        Log.i(TAG, "enter foreground");
    }

    public static void onExitForeground() {
        Log.i(TAG, "exit foreground");
    }
}
