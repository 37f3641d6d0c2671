/*
 * Carries an immutable Wire protobuf message that groups a sponsor extension configuration, a
 * weather extension configuration and a repeated list of display selections. It uses the same
 * weather and display-selection types as WatchConfigurationV2, but tag 1 holds the sponsor instead
 * of a colour string. The nested Builder feeds build() through the private constructor and
 * setBuilder, and equals and the cached hashCode cover all three fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class WidgetConfigurationV2 extends Message {

  /**
   * Only the list has a default constant. Sponsor and Weather have none and stay null when unset.
   */
  public static final List<ExtensionDisplayConfigurationV2> DEFAULT_DISPLAYSELECTIONS = Collections.emptyList();

  @ProtoField(tag = 1)
  public final ExtensionSponsorConfigurationV2 Sponsor;

  @ProtoField(tag = 2)
  public final ExtensionWeatherConfigurationV2 Weather;

  @ProtoField(tag = 3, label = Message.Label.REPEATED)
  public final List<ExtensionDisplayConfigurationV2> DisplaySelections;

  public WidgetConfigurationV2(ExtensionSponsorConfigurationV2 Sponsor, ExtensionWeatherConfigurationV2 Weather, List<ExtensionDisplayConfigurationV2> DisplaySelections) {
    this.Sponsor = Sponsor;
    this.Weather = Weather;
    this.DisplaySelections = immutableCopyOf(DisplaySelections);
  }

  private WidgetConfigurationV2(Builder builder) {
    this(builder.Sponsor, builder.Weather, builder.DisplaySelections);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WidgetConfigurationV2)) return false;
    WidgetConfigurationV2 o = (WidgetConfigurationV2) other;
    return equals(Sponsor, o.Sponsor)
        && equals(Weather, o.Weather)
        && equals(DisplaySelections, o.DisplaySelections);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list adds 1 and null nested messages add 0, so an all-null message hashes to
      // (0*37+0)*37+1 = 1.
      result = Sponsor != null ? Sponsor.hashCode() : 0;
      result = result * 37 + (Weather != null ? Weather.hashCode() : 0);
      result = result * 37 + (DisplaySelections != null ? DisplaySelections.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<WidgetConfigurationV2> {

    public ExtensionSponsorConfigurationV2 Sponsor;

    public ExtensionWeatherConfigurationV2 Weather;

    public List<ExtensionDisplayConfigurationV2> DisplaySelections;

    public Builder() {
    }

    /**
     * Sponsor and Weather are assigned from the source message by reference; only
     * DisplaySelections goes through copyOf.
     */
    public Builder(WidgetConfigurationV2 message) {
      super(message);
      if (message == null) return;
      this.Sponsor = message.Sponsor;
      this.Weather = message.Weather;
      this.DisplaySelections = copyOf(message.DisplaySelections);
    }

    public Builder Sponsor(ExtensionSponsorConfigurationV2 Sponsor) {
      this.Sponsor = Sponsor;
      return this;
    }

    public Builder Weather(ExtensionWeatherConfigurationV2 Weather) {
      this.Weather = Weather;
      return this;
    }

    public Builder DisplaySelections(List<ExtensionDisplayConfigurationV2> DisplaySelections) {
      // The list is passed through checkForNulls when it is set, so any failure shows up at this
      // call rather than at build().
      this.DisplaySelections = checkForNulls(DisplaySelections);
      return this;
    }

    @Override
    public WidgetConfigurationV2 build() {
      return new WidgetConfigurationV2(this);
    }
  }
}
