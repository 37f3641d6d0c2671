/*
 * Wire enum of widget kinds; wire numbers 0 and 1 come from the constructor argument, not
 * declaration order.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum TabletWidgetType implements ProtoEnum {
    DisplayWidget(0),
    TeaseWidget(1);

    private final int value;

    private TabletWidgetType(int value) {this.value = value;}

    @Override
    public int getValue() {return value;}
}
