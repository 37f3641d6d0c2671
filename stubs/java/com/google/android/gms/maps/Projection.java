// Stand-in for Google Play services' maps Projection: maps the camera onto the view, in the Web
// Mercator projection (the world is 256 dp wide at zoom 0 and doubles with each zoom level).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final double worldSize;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, float density, int width, int height) {
        this.camera = camera;
        this.worldSize = worldSize(density, camera.zoom);
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double cx = x(camera.target.longitude) * worldSize;
        double cy = y(camera.target.latitude) * worldSize;
        LatLng sw = new LatLng(latitude((cy + height / 2.0) / worldSize), longitude((cx - width / 2.0) / worldSize));
        LatLng ne = new LatLng(latitude((cy - height / 2.0) / worldSize), longitude((cx + width / 2.0) / worldSize));
        return new VisibleRegion(new LatLngBounds(sw, ne));
    }

    /** The world's width in pixels at a zoom. */
    static double worldSize(float density, float zoom) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** Longitude to the 0..1 width of the world. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to the 0..1 height of the world (0 is the north edge). */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
