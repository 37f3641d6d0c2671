/*
 * Immutable Wire protobuf message holding a boolean flag and a service identifier string. It is
 * made either through the two-argument constructor or through a Builder whose build call also
 * passes the builder to the Wire base class.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WsiWeatherV2 extends Message {

    /**
     * The proto default is false, but a message whose flag was never set holds null rather than
     * this constant.
     */
    public static final Boolean DEFAULT_ENABLED = false;
    public static final String DEFAULT_SERVICEID = "";
    @ProtoField(tag = 1, type = Message.Datatype.BOOL)
    public final Boolean Enabled;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String ServiceID;

    public WsiWeatherV2(Boolean Enabled, String ServiceID) {
        this.Enabled = Enabled;
        this.ServiceID = ServiceID;
    }

    private WsiWeatherV2(Builder builder) {
        this(builder.Enabled, builder.ServiceID);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WsiWeatherV2)) return false;
        WsiWeatherV2 o = (WsiWeatherV2) other;
        return equals(Enabled, o.Enabled)
                && equals(ServiceID, o.ServiceID);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A Boolean hashes to 1231 for true and 1237 for false, so Enabled = true with a null
            // ServiceID gives 1231 * 37 = 45547, which is then cached.
            result = Enabled != null ? Enabled.hashCode() : 0;
            result = result * 37 + (ServiceID != null ? ServiceID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WsiWeatherV2> {

        public Boolean Enabled;
        public String ServiceID;

        public Builder() {
            super();
        }

        /**
         * Passing null leaves both fields null.
         */
        public Builder(WsiWeatherV2 message) {
            super(message);
            if (message == null) return;
            this.Enabled = message.Enabled;
            this.ServiceID = message.ServiceID;
        }

        public Builder Enabled(Boolean Enabled) {
            this.Enabled = Enabled;
            return this;
        }

        public Builder ServiceID(String ServiceID) {
            this.ServiceID = ServiceID;
            return this;
        }

        @Override
        public WsiWeatherV2 build() {
            return new WsiWeatherV2(this);
        }
    }
}
