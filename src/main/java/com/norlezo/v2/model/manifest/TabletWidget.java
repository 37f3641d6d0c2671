/*
 * Immutable Wire message for one tablet widget, holding its kind, a string id and a load count. It
 * is created by the public constructor or by the nested Builder's build(), and equality and the
 * cached hash cover all three fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TabletWidget extends Message {

    /**
     * These defaults are not applied by the constructor or the Builder; unset fields stay null.
     */
    public static final String DEFAULT_WIDGETID = "";
    public static final TabletWidgetType DEFAULT_TYPE = TabletWidgetType.DisplayWidget;
    public static final Integer DEFAULT_LOADCOUNT = 0;

    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public final TabletWidgetType Type;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String WidgetID;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer LoadCount;

    /**
     * Stores the arguments as given, with no checks, so any of them may be null.
     */
    public TabletWidget(TabletWidgetType Type, String WidgetID, Integer LoadCount) {
        this.Type = Type;
        this.WidgetID = WidgetID;
        this.LoadCount = LoadCount;
    }

    private TabletWidget(Builder builder) {
        this(builder.Type, builder.WidgetID, builder.LoadCount);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TabletWidget)) return false;
        TabletWidget o = (TabletWidget) other;
        return equals(Type, o.Type)
            && equals(WidgetID, o.WidgetID)
            && equals(LoadCount, o.LoadCount);
    }

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash. With Type and WidgetID null and LoadCount 3: 0, then 0*37+0
        // = 0, then 0*37+3 = 3. A set Type adds an identity-based enum hash, so the result can
        // vary between runs.
        int result = hashCode;
        if (result == 0) {
            result = Type != null ? Type.hashCode() : 0;
            result = result * 37 + (WidgetID != null ? WidgetID.hashCode() : 0);
            result = result * 37 + (LoadCount != null ? LoadCount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TabletWidget> {

        public TabletWidgetType Type;
        public String WidgetID;
        public Integer LoadCount;

        public Builder() {
            super();
        }

        /**
         * Copies all three fields for a modified copy; a null message gives an empty builder.
         */
        public Builder(TabletWidget message) {
            super(message);
            if (message != null) {
                this.Type = message.Type;
                this.WidgetID = message.WidgetID;
                this.LoadCount = message.LoadCount;
            }
        }

        public Builder Type(TabletWidgetType Type) {
            this.Type = Type;
            return this;
        }

        public Builder WidgetID(String WidgetID) {
            this.WidgetID = WidgetID;
            return this;
        }

        public Builder LoadCount(Integer LoadCount) {
            this.LoadCount = LoadCount;
            return this;
        }

        @Override
        public TabletWidget build() {
            return new TabletWidget(this);
        }
    }

}
