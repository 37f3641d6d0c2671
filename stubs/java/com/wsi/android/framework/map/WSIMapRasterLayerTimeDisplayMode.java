// Stand-in for the WSI map SDK's WSIMapRasterLayerTimeDisplayMode: observed frames, or forecast ones.
package com.wsi.android.framework.map;

public enum WSIMapRasterLayerTimeDisplayMode {
    PAST, FUTURE
}
