/*
 * Immutable Wire message with two traffic settings: a boolean option flag and a phone layout value
 * from PhoneLayoutEnum. It is built by the constructor or the Builder, and equality and the cached
 * hash use both fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Traffic extends Message {

    /**
     * These defaults are not applied here. An unset flag stays null, which equals() treats as
     * different from false.
     */
    public static final Boolean DEFAULT_ISGOSTRAIGHTTOMAPOPTIONENABLED = false;
    public static final PhoneLayoutEnum DEFAULT_PHONELAYOUT = PhoneLayoutEnum.PhoneLayoutTiles;

    @ProtoField(tag = 1, type = Message.Datatype.BOOL)
    public final Boolean IsGoStraightToMapOptionEnabled;

    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public final PhoneLayoutEnum PhoneLayout;

    public Traffic(Boolean IsGoStraightToMapOptionEnabled, PhoneLayoutEnum PhoneLayout) {
        this.IsGoStraightToMapOptionEnabled = IsGoStraightToMapOptionEnabled;
        this.PhoneLayout = PhoneLayout;
    }

    private Traffic(Builder builder) {
        this(builder.IsGoStraightToMapOptionEnabled, builder.PhoneLayout);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Traffic)) return false;
        Traffic o = (Traffic) other;
        return equals(IsGoStraightToMapOptionEnabled, o.IsGoStraightToMapOptionEnabled)
            && equals(PhoneLayout, o.PhoneLayout);
    }

    @Override
    public int hashCode() {
        // 0 means uncomputed. Boolean hashes are 1231 for true and 1237 for false, so a false flag
        // with no layout gives 1237*37 + 0 = 45769. If both fields are null the result is 0, which
        // matches the uncomputed marker, so it is computed again on every call.
        int result = hashCode;
        if (result == 0) {
            result = IsGoStraightToMapOptionEnabled != null ? IsGoStraightToMapOptionEnabled.hashCode() : 0;
            result = result * 37 + (PhoneLayout != null ? PhoneLayout.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Traffic> {

        public Boolean IsGoStraightToMapOptionEnabled;
        public PhoneLayoutEnum PhoneLayout;

        public Builder() {
            super();
        }

        /**
         * Copies both settings from an existing message; null gives an empty builder.
         */
        public Builder(Traffic message) {
            super(message);
            if (message != null) {
                this.IsGoStraightToMapOptionEnabled = message.IsGoStraightToMapOptionEnabled;
                this.PhoneLayout = message.PhoneLayout;
            }
        }

        public Builder IsGoStraightToMapOptionEnabled(Boolean IsGoStraightToMapOptionEnabled) {
            this.IsGoStraightToMapOptionEnabled = IsGoStraightToMapOptionEnabled;
            return this;
        }

        public Builder PhoneLayout(PhoneLayoutEnum PhoneLayout) {
            this.PhoneLayout = PhoneLayout;
            return this;
        }

        @Override
        public Traffic build() {
            return new Traffic(this);
        }
    }

}
