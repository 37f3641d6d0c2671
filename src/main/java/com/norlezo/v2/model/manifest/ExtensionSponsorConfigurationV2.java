/*
 * Stores an optional enabled flag (tag 1, bool) and a title (tag 2, string) as an immutable Wire
 * message. The nested Builder gathers both values, and build passes it through the private
 * constructor into the final fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;

public final class ExtensionSponsorConfigurationV2 extends Message {

    public static final String DEFAULT_TITLE = "";
    /**
     * This is used only as a reference value: a null IsEnabled is stored as null, not false, and
     * equals treats null and false as different.
     */
    public static final Boolean DEFAULT_ISENABLED = false;

    @ProtoField(tag = 1, type = BOOL)
    public final Boolean IsEnabled;

    @ProtoField(tag = 2, type = STRING)
    public final String Title;

    public ExtensionSponsorConfigurationV2(Boolean isEnabled, String title) {
        this.IsEnabled = isEnabled;
        this.Title = title;
    }

    private ExtensionSponsorConfigurationV2(Builder builder) {
        this(builder.IsEnabled, builder.Title);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        // The instanceof test rejects other message types with the same two fields, such as the
        // weather configuration.
        if (!(other instanceof ExtensionSponsorConfigurationV2)) return false;
        ExtensionSponsorConfigurationV2 o = (ExtensionSponsorConfigurationV2) other;
        return equals(IsEnabled, o.IsEnabled)
                && equals(Title, o.Title);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed. Boolean hashes are 1231 for true and 1237 for false, so
        // IsEnabled true with a null Title gives 1231*37+0=45547, while a null flag contributes 0.
        if (result == 0) {
            result = (IsEnabled != null ? IsEnabled.hashCode() : 0);
            result = result * 37 + (Title != null ? Title.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ExtensionSponsorConfigurationV2> {

        public Boolean IsEnabled;
        public String Title;

        public Builder() {
        }

        public Builder(ExtensionSponsorConfigurationV2 message) {
            super(message);
            if (message == null) return;
            this.IsEnabled = message.IsEnabled;
            this.Title = message.Title;
        }

        public Builder IsEnabled(Boolean IsEnabled) {
            this.IsEnabled = IsEnabled;
            return this;
        }

        public Builder Title(String Title) {
            this.Title = Title;
            return this;
        }

        @Override
        public ExtensionSponsorConfigurationV2 build() {
            return new ExtensionSponsorConfigurationV2(this);
        }
    }
}
