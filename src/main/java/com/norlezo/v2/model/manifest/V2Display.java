/*
 * Defines an immutable Wire protocol-buffer message with twelve tagged fields, one of them a
 * repeated list of this same type, so instances nest into a tree of any depth. Callers fill the
 * nested Builder through its chaining setters or its public fields, then call build(), which
 * passes every value to the public constructor and then hands the builder to the base class.
 * equals compares all twelve fields and hashCode folds them into a value cached on the instance,
 * and both recurse through the child list.
 */
package com.norlezo.v2.model.manifest;

import bcl.DateTime;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class V2Display extends Message {

    /**
     * Default values named after each field. Neither constructor applies them, so an unset field
     * stays null and a reader has to fall back to the matching DEFAULT_ constant itself.
     */
    public static final Integer DEFAULT_DISPLAYID = Integer.valueOf(0);
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_DISPLAYTYPE = "";
    public static final String DEFAULT_EVENTNAME = "";
    public static final Boolean DEFAULT_HIDEAD = Boolean.valueOf(false);
    public static final String DEFAULT_ADKEYWORDS = "";
    public static final String DEFAULT_FEEDCONFIG = "";
    /**
     * Empty default for the repeated field. Collections.emptyList returns an unmodifiable list.
     */
    public static final List<V2Display> DEFAULT_CHILDDISPLAYS = Collections.emptyList();
    public static final Integer DEFAULT_TILEID = Integer.valueOf(0);

    /**
     * Each tag is this field's number in the encoded message. Changing or reusing a tag breaks
     * reading of data written under the old number.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer DisplayID;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String Name;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String DisplayType;
    @ProtoField(tag = 4)
    public final DateTime StartDateUtc;
    @ProtoField(tag = 5)
    public final DateTime EndDateUtc;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String EventName;
    @ProtoField(tag = 7, type = Message.Datatype.BOOL)
    public final Boolean HideAd;
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String AdKeywords;
    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String FeedConfig;
    @ProtoField(tag = 10)
    public final DisplaySettings Settings;
    /**
     * The REPEATED label makes this field a list in the encoding. Its element type is this class,
     * so a display can hold child displays, which can hold their own.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 11)
    public final List<V2Display> ChildDisplays;

    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public final Integer TileID;

    /**
     * This constructor is used only by Builder.build(). It runs the public constructor with the
     * builder's values in declaration order and then calls setBuilder. Messages made with the
     * public constructor never go through setBuilder.
     */
    private V2Display(Builder builder) {
        this(builder.DisplayID, builder.Name, builder.DisplayType, builder.StartDateUtc, builder.EndDateUtc, builder.EventName, builder.HideAd, builder.AdKeywords, builder.FeedConfig, builder.Settings, builder.ChildDisplays, builder.TileID);
        setBuilder(builder);
    }

    public V2Display(Integer DisplayID, String Name, String DisplayType, DateTime StartDateUtc, DateTime EndDateUtc, String EventName, Boolean HideAd, String AdKeywords, String FeedConfig, DisplaySettings Settings, List<V2Display> ChildDisplays, Integer TileID) {
        this.DisplayID = DisplayID;
        this.Name = Name;
        this.DisplayType = DisplayType;
        this.StartDateUtc = StartDateUtc;
        this.EndDateUtc = EndDateUtc;
        this.EventName = EventName;
        this.HideAd = HideAd;
        this.AdKeywords = AdKeywords;
        this.FeedConfig = FeedConfig;
        this.Settings = Settings;
        // Only the list goes through the base class's immutableCopyOf. The other eleven values are
        // stored as the same references that were passed in.
        this.ChildDisplays = immutableCopyOf(ChildDisplays);
        this.TileID = TileID;
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check skips the field-by-field comparison when an instance is compared with
        // itself.
        if(obj == this) {
            return true;
        } else if(!(obj instanceof V2Display)) {
            return false;
        } else {
            V2Display o = (V2Display)obj;
            // Each pair goes through the base class's two-argument equals, so two null fields
            // count as equal. Comparing ChildDisplays compares the children in order, each by this
            // same method, and && stops at the first mismatch.
            return this.equals(this.DisplayID, o.DisplayID) && this.equals(this.Name, o.Name) && this.equals(this.DisplayType, o.DisplayType) && this.equals(this.StartDateUtc, o.StartDateUtc) && this.equals(this.EndDateUtc, o.EndDateUtc) && this.equals(this.EventName, o.EventName) && this.equals(this.HideAd, o.HideAd) && this.equals(this.AdKeywords, o.AdKeywords) && this.equals(this.FeedConfig, o.FeedConfig) && this.equals(this.Settings, o.Settings) && this.equals(this.ChildDisplays, o.ChildDisplays) && this.equals(this.TileID, o.TileID);
        }
    }

    @Override
    public int hashCode() {
        // The base class's hashCode field caches the result, and 0 means "not yet computed". A
        // message whose fields really fold to 0 is recomputed on every call. The final fields keep
        // a stored value valid.
        int result = this.hashCode;
        if(result == 0) {
            result = this.DisplayID != null?this.DisplayID.hashCode():0;
            result = result * 37 + (this.Name != null?this.Name.hashCode():0);
            result = result * 37 + (this.DisplayType != null?this.DisplayType.hashCode():0);
            result = result * 37 + (this.StartDateUtc != null?this.StartDateUtc.hashCode():0);
            result = result * 37 + (this.EndDateUtc != null?this.EndDateUtc.hashCode():0);
            result = result * 37 + (this.EventName != null?this.EventName.hashCode():0);
            result = result * 37 + (this.HideAd != null?this.HideAd.hashCode():0);
            result = result * 37 + (this.AdKeywords != null?this.AdKeywords.hashCode():0);
            result = result * 37 + (this.FeedConfig != null?this.FeedConfig.hashCode():0);
            result = result * 37 + (this.Settings != null?this.Settings.hashCode():0);
            // A null list adds 1 rather than 0, which matches the hash of an empty list. With
            // every other field null and TileID = 5, result is 0 before this line, 1 after it, and
            // 1*37+5 = 42 at the next line.
            result = result * 37 + (this.ChildDisplays != null?this.ChildDisplays.hashCode():1);
            result = result * 37 + (this.TileID != null?this.TileID.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Mutable counterpart of the message. Each setter only assigns and returns this for chaining.
     * build() can be called repeatedly, and each call makes a new message from the current values.
     */
    public static final class Builder extends Message.Builder<V2Display> {

        public Integer DisplayID;
        public String Name;
        public String DisplayType;
        public DateTime StartDateUtc;
        public DateTime EndDateUtc;
        public String EventName;
        public Boolean HideAd;
        public String AdKeywords;
        public String FeedConfig;
        public DisplaySettings Settings;
        public List<V2Display> ChildDisplays;
        public Integer TileID;

        public Builder() {
        }

        /**
         * Starts from an existing message, and a null message leaves every field null.
         * super(message) runs first so the base builder takes its own state from the message
         * before the fields are assigned.
         */
        public Builder(V2Display message) {
            super(message);
            if(message != null) {
                this.DisplayID = message.DisplayID;
                this.Name = message.Name;
                this.DisplayType = message.DisplayType;
                this.StartDateUtc = message.StartDateUtc;
                this.EndDateUtc = message.EndDateUtc;
                this.EventName = message.EventName;
                this.HideAd = message.HideAd;
                this.AdKeywords = message.AdKeywords;
                this.FeedConfig = message.FeedConfig;
                this.Settings = message.Settings;
                // The list goes through the base class's copyOf, while every other field is
                // assigned as the same reference.
                this.ChildDisplays = V2Display.copyOf(message.ChildDisplays);
                this.TileID = message.TileID;
            }

        }

        public V2Display.Builder DisplayID(Integer DisplayID) {
            this.DisplayID = DisplayID;
            return this;
        }

        public V2Display.Builder Name(String Name) {
            this.Name = Name;
            return this;
        }

        public V2Display.Builder DisplayType(String DisplayType) {
            this.DisplayType = DisplayType;
            return this;
        }

        public V2Display.Builder StartDateUtc(DateTime StartDateUtc) {
            this.StartDateUtc = StartDateUtc;
            return this;
        }

        public V2Display.Builder EndDateUtc(DateTime EndDateUtc) {
            this.EndDateUtc = EndDateUtc;
            return this;
        }

        public V2Display.Builder EventName(String EventName) {
            this.EventName = EventName;
            return this;
        }

        public V2Display.Builder HideAd(Boolean HideAd) {
            this.HideAd = HideAd;
            return this;
        }

        public V2Display.Builder AdKeywords(String AdKeywords) {
            this.AdKeywords = AdKeywords;
            return this;
        }

        public V2Display.Builder FeedConfig(String FeedConfig) {
            this.FeedConfig = FeedConfig;
            return this;
        }

        public V2Display.Builder Settings(DisplaySettings Settings) {
            this.Settings = Settings;
            return this;
        }

        public V2Display.Builder ChildDisplays(List<V2Display> ChildDisplays) {
            // checkForNulls from the base builder examines the list's elements before it is
            // stored. Assigning the public field directly bypasses that check.
            this.ChildDisplays = checkForNulls(ChildDisplays);
            return this;
        }

        public V2Display.Builder TileID(Integer TileID) {
            this.TileID = TileID;
            return this;
        }

        public V2Display build() {
            // Goes through the private constructor, so setBuilder is called on the new message.
            return new V2Display(this);
        }
    }
}
