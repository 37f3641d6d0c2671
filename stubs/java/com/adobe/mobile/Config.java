// Stand-in for the Adobe Mobile SDK's com.adobe.mobile.Config (lifecycle data): logs what it is told.
package com.adobe.mobile;

import android.content.Context;
import android.util.Log;

public final class Config {
    private static final String TAG = "AdobeMobile";

    private Config() {
    }

    public static void setContext(Context context) {
        Log.i(TAG, "context " + context.getPackageName());
    }

    public static void collectLifecycleData() {
        Log.i(TAG, "collect lifecycle data");
    }

    public static void pauseCollectingLifecycleData() {
        Log.i(TAG, "pause collecting lifecycle data");
    }
}
