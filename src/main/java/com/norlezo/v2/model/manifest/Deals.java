/*
 * Carries three optional fields of a manifest message, two int32 numbers and a string format, as
 * an immutable Wire message. Callers fill a Builder through its chained setters or public fields,
 * and build passes the builder to the private constructor. That constructor copies the values into
 * the final fields and hands the builder to the Message base through setBuilder. Equality and the
 * cached hash both walk the three fields in the same order.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class Deals extends Message {

    /**
     * These are defaults for a reader to fall back on; nothing in this class applies them, so an
     * unset field stays null rather than 0 or empty.
     */
    public static final String DEFAULT_CDNURLFORMAT = "";
    public static final Integer DEFAULT_DEALCOUNT = 0;
    public static final Integer DEFAULT_CATEGORYID = 0;

    @ProtoField(tag = 1, type = INT32)
    public final Integer DealCount;

    @ProtoField(tag = 2, type = INT32)
    public final Integer CategoryID;

    @ProtoField(tag = 3, type = STRING)
    public final String CdnUrlFormat;

    public Deals(Integer DealCount, Integer CategoryID, String CdnUrlFormat) {
        this.DealCount = DealCount;
        this.CategoryID = CategoryID;
        this.CdnUrlFormat = CdnUrlFormat;
    }

    private Deals(Builder builder) {
        // Arguments are positional and the first two are both Integer, so swapping DealCount and
        // CategoryID here would still compile and silently exchange the values of tags 1 and 2.
        this(builder.DealCount, builder.CategoryID, builder.CdnUrlFormat);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Deals)) return false;
        Deals o = (Deals) other;
        return equals(DealCount, o.DealCount)
                && equals(CategoryID, o.CategoryID)
                && equals(CdnUrlFormat, o.CdnUrlFormat);
    }

    @Override public int hashCode() {
        int result = hashCode;
        // Zero marks the cache as unset, so a result that comes out as 0 is recomputed on each
        // call. For example, DealCount 2, CategoryID 5 and CdnUrlFormat null give 2, then
        // 2*37+5=79, then 79*37+0=2923.
        if (result == 0) {
            result = (DealCount != null ? DealCount.hashCode() : 0);
            result = result * 37 + (CategoryID != null ? CategoryID.hashCode() : 0);
            result = result * 37 + (CdnUrlFormat != null ? CdnUrlFormat.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Deals> {

        public Integer DealCount;
        public Integer CategoryID;
        public String CdnUrlFormat;

        public Builder() {
        }

        public Builder(Deals message) {
            super(message);
            if (message == null) return;
            this.DealCount = message.DealCount;
            this.CategoryID = message.CategoryID;
            this.CdnUrlFormat = message.CdnUrlFormat;
        }

        public Builder DealCount(Integer DealCount) {
            this.DealCount = DealCount;
            return this;
        }

        public Builder CategoryID(Integer CategoryID) {
            this.CategoryID = CategoryID;
            return this;
        }

        public Builder CdnUrlFormat(String CdnUrlFormat) {
            this.CdnUrlFormat = CdnUrlFormat;
            return this;
        }

        @Override public Deals build() {
            return new Deals(this);
        }
    }
}
