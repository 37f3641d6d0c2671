// Stand-in for the WSI map SDK's WSIMapRasterLayerDataDisplayMode: one frame, or the frames in a loop.
package com.wsi.android.framework.map;

public enum WSIMapRasterLayerDataDisplayMode {
    STATIC, LOOPING
}
