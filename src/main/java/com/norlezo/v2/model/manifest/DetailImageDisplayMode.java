/*
 * A two-value Wire enum whose getValue returns the number written on the wire: 0 for
 * DisplayStoryImage, 1 for HideStoryImage.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum DetailImageDisplayMode implements ProtoEnum {
    DisplayStoryImage(0),
    HideStoryImage(1);

    private final int value;

    private DetailImageDisplayMode(int value) {
        this.value = value;
    }

    @Override public int getValue() {
        return value;
    }
}
