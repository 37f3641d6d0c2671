/*
 * Wire enum for US or metric units, with wire numbers 0 and 1 set by the constructor argument.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum UnitOfMeasure implements ProtoEnum {
    US(0),
    Metric(1);

    private final int value;

    private UnitOfMeasure(int value) {this.value = value;}

    @Override
    public int getValue() {return value;}
}
