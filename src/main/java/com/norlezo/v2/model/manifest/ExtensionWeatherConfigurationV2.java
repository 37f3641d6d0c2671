/*
 * Keeps an optional enabled flag (tag 1, bool) and a title (tag 2, string) in an immutable Wire
 * message. Callers fill it through the nested Builder and finish with build, which routes through
 * the private constructor and setBuilder.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;

public final class ExtensionWeatherConfigurationV2 extends Message {
    public static final String DEFAULT_TITLE = "";
    public static final Boolean DEFAULT_ISENABLED = false;

    @ProtoField(tag = 1, type = BOOL)
    public final Boolean IsEnabled;

    @ProtoField(tag = 2, type = STRING)
    public final String Title;

    /**
     * Parameters map by position, with the flag first and the title second, matching tags 1 and 2;
     * builders reach this constructor through the private one.
     */
    public ExtensionWeatherConfigurationV2(Boolean isEnabled, String title) {
        this.IsEnabled = isEnabled;
        this.Title = title;
    }

    private ExtensionWeatherConfigurationV2(Builder builder) {
        this(builder.IsEnabled, builder.Title);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        // A sponsor configuration holding identical values is still unequal here, since only this
        // exact type passes the check.
        if (!(other instanceof ExtensionWeatherConfigurationV2)) return false;
        ExtensionWeatherConfigurationV2 o = (ExtensionWeatherConfigurationV2) other;
        return equals(IsEnabled, o.IsEnabled)
                && equals(Title, o.Title);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks the cache as unset. IsEnabled false with Title null gives 1237*37+0=45769,
        // which is cached in the inherited hashCode field.
        if (result == 0) {
            result = (IsEnabled != null ? IsEnabled.hashCode() : 0);
            result = result * 37 + (Title != null ? Title.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ExtensionWeatherConfigurationV2> {

        public Boolean IsEnabled;
        public String Title;

        public Builder() {
        }

        public Builder(ExtensionWeatherConfigurationV2 message) {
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
        public ExtensionWeatherConfigurationV2 build() {
            return new ExtensionWeatherConfigurationV2(this);
        }
    }
}
