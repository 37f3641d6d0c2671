/*
 * Immutable Wire message describing a city entry that can be switched on or off. It holds an
 * Enabled flag, a numeric ID, a name, a state, coordinates, and a country code and name. It is
 * created through the public eight-argument constructor or through the Builder, whose
 * private-constructor path also hands the builder to the Message base. Equality compares all eight
 * fields, and the hash is computed once and then cached.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class OptionalCity
  extends Message
{
  /**
   * String defaults are empty and numeric defaults are zero. The constructors still store null for
   * anything unset, so a freshly built OptionalCity reports null, not these values.
   */
  public static final String DEFAULT_CITYNAME = "";
  
  public static final String DEFAULT_COUNTRYCODE = "";
  
  public static final String DEFAULT_COUNTRYNAME = "";
  
  public static final String DEFAULT_STATE = "";
  
  public static final Boolean DEFAULT_ENABLED = Boolean.valueOf(false);
  
  public static final Integer DEFAULT_CITYID = Integer.valueOf(0);
  
  public static final Double DEFAULT_LATITUDE = Double.valueOf(0.0D);
  
  public static final Double DEFAULT_LONGITUDE = Double.valueOf(0.0D);
  
  /**
   * Tags run 1 to 8 in a different order from the DEFAULT_ constants above. The tag numbers, not
   * the declaration order, fix each field's identity in encoded data.
   */
  @ProtoField(tag=1, type=Message.Datatype.BOOL)
  public final Boolean Enabled;
  
  @ProtoField(tag=2, type=Message.Datatype.INT32)
  public final Integer CityID;
  
  @ProtoField(tag=3, type=Message.Datatype.STRING)
  public final String CityName;
  
  @ProtoField(tag=4, type=Message.Datatype.STRING)
  public final String State;
  
  /**
   * No range check is made on the coordinates; any double, including NaN, is stored as given.
   */
  @ProtoField(tag=5, type=Message.Datatype.DOUBLE)
  public final Double Latitude;
  
  @ProtoField(tag=6, type=Message.Datatype.DOUBLE)
  public final Double Longitude;
  
  @ProtoField(tag=7, type=Message.Datatype.STRING)
  public final String CountryCode;
  
  @ProtoField(tag=8, type=Message.Datatype.STRING)
  public final String CountryName;
  
  /**
   * Argument order follows tag order, not the order of the DEFAULT_ constants. Swapping two String
   * arguments such as CityName and State still compiles without any warning.
   */
  public OptionalCity(Boolean Enabled, Integer CityID, String CityName, String State, Double Latitude, Double Longitude, String CountryCode, String CountryName)
  {
    this.Enabled = Enabled;
    this.CityID = CityID;
    this.CityName = CityName;
    this.State = State;
    this.Latitude = Latitude;
    this.Longitude = Longitude;
    this.CountryCode = CountryCode;
    this.CountryName = CountryName;
  }
  
  private OptionalCity(Builder builder)
  {
    this(builder.Enabled, builder.CityID, builder.CityName, builder.State, builder.Latitude, builder.Longitude, builder.CountryCode, builder.CountryName);
    
    setBuilder(builder);
  }
  
  public boolean equals(Object other) {
    boolean isEqual = true;
    if (other == this) {
      return true;
    }if (!(other instanceof OptionalCity)) {
      return false;
    }
    OptionalCity that = (OptionalCity)other;
    // Latitude and Longitude are compared with Double.equals, so 0.0 and -0.0 count as different
    // and NaN equals NaN.
    if ((!equals(this.Enabled, that.Enabled)) || (!equals(this.CityID, that.CityID)) || (!equals(this.CityName, that.CityName)) || (!equals(this.State, that.State)) || (!equals(this.Latitude, that.Latitude)) || (!equals(this.Longitude, that.Longitude)) || (!equals(this.CountryCode, that.CountryCode)) || (!equals(this.CountryName, that.CountryName)))
    {
      isEqual = false;
    }
    return isEqual;
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0) {
      // Boolean.hashCode is 1231 for true and 1237 for false. With only Enabled set, the result is
      // that number times 37 to the seventh power, wrapped to int.
      int i = this.Enabled != null ? this.Enabled.hashCode() : 0;
      result = i * 37 + (this.CityID != null ? this.CityID.hashCode() : 0);
      result = result * 37 + (this.CityName != null ? this.CityName.hashCode() : 0);
      result = result * 37 + (this.State != null ? this.State.hashCode() : 0);
      // Double.hashCode folds the 64-bit pattern into 32 bits, so 0.0 hashes to 0 while -0.0
      // hashes to Integer.MIN_VALUE.
      result = result * 37 + (this.Latitude != null ? this.Latitude.hashCode() : 0);
      result = result * 37 + (this.Longitude != null ? this.Longitude.hashCode() : 0);
      result = result * 37 + (this.CountryCode != null ? this.CountryCode.hashCode() : 0);
      result = result * 37 + (this.CountryName != null ? this.CountryName.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<OptionalCity>
  {
    public Boolean Enabled;
    public Integer CityID;
    public String CityName;
    public String State;
    public Double Latitude;
    public Double Longitude;
    public String CountryCode;
    public String CountryName;
    
    public Builder() {}
    
    /**
     * A null message gives an empty builder. Otherwise all eight fields are taken over by
     * reference.
     */
    public Builder(OptionalCity message)
    {
      super(message);
      if (message == null) {
        return;
      }
      this.Enabled = message.Enabled;
      this.CityID = message.CityID;
      this.CityName = message.CityName;
      this.State = message.State;
      this.Latitude = message.Latitude;
      this.Longitude = message.Longitude;
      this.CountryCode = message.CountryCode;
      this.CountryName = message.CountryName;
    }
    
    public Builder Enabled(Boolean Enabled)
    {
      this.Enabled = Enabled;
      return this;
    }
    
    public Builder CityID(Integer CityID)
    {
      this.CityID = CityID;
      return this;
    }
    
    public Builder CityName(String CityName)
    {
      this.CityName = CityName;
      return this;
    }
    
    public Builder State(String State)
    {
      this.State = State;
      return this;
    }
    
    public Builder Latitude(Double Latitude)
    {
      this.Latitude = Latitude;
      return this;
    }
    
    public Builder Longitude(Double Longitude)
    {
      this.Longitude = Longitude;
      return this;
    }
    
    public Builder CountryCode(String CountryCode)
    {
      this.CountryCode = CountryCode;
      return this;
    }
    
    public Builder CountryName(String CountryName)
    {
      this.CountryName = CountryName;
      return this;
    }
    
    public OptionalCity build()
    {
      return new OptionalCity(this);
    }
  }
}
