/*
 * Carries an immutable Wire protobuf message with a colour hex string, a weather extension
 * configuration and a repeated list of display selections. Callers either pass all three values to
 * the public constructor or fill the nested Builder and call build(), which goes through the
 * private constructor and then setBuilder. equals and hashCode use the same three fields, and the
 * hash is cached in the inherited hashCode field.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class WatchConfigurationV2 extends Message {

  /**
   * The constructors never substitute these constants, so a field never set in the Builder stays
   * null.
   */
  public static final String DEFAULT_SELECTEDCOLORHEX = "";
  public static final List<ExtensionDisplayConfigurationV2> DEFAULT_DISPLAYSELECTIONS = Collections.emptyList();

  /**
   * Tag numbers are the protobuf field numbers written on the wire; changing one breaks decoding
   * of data encoded under the old number.
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String SelectedColorHex;

  @ProtoField(tag = 2)
  public final ExtensionWeatherConfigurationV2 Weather;

  @ProtoField(tag = 3, label = Message.Label.REPEATED)
  public final List<ExtensionDisplayConfigurationV2> DisplaySelections;

  public WatchConfigurationV2(String SelectedColorHex, ExtensionWeatherConfigurationV2 Weather, List<ExtensionDisplayConfigurationV2> DisplaySelections) {
    this.SelectedColorHex = SelectedColorHex;
    this.Weather = Weather;
    // Only the list goes through immutableCopyOf; the colour string and the weather message are
    // stored as given.
    this.DisplaySelections = immutableCopyOf(DisplaySelections);
  }

  private WatchConfigurationV2(Builder builder) {
    this(builder.SelectedColorHex, builder.Weather, builder.DisplaySelections);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WatchConfigurationV2)) return false;
    WatchConfigurationV2 o = (WatchConfigurationV2) other;
    return equals(SelectedColorHex, o.SelectedColorHex)
        && equals(Weather, o.Weather)
        && equals(DisplaySelections, o.DisplaySelections);
  }

  @Override
  public int hashCode() {
    // A stored 0 means not yet computed. A null list adds 1 rather than 0, so with every field
    // null the result is 0*37+0, then 0*37+1 = 1.
    int result = hashCode;
    if (result == 0) {
      result = SelectedColorHex != null ? SelectedColorHex.hashCode() : 0;
      result = result * 37 + (Weather != null ? Weather.hashCode() : 0);
      result = result * 37 + (DisplaySelections != null ? DisplaySelections.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<WatchConfigurationV2> {

    public String SelectedColorHex;

    public ExtensionWeatherConfigurationV2 Weather;

    public List<ExtensionDisplayConfigurationV2> DisplaySelections;

    public Builder() {
    }

    public Builder(WatchConfigurationV2 message) {
      super(message);
      if (message == null) return;
      this.SelectedColorHex = message.SelectedColorHex;
      this.Weather = message.Weather;
      this.DisplaySelections = copyOf(message.DisplaySelections);
    }

    public Builder SelectedColorHex(String SelectedColorHex) {
      this.SelectedColorHex = SelectedColorHex;
      return this;
    }

    public Builder Weather(ExtensionWeatherConfigurationV2 Weather) {
      this.Weather = Weather;
      return this;
    }

    public Builder DisplaySelections(List<ExtensionDisplayConfigurationV2> DisplaySelections) {
      this.DisplaySelections = checkForNulls(DisplaySelections);
      return this;
    }

    @Override
    public WatchConfigurationV2 build() {
      return new WatchConfigurationV2(this);
    }
  }
}
