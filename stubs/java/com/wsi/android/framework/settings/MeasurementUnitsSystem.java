// Stand-in for the WSI map SDK's settings.MeasurementUnitsSystem: the units the map labels use.
package com.wsi.android.framework.settings;

public enum MeasurementUnitsSystem {
    ENGLISH, METRIC
}
