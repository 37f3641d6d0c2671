/*
 * Immutable Wire message that groups a repeated list of MultiCatInfo entries with an ad placement,
 * a display-tile flag and a phone layout. The list is the only field that passes through
 * immutableCopyOf and checkForNulls; the other three are stored as given. Instances come from the
 * public constructor or from Builder.build. Equality and a cached hash cover all four fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MultiCat
  extends Message
{
  public static final List<MultiCatInfo> DEFAULT_METADATA;
  
  /**
   * Fallback values for absent fields. The constructors store null for an unset field and do not
   * substitute these.
   */
  public static final AdInjectionDisplayPlacement DEFAULT_ADPOSITION = AdInjectionDisplayPlacement.DoNotDisplayAd;
  
  public static final Boolean DEFAULT_USEDISPLAYTILE = Boolean.valueOf(false);
  
  public static final PhoneLayoutEnum DEFAULT_PHONELAYOUT = PhoneLayoutEnum.PhoneLayoutTiles;
  
  static
  {
    DEFAULT_METADATA = Collections.emptyList();
  }
  
  /**
   * A repeated message field: each element is a MultiCatInfo encoded under tag 1, and list order
   * is preserved.
   */
  @ProtoField(tag=1, label=Message.Label.REPEATED)
  public final List<MultiCatInfo> Metadata;
  
  @ProtoField(tag=2, type=Message.Datatype.ENUM)
  public final AdInjectionDisplayPlacement AdPosition;
  
  /**
   * Boxed Boolean rather than boolean, so an unset flag (null) can be told apart from false.
   */
  @ProtoField(tag=3, type=Message.Datatype.BOOL)
  public final Boolean UseDisplayTile;
  
  @ProtoField(tag=4, type=Message.Datatype.ENUM)
  public final PhoneLayoutEnum PhoneLayout;
  
  private MultiCat(Builder builder)
  {
    this(builder.Metadata, builder.AdPosition, builder.UseDisplayTile, builder.PhoneLayout);
    setBuilder(builder);
  }
  
  public MultiCat(List<MultiCatInfo> Metadata, AdInjectionDisplayPlacement AdPosition, Boolean UseDisplayTile, PhoneLayoutEnum PhoneLayout)
  {
    this.Metadata = immutableCopyOf(Metadata);
    this.AdPosition = AdPosition;
    this.UseDisplayTile = UseDisplayTile;
    this.PhoneLayout = PhoneLayout;
  }
  
  public boolean equals(Object other) {
    boolean isEqual = true;
    if (other == this) {
      return true;
    }if (!(other instanceof MultiCat)) {
      return false;
    }
    MultiCat that = (MultiCat)other;
    if ((!equals(this.Metadata, that.Metadata)) || (!equals(this.AdPosition, that.AdPosition)) || (!equals(this.UseDisplayTile, that.UseDisplayTile)) || (!equals(this.PhoneLayout, that.PhoneLayout)))
    {
      isEqual = false;
    }
    return isEqual;
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0) {
      // The first term starts at 1 for a null list, matching an empty list's hashCode of 1. For
      // example, empty Metadata with the other three fields null gives 1, 37, 1369, then 50653.
      int i = this.Metadata != null ? this.Metadata.hashCode() : 1;
      result = i * 37 + (this.AdPosition != null ? this.AdPosition.hashCode() : 0);
      result = result * 37 + (this.UseDisplayTile != null ? this.UseDisplayTile.hashCode() : 0);
      result = result * 37 + (this.PhoneLayout != null ? this.PhoneLayout.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<MultiCat>
  {
    public List<MultiCatInfo> Metadata;
    public AdInjectionDisplayPlacement AdPosition;
    public Boolean UseDisplayTile;
    public PhoneLayoutEnum PhoneLayout;
    
    public Builder() {}
    
    public Builder(MultiCat message)
    {
      super(message);
      if (message == null) {
        return;
      }
      // Only the list goes through copyOf. The enum, Boolean and layout fields are assigned
      // directly.
      this.Metadata = MultiCat.copyOf(message.Metadata);
      this.AdPosition = message.AdPosition;
      this.UseDisplayTile = message.UseDisplayTile;
      this.PhoneLayout = message.PhoneLayout;
    }
    
    public Builder Metadata(List<MultiCatInfo> Metadata)
    {
      // Validated with checkForNulls, so a list holding a null MultiCatInfo is refused when set
      // rather than at build time.
      this.Metadata = checkForNulls(Metadata);
      return this;
    }
    
    public Builder AdPosition(AdInjectionDisplayPlacement AdPosition)
    {
      this.AdPosition = AdPosition;
      return this;
    }
    
    public Builder UseDisplayTile(Boolean UseDisplayTile)
    {
      this.UseDisplayTile = UseDisplayTile;
      return this;
    }
    
    public Builder PhoneLayout(PhoneLayoutEnum PhoneLayout)
    {
      this.PhoneLayout = PhoneLayout;
      return this;
    }
    
    public MultiCat build()
    {
      return new MultiCat(this);
    }
  }
}
