/*
 * Small immutable Wire message that pairs a tease text string with a PhoneLayoutEnum choice, built
 * either directly or through its Builder, with equality and a cached hash covering both fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Menu
  extends Message
{
  /**
   * Neither constructor applies these defaults, so an unset field is stored as null rather than as
   * these values.
   */
  public static final String DEFAULT_TEASETEXT = "";
  
  public static final PhoneLayoutEnum DEFAULT_PHONELAYOUT = PhoneLayoutEnum.PhoneLayoutTiles;
  
  @ProtoField(tag=1, type=Message.Datatype.STRING)
  public final String TeaseText;
  
  /**
   * Encoded as an enum, so the wire carries the constant's getValue number (0 for tiles, 1 for
   * list), not its name.
   */
  @ProtoField(tag=2, type=Message.Datatype.ENUM)
  public final PhoneLayoutEnum PhoneLayout;
  
  public Menu(String TeaseText, PhoneLayoutEnum PhoneLayout)
  {
    this.TeaseText = TeaseText;
    this.PhoneLayout = PhoneLayout;
  }
  
  private Menu(Builder builder)
  {
    this(builder.TeaseText, builder.PhoneLayout);
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    boolean isEqual = true;
    if (other == this) {
      return true;
    }if (!(other instanceof Menu)) {
      return false;
    }
    Menu that = (Menu)other;
    if ((!equals(this.TeaseText, that.TeaseText)) || (!equals(this.PhoneLayout, that.PhoneLayout)))
    {
      isEqual = false;
    }
    return isEqual;
  }
  
  public int hashCode()
  {
    // Zero marks the cache as empty. With both fields null the hash computes to 0*37+0 = 0, so
    // such a Menu recomputes it on every call.
    int result = this.hashCode;
    if (result == 0) {
      int i = this.TeaseText != null ? this.TeaseText.hashCode() : 0;
      result = i * 37 + (this.PhoneLayout != null ? this.PhoneLayout.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<Menu>
  {
    public String TeaseText;
    public PhoneLayoutEnum PhoneLayout;
    
    public Builder() {}
    
    /**
     * A null message gives an empty builder. Otherwise both fields are taken over as they are.
     */
    public Builder(Menu message)
    {
      super(message);
      if (message == null) {
        return;
      }
      this.TeaseText = message.TeaseText;
      this.PhoneLayout = message.PhoneLayout;
    }
    
    public Builder TeaseText(String TeaseText)
    {
      this.TeaseText = TeaseText;
      return this;
    }
    
    public Builder PhoneLayout(PhoneLayoutEnum PhoneLayout)
    {
      this.PhoneLayout = PhoneLayout;
      return this;
    }
    
    public Menu build()
    {
      return new Menu(this);
    }
  }
}
