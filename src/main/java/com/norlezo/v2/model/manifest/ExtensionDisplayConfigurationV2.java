/*
 * Pairs an int32 selected display ID (tag 1) with a string title (tag 2) in an immutable Wire
 * message. It is created either directly through the public constructor or by filling a Builder
 * and calling build, which also hands the builder to the Message base.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class ExtensionDisplayConfigurationV2 extends Message {

    /**
     * These are reader-side defaults; the constructors store null as given instead of substituting
     * 0 or the empty default.
     */
    public static final String DEFAULT_TITLE = "";
    public static final Integer DEFAULT_SELECTEDDISPLAYID = 0;

    @ProtoField(tag = 1, type = INT32)
    public final Integer SelectedDisplayID;

    @ProtoField(tag = 2, type = STRING)
    public final String Title;

    public ExtensionDisplayConfigurationV2(Integer SelectedDisplayID, String Title) {
        this.SelectedDisplayID = SelectedDisplayID;
        this.Title = Title;
    }

    private ExtensionDisplayConfigurationV2(Builder builder) {
        this(builder.SelectedDisplayID, builder.Title);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ExtensionDisplayConfigurationV2)) return false;
        ExtensionDisplayConfigurationV2 o = (ExtensionDisplayConfigurationV2) other;
        return equals(SelectedDisplayID, o.SelectedDisplayID)
                && equals(Title, o.Title);
    }

    @Override public int hashCode() {
        int result = hashCode;
        // Zero marks the cache as unset. SelectedDisplayID 4 with a null Title gives 4*37+0=148,
        // while a null ID with a null Title gives 0, which is never cached and is recomputed on
        // each call.
        if (result == 0) {
            result = (SelectedDisplayID != null ? SelectedDisplayID.hashCode() : 0);
            result = result * 37 + (Title != null ? Title.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ExtensionDisplayConfigurationV2> {

        public Integer SelectedDisplayID;
        public String Title;

        public Builder() {
        }

        public Builder(ExtensionDisplayConfigurationV2 message) {
            super(message);
            // Copying both values from an existing message lets one field be changed before a new
            // message is built; a null message leaves both fields null.
            if (message == null) return;
            this.SelectedDisplayID = message.SelectedDisplayID;
            this.Title = message.Title;
        }

        public Builder SelectedDisplayID(Integer SelectedDisplayID) {
            this.SelectedDisplayID = SelectedDisplayID;
            return this;
        }

        public Builder Title(String Title) {
            this.Title = Title;
            return this;
        }

        @Override public ExtensionDisplayConfigurationV2 build() {
            return new ExtensionDisplayConfigurationV2(this);
        }
    }
}
