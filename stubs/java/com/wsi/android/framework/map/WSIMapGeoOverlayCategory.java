// Stand-in for the WSI map SDK's WSIMapGeoOverlayCategory: one category of a category-based overlay.
package com.wsi.android.framework.map;

public class WSIMapGeoOverlayCategory {
    private final String name;

    WSIMapGeoOverlayCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
