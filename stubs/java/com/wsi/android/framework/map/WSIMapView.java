// Stand-in for the WSI map SDK's WSIMapView: a plain view holding a Google MapView (the base map)
// and the WSIMap with the weather layers. onCreate fails as the SDK does when Google Play services
// are unavailable; the map's reports go to the delegate.
package com.wsi.android.framework.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapView;

public class WSIMapView extends FrameLayout {
    private final MapView mapView;
    private WSIMapViewDelegate delegate;
    private WSIMap wsiMap;

    public WSIMapView(Context context) {
        this(context, null);
    }

    public WSIMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WSIMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The WSI account and map configuration the layers would be fetched for. */
    public void setMemberIdAndMapId(String memberId, String mapId) {
        Log.i("WSIMapView", "member " + memberId + ", map " + mapId);
    }

    public void setDelegate(WSIMapViewDelegate delegate) {
        this.delegate = delegate;
    }

    WSIMapViewDelegate getDelegate() {
        return delegate;
    }

    /** getWSIMap() is null until this succeeds. */
    public void onCreate(Bundle savedInstanceState) throws GooglePlayServicesNotAvailableException {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (status != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(status);
        }
        mapView.onCreate(savedInstanceState);
        if (mapView.getMap() != null) {
            wsiMap = new WSIMap(this, mapView.getMap());
        }
    }

    public WSIMap getWSIMap() {
        return wsiMap;
    }

    /** Nothing to start: frames run between onResume and onPause. */
    public void onStart() {
    }

    public void onResume() {
        mapView.onResume();
        if (wsiMap != null) {
            wsiMap.resume();
        }
    }

    public void onPause() {
        if (wsiMap != null) {
            wsiMap.pause();
        }
        mapView.onPause();
    }

    /** Nothing to stop: onPause has stopped the frames. */
    public void onStop() {
    }

    public void onDestroy() {
        if (wsiMap != null) {
            wsiMap.pause();
        }
        mapView.onDestroy();
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }
}
