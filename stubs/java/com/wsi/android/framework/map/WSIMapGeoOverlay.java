// Stand-in for the WSI map SDK's WSIMapGeoOverlay: a geo data overlay (plain or category-based) that
// keeps its on/off state, active category and location; the map reports it updated when it changes.
package com.wsi.android.framework.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WSIMapGeoOverlay {
    private final WSIMap map;
    private final String name;
    private final boolean locationBased;
    private final List<WSIMapGeoOverlayCategory> categories = new ArrayList<WSIMapGeoOverlayCategory>();
    private WSIMapGeoOverlayCategory activeCategory;
    private boolean turnedOn;
    private LatLng location;
    private double radius;

    WSIMapGeoOverlay(WSIMap map, String name, boolean locationBased, String... categoryNames) {
        this.map = map;
        this.name = name;
        this.locationBased = locationBased;
        for (String categoryName : categoryNames) {
            categories.add(new WSIMapGeoOverlayCategory(categoryName));
        }
    }

    public String getName() {
        return name;
    }

    public boolean hasLocation() {
        return locationBased;
    }

    /** The overlay shows its data within radius of location. */
    public void setLocation(LatLng location, double radius) {
        this.location = location;
        this.radius = radius;
        if (turnedOn) {
            map.reportOverlayUpdated(this);
        }
    }

    public boolean isCategoryBased() {
        return !categories.isEmpty();
    }

    public List<WSIMapGeoOverlayCategory> getCategories() {
        return categories;
    }

    public WSIMapGeoOverlayCategory getActiveCategory() {
        return activeCategory;
    }

    public void setActiveCategory(WSIMapGeoOverlayCategory category) {
        activeCategory = category;
        if (turnedOn) {
            map.reportOverlayUpdated(this);
        }
    }

    public boolean isTurnedOn() {
        return turnedOn;
    }

    public void turnOnOverlay() {
        if (!turnedOn) {
            turnedOn = true;
            map.reportOverlayUpdated(this);
        }
    }

    public void turnOffOverlay() {
        turnedOn = false;
    }
}
