// Stand-in for the WSI map SDK's WSIMapRasterLayer: a weather layer the map offers, with the display
// modes it supports and its frame count. The stand-in has no legend images.
package com.wsi.android.framework.map;

public class WSIMapRasterLayer {
    private final String name;
    private final boolean loops;
    private final boolean forecasts;
    private final boolean transparent;
    private final int framesCount;

    WSIMapRasterLayer(String name, boolean loops, boolean forecasts, boolean transparent, int framesCount) {
        this.name = name;
        this.loops = loops;
        this.forecasts = forecasts;
        this.transparent = transparent;
        this.framesCount = framesCount;
    }

    public String getName() {
        return name;
    }

    public boolean supportsDataDisplayMode(WSIMapRasterLayerDataDisplayMode mode) {
        return mode == WSIMapRasterLayerDataDisplayMode.STATIC || loops;
    }

    public boolean supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode mode) {
        return mode == WSIMapRasterLayerTimeDisplayMode.PAST || forecasts;
    }

    public boolean hasLegend() {
        return false;
    }

    /** -1: no legend image. */
    public int getLegendResId() {
        return -1;
    }

    boolean isTransparent() {
        return transparent;
    }

    int getFramesCount() {
        return framesCount;
    }
}
