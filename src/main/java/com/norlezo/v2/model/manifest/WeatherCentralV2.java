/*
 * Carries an immutable Wire protobuf message for a weather central setup: an enabled flag, a
 * primary city's ID, name, state, country and coordinates, a radar radius, a default unit of
 * measure and a repeated list of OptionalCity entries. Values arrive either through the
 * eleven-argument public constructor or through the nested Builder, whose build() goes through the
 * private constructor and then setBuilder. equals and hashCode walk all eleven fields in
 * declaration order. The hash is cached after a computation that yields a nonzero result.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class WeatherCentralV2 extends Message {

  /**
   * The constructor does not apply these DEFAULT_ constants. A field left unset stays null, so
   * readers cannot assume that Enabled or Latitude is non-null.
   */
  public static final Boolean DEFAULT_ENABLED = false;
  public static final Integer DEFAULT_CITYID = 0;
  public static final String DEFAULT_CITYNAME = "";
  public static final String DEFAULT_STATE = "";
  public static final Double DEFAULT_LATITUDE = 0.0d;
  public static final Double DEFAULT_LONGITUDE = 0.0d;
  public static final Integer DEFAULT_RADARRADIUSKM = 0;
  public static final String DEFAULT_COUNTRYCODE = "";
  public static final String DEFAULT_COUNTRYNAME = "";
  public static final UnitOfMeasure DEFAULT_DEFAULTUNITOFMEASURE = UnitOfMeasure.US;
  public static final List<OptionalCity> DEFAULT_OPTIONALCITIES = Collections.emptyList();

  /**
   * Boxed types let an absent field be null. With a primitive double, an unset Latitude and a real
   * 0.0 could not be told apart.
   */
  @ProtoField(tag = 1, type = Message.Datatype.BOOL)
  public final Boolean Enabled;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer CityID;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String CityName;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String State;

  @ProtoField(tag = 5, type = Message.Datatype.DOUBLE)
  public final Double Latitude;

  @ProtoField(tag = 6, type = Message.Datatype.DOUBLE)
  public final Double Longitude;

  @ProtoField(tag = 7, type = Message.Datatype.INT32)
  public final Integer RadarRadiusKM;

  @ProtoField(tag = 8, type = Message.Datatype.STRING)
  public final String CountryCode;

  @ProtoField(tag = 9, type = Message.Datatype.STRING)
  public final String CountryName;

  @ProtoField(tag = 10, type = Message.Datatype.ENUM)
  public final UnitOfMeasure DefaultUnitOfMeasure;

  @ProtoField(tag = 11, label = Message.Label.REPEATED)
  public final List<OptionalCity> OptionalCities;

  /**
   * Arguments are positional and several share a type. Swapping CityName and State, or Latitude
   * and Longitude, still compiles, which the Builder's named setters avoid.
   */
  public WeatherCentralV2(Boolean Enabled, Integer CityID, String CityName, String State, Double Latitude, Double Longitude, Integer RadarRadiusKM, String CountryCode, String CountryName, UnitOfMeasure DefaultUnitOfMeasure, List<OptionalCity> OptionalCities) {
    this.Enabled = Enabled;
    this.CityID = CityID;
    this.CityName = CityName;
    this.State = State;
    this.Latitude = Latitude;
    this.Longitude = Longitude;
    this.RadarRadiusKM = RadarRadiusKM;
    this.CountryCode = CountryCode;
    this.CountryName = CountryName;
    this.DefaultUnitOfMeasure = DefaultUnitOfMeasure;
    this.OptionalCities = immutableCopyOf(OptionalCities);
  }

  private WeatherCentralV2(Builder builder) {
    // Java requires this(...) to come first, so every field is assigned before setBuilder records
    // the builder.
    this(builder.Enabled, builder.CityID, builder.CityName, builder.State, builder.Latitude, builder.Longitude, builder.RadarRadiusKM, builder.CountryCode, builder.CountryName, builder.DefaultUnitOfMeasure, builder.OptionalCities);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WeatherCentralV2)) return false;
    WeatherCentralV2 o = (WeatherCentralV2) other;
    // Any field added to or removed from this chain must be changed in hashCode as well, or equal
    // messages could hash differently.
    return equals(Enabled, o.Enabled)
        && equals(CityID, o.CityID)
        && equals(CityName, o.CityName)
        && equals(State, o.State)
        && equals(Latitude, o.Latitude)
        && equals(Longitude, o.Longitude)
        && equals(RadarRadiusKM, o.RadarRadiusKM)
        && equals(CountryCode, o.CountryCode)
        && equals(CountryName, o.CountryName)
        && equals(DefaultUnitOfMeasure, o.DefaultUnitOfMeasure)
        && equals(OptionalCities, o.OptionalCities);
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 37 before adding the next field's hash, so field order changes the
    // result. For example, Enabled=true (hash 1231) with everything else null gives 1231*37^10 + 1
    // in wrapping int arithmetic, where the final 1 comes from the null list.
    int result = hashCode;
    if (result == 0) {
      result = Enabled != null ? Enabled.hashCode() : 0;
      result = result * 37 + (CityID != null ? CityID.hashCode() : 0);
      result = result * 37 + (CityName != null ? CityName.hashCode() : 0);
      result = result * 37 + (State != null ? State.hashCode() : 0);
      result = result * 37 + (Latitude != null ? Latitude.hashCode() : 0);
      result = result * 37 + (Longitude != null ? Longitude.hashCode() : 0);
      result = result * 37 + (RadarRadiusKM != null ? RadarRadiusKM.hashCode() : 0);
      result = result * 37 + (CountryCode != null ? CountryCode.hashCode() : 0);
      result = result * 37 + (CountryName != null ? CountryName.hashCode() : 0);
      result = result * 37 + (DefaultUnitOfMeasure != null ? DefaultUnitOfMeasure.hashCode() : 0);
      result = result * 37 + (OptionalCities != null ? OptionalCities.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<WeatherCentralV2> {

    public Boolean Enabled;

    public Integer CityID;

    public String CityName;

    public String State;

    public Double Latitude;

    public Double Longitude;

    public Integer RadarRadiusKM;

    public String CountryCode;

    public String CountryName;

    public UnitOfMeasure DefaultUnitOfMeasure;

    public List<OptionalCity> OptionalCities;

    public Builder() {
    }

    /**
     * A null message leaves every field null. Otherwise the scalar and enum values are shared by
     * reference, and only OptionalCities passes through copyOf.
     */
    public Builder(WeatherCentralV2 message) {
      super(message);
      if (message == null) return;
      this.Enabled = message.Enabled;
      this.CityID = message.CityID;
      this.CityName = message.CityName;
      this.State = message.State;
      this.Latitude = message.Latitude;
      this.Longitude = message.Longitude;
      this.RadarRadiusKM = message.RadarRadiusKM;
      this.CountryCode = message.CountryCode;
      this.CountryName = message.CountryName;
      this.DefaultUnitOfMeasure = message.DefaultUnitOfMeasure;
      this.OptionalCities = copyOf(message.OptionalCities);
    }

    /**
     * Setters return this for chaining. They accept null, which puts a field back to unset.
     */
    public Builder Enabled(Boolean Enabled) {
      this.Enabled = Enabled;
      return this;
    }

    public Builder CityID(Integer CityID) {
      this.CityID = CityID;
      return this;
    }

    public Builder CityName(String CityName) {
      this.CityName = CityName;
      return this;
    }

    public Builder State(String State) {
      this.State = State;
      return this;
    }

    /**
     * No range check is made here; any Double, including out-of-range coordinates, is stored as
     * given.
     */
    public Builder Latitude(Double Latitude) {
      this.Latitude = Latitude;
      return this;
    }

    public Builder Longitude(Double Longitude) {
      this.Longitude = Longitude;
      return this;
    }

    public Builder RadarRadiusKM(Integer RadarRadiusKM) {
      this.RadarRadiusKM = RadarRadiusKM;
      return this;
    }

    public Builder CountryCode(String CountryCode) {
      this.CountryCode = CountryCode;
      return this;
    }

    public Builder CountryName(String CountryName) {
      this.CountryName = CountryName;
      return this;
    }

    public Builder DefaultUnitOfMeasure(UnitOfMeasure DefaultUnitOfMeasure) {
      this.DefaultUnitOfMeasure = DefaultUnitOfMeasure;
      return this;
    }

    /**
     * Unlike the scalar setters, this one passes the list through checkForNulls before storing it,
     * so any check on the list happens at this call rather than in build().
     */
    public Builder OptionalCities(List<OptionalCity> OptionalCities) {
      this.OptionalCities = checkForNulls(OptionalCities);
      return this;
    }

    @Override
    public WeatherCentralV2 build() {
      return new WeatherCentralV2(this);
    }
  }
}
