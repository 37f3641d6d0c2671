// Stand-in for Google Play services' GooglePlayServicesUtil: reports whether the Play services host
// program is on the device. It is, unless a run switches it off with `available = false`.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    /** Test switch: false makes the device look as if Google Play services were missing. */
    public static volatile boolean available = true;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return available ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /** A plain dialog telling the user what is wrong; null when there is nothing to tell. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String message;
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        } else if (errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            message = "This app needs a newer version of Google Play services.";
        } else if (errorCode == ConnectionResult.SERVICE_MISSING) {
            message = "This app needs Google Play services, which is missing from this device.";
        } else {
            message = "Google Play services error " + errorCode + ".";
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
