// Stand-in for the WSI map SDK's WSIMapType: the base map under the weather layers.
package com.wsi.android.framework.map;

public enum WSIMapType {
    NORMAL, HYBRID
}
