/*
 * Immutable Wire protobuf message with three string fields and two 32-bit integer fields, plus a
 * mutable Builder that fills them. Build goes through the private constructor, so the Wire base
 * class also receives the builder. Fields left unset stay null. Equality and the cached hash code
 * cover all five fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WidgetDataV2 extends Message {

    /**
     * Nothing here applies these defaults; a field that was never set stays null, so a reader
     * wanting the proto default must substitute the matching constant.
     */
    public static final String DEFAULT_ID = "";
    public static final String DEFAULT_NAME = "";
    public static final Integer DEFAULT_DISPLAYID = 0;
    public static final Integer DEFAULT_SPONSORASSETID = 0;
    public static final String DEFAULT_SPONSORLINKURL = "";
    /**
     * Tag numbers identify fields in encoded data, so changing one stops older encoded messages
     * from decoding into the same field.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String ID;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String Name;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer DisplayID;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer SponsorAssetID;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String SponsorLinkUrl;

    public WidgetDataV2(String ID, String Name, Integer DisplayID, Integer SponsorAssetID, String SponsorLinkUrl) {
        this.ID = ID;
        this.Name = Name;
        this.DisplayID = DisplayID;
        this.SponsorAssetID = SponsorAssetID;
        this.SponsorLinkUrl = SponsorLinkUrl;
    }

    /**
     * Copies the builder's values through the public constructor first, then hands the builder to
     * the Wire base class so it can take any state it keeps there.
     */
    private WidgetDataV2(Builder builder) {
        this(builder.ID, builder.Name, builder.DisplayID, builder.SponsorAssetID, builder.SponsorLinkUrl);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WidgetDataV2)) return false;
        WidgetDataV2 o = (WidgetDataV2) other;
        // Relies on the base class's null-tolerant equals helper, so two nulls in the same field
        // match and a null never matches a set value.
        return equals(ID, o.ID)
                && equals(Name, o.Name)
                && equals(DisplayID, o.DisplayID)
                && equals(SponsorAssetID, o.SponsorAssetID)
                && equals(SponsorLinkUrl, o.SponsorLinkUrl);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that truly comes out as zero is recomputed on
        // every call. With only ID = "a" (hash 97) set, the value runs 97, 3589, 132793, 4913341,
        // 181793617 as each of the four null fields multiplies by 37.
        int result = hashCode;
        if (result == 0) {
            result = ID != null ? ID.hashCode() : 0;
            result = result * 37 + (Name != null ? Name.hashCode() : 0);
            result = result * 37 + (DisplayID != null ? DisplayID.hashCode() : 0);
            result = result * 37 + (SponsorAssetID != null ? SponsorAssetID.hashCode() : 0);
            result = result * 37 + (SponsorLinkUrl != null ? SponsorLinkUrl.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WidgetDataV2> {

        public String ID;
        public String Name;
        public Integer DisplayID;
        public Integer SponsorAssetID;
        public String SponsorLinkUrl;

        public Builder() {
            super();
        }

        /**
         * A null message leaves every field null, the same as the no-argument constructor.
         */
        public Builder(WidgetDataV2 message) {
            super(message);
            if (message == null) return;
            this.ID = message.ID;
            this.Name = message.Name;
            this.DisplayID = message.DisplayID;
            this.SponsorAssetID = message.SponsorAssetID;
            this.SponsorLinkUrl = message.SponsorLinkUrl;
        }

        public Builder ID(String ID) {
            this.ID = ID;
            return this;
        }

        public Builder Name(String Name) {
            this.Name = Name;
            return this;
        }

        public Builder DisplayID(Integer DisplayID) {
            this.DisplayID = DisplayID;
            return this;
        }

        public Builder SponsorAssetID(Integer SponsorAssetID) {
            this.SponsorAssetID = SponsorAssetID;
            return this;
        }

        public Builder SponsorLinkUrl(String SponsorLinkUrl) {
            this.SponsorLinkUrl = SponsorLinkUrl;
            return this;
        }

        @Override
        public WidgetDataV2 build() {
            // No field is checked, so any of the five may be null in the built message.
            return new WidgetDataV2(this);
        }
    }
}
