/*
 * Holds the top-level manifest as an immutable Wire protobuf message with eleven fields. Three of
 * those fields are repeated lists, and the fields are keyed by tag numbers 1 through 9 plus 11 and
 * 12. An instance comes either from the public all-fields constructor or from filling a Builder
 * and calling build. The build path goes through the private constructor, so Wire's base class
 * also receives the builder. Equality compares every field, and the hash is computed once and then
 * kept in the inherited hashCode field.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ManifestV2
  extends Message
{
  /**
   * Empty-list defaults for the three repeated fields. Neither constructor reads these, so they
   * serve only as fallback values for code dealing with an absent repeated field.
   */
  public static final List<V2Display> DEFAULT_DISPLAYS;
  public static final List<TabletDisplay> DEFAULT_TABLETDISPLAYS;
  public static final List<WidgetDataV2> DEFAULT_WIDGETS;

  static
  {
    DEFAULT_DISPLAYS = Collections.emptyList();
    
    DEFAULT_TABLETDISPLAYS = Collections.emptyList();
    
    DEFAULT_WIDGETS = Collections.emptyList();
  }

 
  /**
   * Tag numbers identify each field in the encoded bytes, so changing one breaks reading of data
   * written with the old number. Tag 10 is not used by this message.
   */
  @ProtoField(tag = 1)
  public final V2Urls Urls;
  
  @ProtoField(tag = 2)
  public final V2Settings Settings;
  
  @ProtoField(tag = 3)
  public final ReportingV2 Reporting;
  
  @ProtoField(tag = 4)
  public final AdPayV2 AdPay;
  
  @ProtoField(tag = 5)
  public final WeatherCentralV2 WeatherCentral;
  
  @ProtoField(tag = 6, label = Label.REPEATED)
  public final List<V2Display> Displays;
  
  @ProtoField(tag = 7, label = Label.REPEATED)
  public final List<TabletDisplay> TabletDisplays;
  
  @ProtoField(tag = 8)
  public final TileInfo Tiles;
  
  @ProtoField(tag = 9, label = Label.REPEATED)
  public final List<WidgetDataV2> Widgets;
  
  @ProtoField(tag = 11)
  public final WsiWeatherV2 Wsi;
  
  @ProtoField(tag = 12)
  public final ExtensionsV2 Extensions;

  /**
   * Called only from Builder.build. After the fields are assigned, setBuilder hands the builder to
   * the Message base class so state it carries, such as unknown fields, reaches the message.
   */
  private ManifestV2(Builder builder)
  {
    this(builder.Urls, builder.Settings, builder.Reporting, builder.AdPay, builder.WeatherCentral, builder.Displays, builder.TabletDisplays, builder.Tiles, builder.Widgets, builder.Wsi, builder.Extensions);
    setBuilder(builder);
  }
  
  public ManifestV2(V2Urls Urls, V2Settings Settings, ReportingV2 Reporting, AdPayV2 AdPay, WeatherCentralV2 WeatherCentral, List<V2Display> Displays, List<TabletDisplay> TabletDisplays, TileInfo Tiles, List<WidgetDataV2> Widgets, WsiWeatherV2 Wsi, ExtensionsV2 Extensions)
  {
    this.Urls = Urls;
    this.Settings = Settings;
    this.Reporting = Reporting;
    this.AdPay = AdPay;
    this.WeatherCentral = WeatherCentral;
    // Only the three list fields pass through immutableCopyOf. The nested message fields are
    // stored as the very references passed in.
    this.Displays = immutableCopyOf(Displays);
    this.TabletDisplays = immutableCopyOf(TabletDisplays);
    this.Tiles = Tiles;
    this.Widgets = immutableCopyOf(Widgets);
    this.Wsi = Wsi;
    this.Extensions = Extensions;
  }
  
  public boolean equals(Object other) {
    boolean isEqual = true;
    if (other == this) {
      return true;
    }if (!(other instanceof ManifestV2)) {
      return false;
    }
    ManifestV2 that = (ManifestV2)other;
    // Each comparison uses the inherited two-argument equals, which handles null on either side
    // without throwing. The chain stops at the first field that differs.
    if ((!equals(this.Urls, that.Urls)) || (!equals(this.Settings, that.Settings)) || (!equals(this.Reporting, that.Reporting)) || (!equals(this.AdPay, that.AdPay)) || (!equals(this.WeatherCentral, that.WeatherCentral)) || (!equals(this.Displays, that.Displays)) || (!equals(this.TabletDisplays, that.TabletDisplays)) || (!equals(this.Tiles, that.Tiles)) || (!equals(this.Widgets, that.Widgets)) || (!equals(this.Wsi, that.Wsi)) || (!equals(this.Extensions, that.Extensions)))
    {
      isEqual = false;
    }
    return isEqual;
  }
  
  public int hashCode()
  {
    // A cached 0 means the hash has not been computed yet. With every field null, the sum runs 0
    // for the first five fields, then 1, 38, 1406, 52023, 1924851 and 71219487, so even an empty
    // manifest caches a nonzero hash.
    int result = this.hashCode;
    if (result == 0) {
      int i = this.Urls != null ? this.Urls.hashCode() : 0;
      result = i * 37 + (this.Settings != null ? this.Settings.hashCode() : 0);
      result = result * 37 + (this.Reporting != null ? this.Reporting.hashCode() : 0);
      result = result * 37 + (this.AdPay != null ? this.AdPay.hashCode() : 0);
      result = result * 37 + (this.WeatherCentral != null ? this.WeatherCentral.hashCode() : 0);
      // Null lists contribute 1 rather than 0 because an empty java.util.List hashes to 1. This
      // makes a null list and an empty list hash alike.
      result = result * 37 + (this.Displays != null ? this.Displays.hashCode() : 1);
      result = result * 37 + (this.TabletDisplays != null ? this.TabletDisplays.hashCode() : 1);
      result = result * 37 + (this.Tiles != null ? this.Tiles.hashCode() : 0);
      result = result * 37 + (this.Widgets != null ? this.Widgets.hashCode() : 1);
      result = result * 37 + (this.Wsi != null ? this.Wsi.hashCode() : 0);
      result = result * 37 + (this.Extensions != null ? this.Extensions.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  /**
   * A mutable, reusable accumulator whose fields are public and whose setters return this for
   * chaining. Build may be called more than once, and each call produces a new ManifestV2 from the
   * current values.
   */
  public static final class Builder
    extends Message.Builder<ManifestV2>
  {
    public V2Urls Urls;
    public V2Settings Settings;
    public ReportingV2 Reporting;
    public AdPayV2 AdPay;
    public WeatherCentralV2 WeatherCentral;
    public List<V2Display> Displays;
    public List<TabletDisplay> TabletDisplays;
    public TileInfo Tiles;
    public List<WidgetDataV2> Widgets;
    public WsiWeatherV2 Wsi;
    public ExtensionsV2 Extensions;
    
    public Builder() {}
    
    /**
     * Seeds a builder from an existing message so it can be changed and rebuilt. A null message
     * leaves every field null after the base constructor runs. The lists go through copyOf, while
     * the other fields are assigned as the same references.
     */
    public Builder(ManifestV2 message)
    {
      super(message);
      if (message == null) {
        return;
      }
      this.Urls = message.Urls;
      this.Settings = message.Settings;
      this.Reporting = message.Reporting;
      this.AdPay = message.AdPay;
      this.WeatherCentral = message.WeatherCentral;
      this.Displays = ManifestV2.copyOf(message.Displays);
      this.TabletDisplays = ManifestV2.copyOf(message.TabletDisplays);
      this.Tiles = message.Tiles;
      this.Widgets = ManifestV2.copyOf(message.Widgets);
      this.Wsi = message.Wsi;
      this.Extensions = message.Extensions;
    }
    
    public Builder Urls(V2Urls Urls)
    {
      this.Urls = Urls;
      return this;
    }
    
    public Builder Settings(V2Settings Settings)
    {
      this.Settings = Settings;
      return this;
    }
    
    public Builder Reporting(ReportingV2 Reporting)
    {
      this.Reporting = Reporting;
      return this;
    }
    
    public Builder AdPay(AdPayV2 AdPay)
    {
      this.AdPay = AdPay;
      return this;
    }
    
    public Builder WeatherCentral(WeatherCentralV2 WeatherCentral)
    {
      this.WeatherCentral = WeatherCentral;
      return this;
    }
    
    public Builder Displays(List<V2Display> Displays)
    {
      // The list is passed through Wire's checkForNulls, which rejects a null element before the
      // list is stored. The singular setters make no such check.
      this.Displays = checkForNulls(Displays);
      return this;
    }
    
    public Builder TabletDisplays(List<TabletDisplay> TabletDisplays)
    {
      this.TabletDisplays = checkForNulls(TabletDisplays);
      return this;
    }
    
    public Builder Tiles(TileInfo Tiles)
    {
      this.Tiles = Tiles;
      return this;
    }
    
    public Builder Widgets(List<WidgetDataV2> Widgets)
    {
      this.Widgets = checkForNulls(Widgets);
      return this;
    }
    
    public Builder Wsi(WsiWeatherV2 Wsi)
    {
      this.Wsi = Wsi;
      return this;
    }
    
    public Builder Extensions(ExtensionsV2 Extensions)
    {
      this.Extensions = Extensions;
      return this;
    }
    
    public ManifestV2 build()
    {
      return new ManifestV2(this);
    }
  }
}
