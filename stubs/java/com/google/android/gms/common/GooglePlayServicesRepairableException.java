// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services is on the
// device but needs the user's action (update, enable) first.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode) {
        super("Google Play services needs repair: " + connectionStatusCode);
    }
}
