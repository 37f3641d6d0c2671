/*
 * Wire enum of three thumbnail zoom modes, numbered 0 to 2 by constructor argument rather than
 * ordinal; getValue supplies that number.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum ThumbnailZoomMode implements ProtoEnum {
    AppDefaultThumbnailZoomMode(0),
    CenterThumbnailInView(1),
    ZoomThumbnailToFit(2);

    private final int value;

    private ThumbnailZoomMode(int value) {this.value = value;}

    @Override
    public int getValue() {return value;}
}
