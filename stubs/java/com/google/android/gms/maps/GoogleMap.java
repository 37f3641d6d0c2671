// Stand-in for Google Play services' GoogleMap: keeps the camera, the markers and the listeners of
// a map view and calls the listeners: camera change after each camera move; map click, long click
// and marker click when a run taps the map through performMapClick / performMapLongClick /
// performMarkerClick (the taps a user would make on the real renderer).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private static final float MAX_ZOOM = 21f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private int nextMarkerId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    /** @param view the view the map is drawn in; its size decides what the camera shows. */
    public GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, density(), view.getWidth(), view.getHeight());
    }

    /**
     * A bounds update needs the view's size to find the zoom, so it throws IllegalStateException
     * while the view has none (before layout).
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = new CameraPosition(update.target, update.zoom);
        } else {
            int width = view.getWidth() - 2 * update.padding;
            int height = view.getHeight() - 2 * update.padding;
            if (view.getWidth() <= 0 || view.getHeight() <= 0 || width <= 0 || height <= 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            double west = Projection.x(update.bounds.southwest.longitude);
            double east = Projection.x(update.bounds.northeast.longitude);
            if (east < west) {
                east += 1;
            }
            double north = Projection.y(update.bounds.northeast.latitude);
            double south = Projection.y(update.bounds.southwest.latitude);
            double zoom0 = Projection.worldSize(density(), 0);
            double zoom = Math.min(log2(width / ((east - west) * zoom0)), log2(height / ((south - north) * zoom0)));
            LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude(((west + east) / 2) % 1));
            camera = new CameraPosition(center, (float) Math.max(0, Math.min(MAX_ZOOM, zoom)));
        }
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    /** Moves at once; the end position is the same as after the animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    /** The markers on the map, in the order they were added (live list). */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Opens the info window of a marker: the adapter's view (window or contents), else the title. */
    public void showInfoWindow(Marker marker) {
        View v = null;
        if (infoWindowAdapter != null) {
            v = infoWindowAdapter.getInfoWindow(marker);
            if (v == null) {
                v = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (v != null || marker.getTitle() != null) {
            infoWindowMarker = marker;
        }
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return markers.contains(infoWindowMarker) ? infoWindowMarker : null;
    }

    /** A tap on the map at a point: closes the info window and tells the click listener. */
    public void performMapClick(LatLng point) {
        hideInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /** A long press on the map at a point. */
    public void performMapLongClick(LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    /**
     * A tap on a marker. Unless the listener consumes it (returns true), the camera centres on the
     * marker and its info window opens.
     */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
            marker.showInfoWindow();
        }
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
