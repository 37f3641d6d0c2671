/*
 * Immutable Wire message describing a tile by a numeric id, a file name, a version number and a
 * small-tile file name. Values come in through the public constructor or through the Builder's
 * chained setters and build(). Equality and the cached hash cover all four fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Tile extends Message {

    /**
     * Defaults for readers only; nothing here substitutes them, so an unset field stays null.
     */
    public static final Integer DEFAULT_TILEID = 0;
    public static final String DEFAULT_FILENAME = "";
    public static final Integer DEFAULT_VERSION = 0;
    public static final String DEFAULT_SMALLTILEFILENAME = "";

    /**
     * The tag numbers 1 to 4 fix each field's identity in encoded data and must not be reused or
     * renumbered.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer TileID;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String FileName;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer Version;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String SmallTileFilename;

    public Tile(Integer TileID, String FileName, Integer Version, String SmallTileFilename) {
        this.TileID = TileID;
        this.FileName = FileName;
        this.Version = Version;
        this.SmallTileFilename = SmallTileFilename;
    }

    /**
     * Used only by build(); fields go through the public constructor, then the builder is passed
     * to the Message base.
     */
    private Tile(Builder builder) {
        this(builder.TileID, builder.FileName, builder.Version, builder.SmallTileFilename);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Tile)) return false;
        Tile o = (Tile) other;
        return equals(TileID, o.TileID)
            && equals(FileName, o.FileName)
            && equals(Version, o.Version)
            && equals(SmallTileFilename, o.SmallTileFilename);
    }

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash. With only TileID 5 set: 5, 5*37 = 185, 185*37 = 6845,
        // 6845*37 = 253265. Integer and String hashes are value-based, so the result is stable
        // across runs. Large products wrap under int arithmetic without error.
        int result = hashCode;
        if (result == 0) {
            result = TileID != null ? TileID.hashCode() : 0;
            result = result * 37 + (FileName != null ? FileName.hashCode() : 0);
            result = result * 37 + (Version != null ? Version.hashCode() : 0);
            result = result * 37 + (SmallTileFilename != null ? SmallTileFilename.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Tile> {

        public Integer TileID;
        public String FileName;
        public Integer Version;
        public String SmallTileFilename;

        public Builder() {
            super();
        }

        /**
         * Seeds a builder from an existing tile; a null message leaves all four fields null.
         */
        public Builder(Tile message) {
            super(message);
            if (message != null) {
                this.TileID = message.TileID;
                this.FileName = message.FileName;
                this.Version = message.Version;
                this.SmallTileFilename = message.SmallTileFilename;
            }
        }

        /**
         * Each setter returns the builder so calls can chain before build().
         */
        public Builder TileID(Integer TileID) {
            this.TileID = TileID;
            return this;
        }

        public Builder FileName(String FileName) {
            this.FileName = FileName;
            return this;
        }

        public Builder Version(Integer Version) {
            this.Version = Version;
            return this;
        }

        public Builder SmallTileFilename(String SmallTileFilename) {
            this.SmallTileFilename = SmallTileFilename;
            return this;
        }

        @Override
        public Tile build() {
            return new Tile(this);
        }
    }

}
