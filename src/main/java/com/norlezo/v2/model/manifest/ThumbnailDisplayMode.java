/*
 * Wire enum of three thumbnail display modes, numbered 0 to 2 by constructor argument; getValue
 * returns that number for encoding.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum ThumbnailDisplayMode implements ProtoEnum {
    AlwaysDisplayThumbnails(0),
    DisplayStoryImagesOnly(1),
    HideAllThumbnails(2);

    private final int value;

    private ThumbnailDisplayMode(int value) {this.value = value;}

    @Override
    public int getValue() {return value;}
}
