// Stand-in for Google Play services' wearable Node: a device of the wearable network (the app only
// receives it in onPeerConnected).
package com.google.android.gms.wearable;

public interface Node {
}
