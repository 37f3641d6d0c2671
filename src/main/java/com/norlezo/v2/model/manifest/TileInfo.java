/*
 * Immutable Wire message pairing a repeated list of Tile entries with a repeated list of
 * DefaultTileInfo entries. Lists reach the constructor directly or through the Builder, and the
 * constructor passes each one through the base class's immutableCopyOf.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TileInfo extends Message {

    /**
     * Empty-list defaults that this class never applies itself.
     */
    public static final List<Tile> DEFAULT_TILES = Collections.emptyList();
    public static final List<DefaultTileInfo> DEFAULT_DEFAULTS = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REPEATED)
    public final List<Tile> Tiles;

    @ProtoField(tag = 2, label = Message.Label.REPEATED)
    public final List<DefaultTileInfo> Defaults;

    public TileInfo(List<Tile> Tiles, List<DefaultTileInfo> Defaults) {
        this.Tiles = immutableCopyOf(Tiles);
        this.Defaults = immutableCopyOf(Defaults);
    }

    private TileInfo(Builder builder) {
        this(builder.Tiles, builder.Defaults);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TileInfo)) return false;
        TileInfo o = (TileInfo) other;
        return equals(Tiles, o.Tiles)
            && equals(Defaults, o.Defaults);
    }

    @Override
    public int hashCode() {
        // A null or empty list each counts as 1, matching the List contract's hash for an empty
        // list. With both empty: 1, then 1*37+1 = 38.
        int result = hashCode;
        if (result == 0) {
            result = Tiles != null ? Tiles.hashCode() : 1;
            result = result * 37 + (Defaults != null ? Defaults.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TileInfo> {

        public List<Tile> Tiles;
        public List<DefaultTileInfo> Defaults;

        public Builder() {
            super();
        }

        /**
         * Both lists are filled through copyOf from the message; a null message leaves them null.
         */
        public Builder(TileInfo message) {
            super(message);
            if (message != null) {
                this.Tiles = copyOf(message.Tiles);
                this.Defaults = copyOf(message.Defaults);
            }
        }

        /**
         * Stores the result of checkForNulls rather than the argument; Defaults below works the
         * same way.
         */
        public Builder Tiles(List<Tile> Tiles) {
            this.Tiles = checkForNulls(Tiles);
            return this;
        }

        public Builder Defaults(List<DefaultTileInfo> Defaults) {
            this.Defaults = checkForNulls(Defaults);
            return this;
        }

        @Override
        public TileInfo build() {
            return new TileInfo(this);
        }
    }

}
