/*
 * Protobuf enum that places an ad above or below the news stories or hides it; getValue returns
 * each constant's wire number, from 0 to 2.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum AdInjectionDisplayPlacement
    implements ProtoEnum {
  DoNotDisplayAd(0),
  DisplayAdAboveNewsStories(1),
  DisplayAdBelowNewsStories(2);

  private final int value;

  private AdInjectionDisplayPlacement(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
