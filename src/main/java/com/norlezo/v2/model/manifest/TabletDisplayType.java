/*
 * Wire enum of tablet display kinds; each wire number comes from the constructor argument, not the
 * ordinal.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum TabletDisplayType implements ProtoEnum {
    VirtualTabletDisplay(0),
    StandardTabletDisplay(1);

    private final int value;

    private TabletDisplayType(int value) {this.value = value;}

    @Override
    public int getValue() {return value;}
}
