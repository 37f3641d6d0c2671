/*
 * Holds a string display type (tag 1) and an int32 tile ID (tag 2) as an immutable Wire message,
 * built through the nested Builder, whose build call routes through the private constructor.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class DefaultTileInfo extends Message {

    public static final String DEFAULT_DISPLAYTYPE = "";
    public static final Integer DEFAULT_TILEID = 0;

    @ProtoField(tag = 1, type = STRING)
    public final String DisplayType;

    @ProtoField(tag = 2, type = INT32)
    public final Integer TileID;

    public DefaultTileInfo(String DisplayType, Integer TileID) {
        this.DisplayType = DisplayType;
        this.TileID = TileID;
    }

    /**
     * Delegating to the public constructor keeps one assignment path. setBuilder then gives the
     * Message base whatever extra state the builder carries, which the public constructor never
     * receives.
     */
    private DefaultTileInfo(Builder builder) {
        this(builder.DisplayType, builder.TileID);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DefaultTileInfo)) return false;
        DefaultTileInfo o = (DefaultTileInfo) other;
        return equals(DisplayType, o.DisplayType)
                && equals(TileID, o.TileID);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed. DisplayType null with TileID 3 gives 0*37+3=3, which is
        // then cached in the inherited hashCode field.
        if (result == 0) {
            result = (DisplayType != null ? DisplayType.hashCode() : 0);
            result = result * 37 + (TileID != null ? TileID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DefaultTileInfo> {

        public String DisplayType;
        public Integer TileID;

        public Builder() {
        }

        public Builder(DefaultTileInfo message) {
            super(message);
            // A null message yields an empty builder whose fields are all null.
            if (message == null) return;
            this.DisplayType = message.DisplayType;
            this.TileID = message.TileID;
        }

        public Builder DisplayType(String DisplayType) {
            this.DisplayType = DisplayType;
            return this;
        }

        public Builder TileID(Integer TileID) {
            this.TileID = TileID;
            return this;
        }

        @Override
        public DefaultTileInfo build() {
            return new DefaultTileInfo(this);
        }
    }
}
