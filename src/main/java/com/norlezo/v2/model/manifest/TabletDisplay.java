/*
 * Immutable Wire message describing one tablet display: a title, a display kind, a numeric id, a
 * nested collection of widget regions and an ad keyword. Instances come from the public
 * five-argument constructor or from the nested Builder, whose fields are filled by chained setters
 * and copied in by build(). A changed copy is made by seeding a new Builder from an existing
 * message. Equality and the lazily cached hash cover all five fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TabletDisplay extends Message {

    /**
     * Nothing in this class applies these defaults: a field left unset on the Builder stays null,
     * so readers must substitute them.
     */
    public static final String DEFAULT_TITLE = "";
    public static final TabletDisplayType DEFAULT_TYPE = TabletDisplayType.VirtualTabletDisplay;
    public static final Integer DEFAULT_DISPLAYID = 0;
    public static final String DEFAULT_ADKEYWORD = "";

    /**
     * Each tag number identifies its field in the encoded form, so changing one stops data written
     * earlier from decoding into the same field.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String Title;

    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public final TabletDisplayType Type;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer DisplayID;

    @ProtoField(tag = 4)
    public final TabletRegionCollection Regions;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String AdKeyWord;

    public TabletDisplay(String Title, TabletDisplayType Type, Integer DisplayID, TabletRegionCollection Regions, String AdKeyWord) {
        this.Title = Title;
        this.Type = Type;
        this.DisplayID = DisplayID;
        this.Regions = Regions;
        this.AdKeyWord = AdKeyWord;
    }

    /**
     * Reached only through build(); the fields are assigned by the public constructor first, then
     * the builder is handed to the Message base.
     */
    private TabletDisplay(Builder builder) {
        this(builder.Title, builder.Type, builder.DisplayID, builder.Regions, builder.AdKeyWord);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        // The class is final, so this instanceof check cannot admit a subclass, and equality stays
        // symmetric.
        if (!(other instanceof TabletDisplay)) return false;
        TabletDisplay o = (TabletDisplay) other;
        return equals(Title, o.Title)
            && equals(Type, o.Type)
            && equals(DisplayID, o.DisplayID)
            && equals(Regions, o.Regions)
            && equals(AdKeyWord, o.AdKeyWord);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means not yet computed. With only DisplayID 2 set: 0, 0, 2, 2*37 =
        // 74, 74*37 = 2738. Enum hashes are identity-based, so a set Type can give a different
        // result in another JVM run.
        int result = hashCode;
        if (result == 0) {
            result = Title != null ? Title.hashCode() : 0;
            result = result * 37 + (Type != null ? Type.hashCode() : 0);
            result = result * 37 + (DisplayID != null ? DisplayID.hashCode() : 0);
            result = result * 37 + (Regions != null ? Regions.hashCode() : 0);
            result = result * 37 + (AdKeyWord != null ? AdKeyWord.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TabletDisplay> {

        public String Title;
        public TabletDisplayType Type;
        public Integer DisplayID;
        public TabletRegionCollection Regions;
        public String AdKeyWord;

        public Builder() {
            super();
        }

        /**
         * Seeds a builder for a modified copy; a null message leaves every field null.
         */
        public Builder(TabletDisplay message) {
            super(message);
            if (message != null) {
                this.Title = message.Title;
                this.Type = message.Type;
                this.DisplayID = message.DisplayID;
                this.Regions = message.Regions;
                this.AdKeyWord = message.AdKeyWord;
            }
        }

        public Builder Title(String Title) {
            this.Title = Title;
            return this;
        }

        public Builder Type(TabletDisplayType Type) {
            this.Type = Type;
            return this;
        }

        public Builder DisplayID(Integer DisplayID) {
            this.DisplayID = DisplayID;
            return this;
        }

        public Builder Regions(TabletRegionCollection Regions) {
            this.Regions = Regions;
            return this;
        }

        public Builder AdKeyWord(String AdKeyWord) {
            this.AdKeyWord = AdKeyWord;
            return this;
        }

        @Override
        public TabletDisplay build() {
            return new TabletDisplay(this);
        }
    }

}
