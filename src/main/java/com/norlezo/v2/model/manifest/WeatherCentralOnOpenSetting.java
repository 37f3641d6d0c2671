/*
 * Maps each weather central on-open choice to its protobuf wire number, which getValue returns.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum WeatherCentralOnOpenSetting implements ProtoEnum {
  Radar(0),
  CityList(1);

  private final int value;

  private WeatherCentralOnOpenSetting(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
