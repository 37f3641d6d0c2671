/*
 * Immutable Wire message holding a tease text string and a boolean flag named for cell journalist
 * display. It is created through the constructor or the Builder, and equality and the cached hash
 * use both fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UGC extends Message {

    /**
     * Defaults for readers; nothing here substitutes them for null fields.
     */
    public static final String DEFAULT_TEASETEXT = "";
    public static final Boolean DEFAULT_ISCELLJOURNALISTDISABLEDFORDISPLAY = false;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String TeaseText;

    @ProtoField(tag = 2, type = Message.Datatype.BOOL)
    public final Boolean IsCellJournalistDisabledForDisplay;

    public UGC(String TeaseText, Boolean IsCellJournalistDisabledForDisplay) {
        this.TeaseText = TeaseText;
        this.IsCellJournalistDisabledForDisplay = IsCellJournalistDisabledForDisplay;
    }

    private UGC(Builder builder) {
        this(builder.TeaseText, builder.IsCellJournalistDisabledForDisplay);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UGC)) return false;
        UGC o = (UGC) other;
        return equals(TeaseText, o.TeaseText)
            && equals(IsCellJournalistDisabledForDisplay, o.IsCellJournalistDisabledForDisplay);
    }

    @Override
    public int hashCode() {
        // With TeaseText null and the flag true: 0*37 + 1231 = 1231. If both fields are null the
        // hash is 0, the same as the uncomputed marker, so it is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = TeaseText != null ? TeaseText.hashCode() : 0;
            result = result * 37 + (IsCellJournalistDisabledForDisplay != null ? IsCellJournalistDisabledForDisplay.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UGC> {

        public String TeaseText;
        public Boolean IsCellJournalistDisabledForDisplay;

        public Builder() {
            super();
        }

        /**
         * Seeds both fields from an existing message; a null message leaves them null.
         */
        public Builder(UGC message) {
            super(message);
            if (message != null) {
                this.TeaseText = message.TeaseText;
                this.IsCellJournalistDisabledForDisplay = message.IsCellJournalistDisabledForDisplay;
            }
        }

        public Builder TeaseText(String TeaseText) {
            this.TeaseText = TeaseText;
            return this;
        }

        public Builder IsCellJournalistDisabledForDisplay(Boolean IsCellJournalistDisabledForDisplay) {
            this.IsCellJournalistDisabledForDisplay = IsCellJournalistDisabledForDisplay;
            return this;
        }

        @Override
        public UGC build() {
            return new UGC(this);
        }
    }

}
