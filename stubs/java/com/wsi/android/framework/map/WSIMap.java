// Stand-in for the WSI map SDK's WSIMap: the weather map behind a WSIMapView. It offers the raster
// layers and geo overlays the app looks for by name, keeps the active layer, its display modes,
// transparency, units and map type, steps through the layer's frames (looping while resumed) and
// reports to the view's delegate on the main looper. Markers, camera and clicks go to the Google map.
package com.wsi.android.framework.map;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wsi.android.framework.settings.MeasurementUnitsSystem;

import java.util.Arrays;
import java.util.List;

public class WSIMap {
    /** Time between two frames of a layer, and how long a looping frame shows. */
    private static final long FRAME_STEP_MS = 15 * 60 * 1000L;
    private static final long LOOP_DELAY_MS = 500L;

    private final WSIMapView view;
    private final GoogleMap googleMap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<WSIMapRasterLayer> rasterLayers = Arrays.asList(
            new WSIMapRasterLayer("Radar (Precipitation)", true, false, true, 6),
            new WSIMapRasterLayer("Radar Conus (Precipitation)", true, true, true, 6),
            new WSIMapRasterLayer("Radar And Satellite", true, false, true, 6),
            new WSIMapRasterLayer("Radar Conus And Satellite", true, false, true, 6),
            new WSIMapRasterLayer("Satellite (Clouds)", true, false, true, 6),
            new WSIMapRasterLayer("Traffic", false, false, true, 1),
            new WSIMapRasterLayer("None", false, false, false, 0));
    private final List<WSIMapGeoOverlay> geoOverlays = Arrays.asList(
            new WSIMapGeoOverlay(this, "Lightning", true),
            new WSIMapGeoOverlay(this, "Traffic Incidents", true),
            new WSIMapGeoOverlay(this, "Weather Alerts", false, "None", "Severe Weather", "Flood", "Winter Weather"));
    private WSIMapRasterLayer activeLayer = rasterLayers.get(0);
    private WSIMapRasterLayerDataDisplayMode dataDisplayMode = WSIMapRasterLayerDataDisplayMode.STATIC;
    private WSIMapRasterLayerTimeDisplayMode timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST;
    private int transparency = 50;
    private MeasurementUnitsSystem measurementUnitsSystem = MeasurementUnitsSystem.ENGLISH;
    private WSIMapType mapType = WSIMapType.NORMAL;
    private int frame;
    private boolean resumed;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frame = (frame + 1) % activeLayer.getFramesCount();
            reportFrame();
        }
    };

    private final Runnable showFrame = new Runnable() {
        @Override
        public void run() {
            reportFrame();
        }
    };

    WSIMap(WSIMapView view, GoogleMap googleMap) {
        this.view = view;
        this.googleMap = googleMap;
    }

    public List<WSIMapRasterLayer> getAvailableRasterLayers() {
        return rasterLayers;
    }

    public List<WSIMapGeoOverlay> getAvailableGeoOverlays() {
        return geoOverlays;
    }

    public WSIMapRasterLayer getActiveRasterLayer() {
        return activeLayer;
    }

    /** Modes the new layer does not support fall back to STATIC and PAST. */
    public void setActiveRasterLayer(WSIMapRasterLayer layer) {
        activeLayer = layer;
        if (!layer.supportsDataDisplayMode(dataDisplayMode)) {
            setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC);
        }
        if (!layer.supportsTimeDisplayMode(timeDisplayMode)) {
            setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST);
        }
        showFrames();
    }

    public WSIMapRasterLayerDataDisplayMode getActiveRasterLayerDataDisplayMode() {
        return dataDisplayMode;
    }

    /** A mode the active layer does not support is ignored; a change is reported to the delegate. */
    public void setActiveRasterLayerDataDisplayMode(final WSIMapRasterLayerDataDisplayMode mode) {
        if (mode != dataDisplayMode && activeLayer.supportsDataDisplayMode(mode)) {
            dataDisplayMode = mode;
            report(new Runnable() {
                @Override
                public void run() {
                    view.getDelegate().onActiveRasterLayerDataDisplayModeChanged(mode);
                }
            });
            showFrames();
        }
    }

    public WSIMapRasterLayerTimeDisplayMode getActiveRasterLayerTimeDisplayMode() {
        return timeDisplayMode;
    }

    /** A mode the active layer does not support is ignored; a change is reported to the delegate. */
    public void setActiveRasterLayerTimeDisplayMode(final WSIMapRasterLayerTimeDisplayMode mode) {
        if (mode != timeDisplayMode && activeLayer.supportsTimeDisplayMode(mode)) {
            timeDisplayMode = mode;
            report(new Runnable() {
                @Override
                public void run() {
                    view.getDelegate().onActiveRasterLayerTimeDisplayModeChanged(mode);
                }
            });
            showFrames();
        }
    }

    /** 0 (opaque) to 100; -1 when the active layer takes no transparency. */
    public int getActiveRasterLayerTransparency() {
        return activeLayer.isTransparent() ? transparency : -1;
    }

    public void setActiveRasterLayerTransparency(int transparency) {
        if (activeLayer.isTransparent()) {
            this.transparency = transparency;
        }
    }

    public void setMeasurementUnitsSystem(MeasurementUnitsSystem measurementUnitsSystem) {
        this.measurementUnitsSystem = measurementUnitsSystem;
    }

    public void setMapType(WSIMapType mapType) {
        this.mapType = mapType;
    }

    /** Loads the active layer's frames again. */
    public void invalidateRasterLayer() {
        showFrames();
    }

    /** Loads the data of the overlays that are on again. */
    public void invalidateGeoOverlays() {
        for (WSIMapGeoOverlay overlay : geoOverlays) {
            if (overlay.isTurnedOn()) {
                reportOverlayUpdated(overlay);
            }
        }
    }

    public UiSettings getUiSettings() {
        return googleMap.getUiSettings();
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        googleMap.setOnMapClickListener(listener);
    }

    public void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener listener) {
        googleMap.setOnMapLongClickListener(listener);
    }

    public Marker addMarker(MarkerOptions options) {
        return googleMap.addMarker(options);
    }

    public void moveCamera(CameraUpdate update) {
        googleMap.moveCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        googleMap.animateCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return googleMap.getCameraPosition();
    }

    /** Removes the markers. */
    public void clear() {
        googleMap.clear();
    }

    void resume() {
        resumed = true;
        showFrames();
    }

    void pause() {
        resumed = false;
        mainHandler.removeCallbacks(nextFrame);
    }

    void reportOverlayUpdated(final WSIMapGeoOverlay overlay) {
        report(new Runnable() {
            @Override
            public void run() {
                view.getDelegate().onGeoOverlayUpdated(overlay);
            }
        });
    }

    /** Shows the newest frame, or starts the loop at the first one. */
    private void showFrames() {
        mainHandler.removeCallbacks(nextFrame);
        mainHandler.removeCallbacks(showFrame);
        boolean looping = dataDisplayMode == WSIMapRasterLayerDataDisplayMode.LOOPING;
        frame = looping ? 0 : Math.max(0, activeLayer.getFramesCount() - 1);
        mainHandler.post(showFrame);
    }

    /** On the main looper: tells the delegate the current frame and schedules the next one when looping. */
    private void reportFrame() {
        int count = activeLayer.getFramesCount();
        long frameTime = 0;
        if (count > 0) {
            long now = System.currentTimeMillis();
            long newest = now - now % FRAME_STEP_MS;
            frameTime = timeDisplayMode == WSIMapRasterLayerTimeDisplayMode.FUTURE
                    ? newest + (frame + 1) * FRAME_STEP_MS : newest - (count - 1 - frame) * FRAME_STEP_MS;
        }
        if (view.getDelegate() != null) {
            view.getDelegate().onActiveRasterLayerTilesFrameChanged(frame, count, frameTime);
        }
        mainHandler.removeCallbacks(nextFrame);
        if (resumed && count > 1 && dataDisplayMode == WSIMapRasterLayerDataDisplayMode.LOOPING) {
            mainHandler.postDelayed(nextFrame, LOOP_DELAY_MS);
        }
    }

    /** Runs a delegate call on the main looper, unless the view has no delegate by then. */
    private void report(final Runnable call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view.getDelegate() != null) {
                    call.run();
                }
            }
        });
    }
}
