// Stand-in for the WSI map SDK's WSIMapViewDelegate: what the map view reports, on the main looper.
package com.wsi.android.framework.map;

import android.view.View;

public interface WSIMapViewDelegate {
    /** frameTime is the frame's time in ms since the epoch, 0 when the layer has no frames. */
    void onActiveRasterLayerTilesFrameChanged(int frame, int framesCount, long frameTime);

    void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode);

    void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode);

    void onActiveRasterLayerTilesUpdateFailed();

    void onGeoOverlayUpdated(WSIMapGeoOverlay geoOverlay);

    void onGeoOverlayUpdateFailed(WSIMapGeoOverlay geoOverlay);

    boolean onShowGeoCalloutView(View geoCalloutView);

    void onDismissGeoCalloutView();
}
