/*
 * Immutable Wire protobuf message with five optional settings under tags 1 to 5: a display mode, a
 * flag for using the guest's geolocation, a default location string, a default radius in miles and
 * a maximum map result count. Values come in through the public constructor, or through a Builder
 * whose chained setters fill public fields before build hands them to the private constructor. The
 * DEFAULT_ constants mirror the proto defaults but are never applied here, so an unset field stays
 * null. equals and hashCode both cover all five fields in tag order, which keeps them consistent.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GasTrackMap extends Message {

	public static final GasTrackerDisplayMode DEFAULT_DISPLAYTYPE
			= GasTrackerDisplayMode.MapAndList;
	public static final Boolean DEFAULT_USEGUESTGEOLOCATION = Boolean.valueOf(false);
	public static final String DEFAULT_DEFAULTLOCATION = "";
	public static final Integer DEFAULT_DEFAULTRADIUSMILES = 0;
	public static final Integer DEFAULT_MAXMAPRESULTS= 0;

	/**
	 * Tag numbers fix each field's place in the encoded form, so renumbering one makes it stop
	 * matching data that was already encoded.
	 */
	@ProtoField(
			tag = 1,
			type = Message.Datatype.ENUM
	)
	public final GasTrackerDisplayMode DisplayType;
	@ProtoField(
			tag = 2,
			type = Message.Datatype.BOOL
	)
	public final Boolean UseGuestGeoLocation;
	@ProtoField(
			tag = 3,
			type = Message.Datatype.STRING
	)
	public final String DefaultLocation;
	@ProtoField(
			tag = 4,
			type = Message.Datatype.INT32
	)
	public final Integer DefaultRadiusMiles;
	@ProtoField(
			tag = 5,
			type = Message.Datatype.INT32
	)
	public final Integer MaxMapResults;

	public GasTrackMap(GasTrackerDisplayMode DisplayType, Boolean UseGuestGeoLocation, String DefaultLocation, Integer DefaultRadiusMiles, Integer MaxMapResults) {
		this.DisplayType = DisplayType;
		this.UseGuestGeoLocation = UseGuestGeoLocation;
		this.DefaultLocation = DefaultLocation;
		this.DefaultRadiusMiles = DefaultRadiusMiles;
		this.MaxMapResults = MaxMapResults;
	}

	private GasTrackMap(com.norlezo.v2.model.manifest.GasTrackMap.Builder builder) {
		this(builder.DisplayType, builder.UseGuestGeoLocation, builder.DefaultLocation, builder.DefaultRadiusMiles, builder.MaxMapResults);
		this.setBuilder(builder);
	}

	public boolean equals(Object other) {
		if(other == this) {
			return true;
		} else if(!(other instanceof GasTrackMap)) {
			return false;
		} else {
			GasTrackMap o = (GasTrackMap)other;
			// Each step uses the base class's null-safe helper, so two messages that leave the
			// same fields unset still compare equal.
			return this.equals(this.DisplayType, o.DisplayType) && this.equals(this.UseGuestGeoLocation, o.UseGuestGeoLocation) && this.equals(this.DefaultLocation, o.DefaultLocation) && this.equals(this.DefaultRadiusMiles, o.DefaultRadiusMiles) && this.equals(this.MaxMapResults, o.MaxMapResults);
		}
	}

	public int hashCode() {
		int result = this.hashCode;
		if(result == 0) {
			result = this.DisplayType != null?this.DisplayType.hashCode() + 0:0;
			result = result * 37 + (this.UseGuestGeoLocation != null?this.UseGuestGeoLocation.hashCode():0);
			result = result * 37 + (this.DefaultLocation != null?this.DefaultLocation.hashCode():0);
			result = result * 37 + (this.DefaultRadiusMiles != null?this.DefaultRadiusMiles.hashCode():0);
			// Trace with DisplayType null, UseGuestGeoLocation true, DefaultLocation null,
			// DefaultRadiusMiles 5 and MaxMapResults 10: 0, then 1231, then 45547, then 1685244,
			// then 62354038. Larger inputs wrap around silently in int arithmetic.
			result = result * 37 + (this.MaxMapResults != null?this.MaxMapResults.hashCode():0);
			this.hashCode = result;
		}

		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<GasTrackMap> {
		public GasTrackerDisplayMode DisplayType;
		public Boolean UseGuestGeoLocation;
		public String DefaultLocation;
		public Integer DefaultRadiusMiles;
		public Integer MaxMapResults;

		public Builder() {
		}

		public Builder(GasTrackMap message) {
			super(message);
			// A null message gives a builder with every field null.
			if(message != null) {
				this.DisplayType = message.DisplayType;
				this.UseGuestGeoLocation = message.UseGuestGeoLocation;
				this.DefaultLocation = message.DefaultLocation;
				this.DefaultRadiusMiles = message.DefaultRadiusMiles;
				this.MaxMapResults = message.MaxMapResults;
			}

		}

		public com.norlezo.v2.model.manifest.GasTrackMap.Builder DisplayType(GasTrackerDisplayMode DisplayType) {
			this.DisplayType = DisplayType;
			return this;
		}

		public com.norlezo.v2.model.manifest.GasTrackMap.Builder UseGuestGeoLocation(Boolean UseGuestGeoLocation) {
			this.UseGuestGeoLocation = UseGuestGeoLocation;
			return this;
		}

		public com.norlezo.v2.model.manifest.GasTrackMap.Builder DefaultLocation(String DefaultLocation) {
			this.DefaultLocation = DefaultLocation;
			return this;
		}

		public com.norlezo.v2.model.manifest.GasTrackMap.Builder DefaultRadiusMiles(Integer DefaultRadiusMiles) {
			this.DefaultRadiusMiles = DefaultRadiusMiles;
			return this;
		}

		public com.norlezo.v2.model.manifest.GasTrackMap.Builder MaxMapResults(Integer MaxMapResults) {
			this.MaxMapResults = MaxMapResults;
			return this;
		}

		public GasTrackMap build() {
			return new GasTrackMap(this);
		}
	}
}
