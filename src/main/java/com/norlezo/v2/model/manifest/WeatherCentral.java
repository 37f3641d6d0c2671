/*
 * Carries an immutable Wire protobuf message that pairs an on-open choice from
 * WeatherCentralOnOpenSetting with a default overlay string. The nested Builder collects both
 * values, and build() passes them through the private constructor, which then records the builder
 * with setBuilder. Equality and the cached hash both use the two fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WeatherCentral extends Message {

  /**
   * Radar is the enum's wire value 0. The constructor never fills in this default, so an unset
   * OnOpen stays null.
   */
  public static final WeatherCentralOnOpenSetting DEFAULT_ONOPEN = WeatherCentralOnOpenSetting.Radar;
  public static final String DEFAULT_DEFAULTOVERLAY = "";

  @ProtoField(tag = 1, type = Message.Datatype.ENUM)
  public final WeatherCentralOnOpenSetting OnOpen;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String DefaultOverlay;

  public WeatherCentral(WeatherCentralOnOpenSetting OnOpen, String DefaultOverlay) {
    this.OnOpen = OnOpen;
    this.DefaultOverlay = DefaultOverlay;
  }

  private WeatherCentral(Builder builder) {
    this(builder.OnOpen, builder.DefaultOverlay);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WeatherCentral)) return false;
    WeatherCentral o = (WeatherCentral) other;
    return equals(OnOpen, o.OnOpen)
        && equals(DefaultOverlay, o.DefaultOverlay);
  }

  @Override
  public int hashCode() {
    // Example: OnOpen null and DefaultOverlay "" give 0*37 + 0 = 0. That leaves the cache at its
    // not-computed value, so this hash is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = OnOpen != null ? OnOpen.hashCode() : 0;
      result = result * 37 + (DefaultOverlay != null ? DefaultOverlay.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<WeatherCentral> {

    public WeatherCentralOnOpenSetting OnOpen;

    public String DefaultOverlay;

    public Builder() {
    }

    public Builder(WeatherCentral message) {
      super(message);
      if (message == null) return;
      this.OnOpen = message.OnOpen;
      this.DefaultOverlay = message.DefaultOverlay;
    }

    public Builder OnOpen(WeatherCentralOnOpenSetting OnOpen) {
      this.OnOpen = OnOpen;
      return this;
    }

    public Builder DefaultOverlay(String DefaultOverlay) {
      this.DefaultOverlay = DefaultOverlay;
      return this;
    }

    @Override
    public WeatherCentral build() {
      return new WeatherCentral(this);
    }
  }
}
