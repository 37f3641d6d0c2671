/*
 * Immutable Wire message grouping tablet widgets into four repeated regions: left, right, main and
 * feature. The constructor passes each incoming list through the base class's immutableCopyOf. The
 * Builder passes lists through copyOf when it is seeded from a message and through checkForNulls
 * when a list is set. build() then hands the builder's lists to that same constructor.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TabletRegionCollection extends Message {

    /**
     * Empty-list defaults that nothing in this class applies; readers must fall back to them
     * themselves.
     */
    public static final List<TabletWidget> DEFAULT_LEFT = Collections.emptyList();
    public static final List<TabletWidget> DEFAULT_RIGHT = Collections.emptyList();
    public static final List<TabletWidget> DEFAULT_MAIN = Collections.emptyList();
    public static final List<TabletWidget> DEFAULT_FEATURE = Collections.emptyList();

    /**
     * REPEATED marks a list-valued field that may hold any number of widgets; the tag must stay
     * fixed to keep encoded data readable.
     */
    @ProtoField(tag = 1, label = Message.Label.REPEATED)
    public final List<TabletWidget> Left;

    @ProtoField(tag = 2, label = Message.Label.REPEATED)
    public final List<TabletWidget> Right;

    @ProtoField(tag = 3, label = Message.Label.REPEATED)
    public final List<TabletWidget> Main;

    @ProtoField(tag = 4, label = Message.Label.REPEATED)
    public final List<TabletWidget> Feature;

    public TabletRegionCollection(List<TabletWidget> Left, List<TabletWidget> Right, List<TabletWidget> Main, List<TabletWidget> Feature) {
        this.Left = immutableCopyOf(Left);
        this.Right = immutableCopyOf(Right);
        this.Main = immutableCopyOf(Main);
        this.Feature = immutableCopyOf(Feature);
    }

    /**
     * Used only by build(); the lists go through the public constructor before the builder is
     * handed to the Message base.
     */
    private TabletRegionCollection(Builder builder) {
        this(builder.Left, builder.Right, builder.Main, builder.Feature);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TabletRegionCollection)) return false;
        TabletRegionCollection o = (TabletRegionCollection) other;
        return equals(Left, o.Left)
            && equals(Right, o.Right)
            && equals(Main, o.Main)
            && equals(Feature, o.Feature);
    }

    @Override
    public int hashCode() {
        // A missing list counts as 1, the same hash an empty list has under the List contract, so
        // null and empty regions hash alike. With all four empty: 1, 1*37+1 = 38, 38*37+1 = 1407,
        // 1407*37+1 = 52060.
        int result = hashCode;
        if (result == 0) {
            result = Left != null ? Left.hashCode() : 1;
            result = result * 37 + (Right != null ? Right.hashCode() : 1);
            result = result * 37 + (Main != null ? Main.hashCode() : 1);
            result = result * 37 + (Feature != null ? Feature.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TabletRegionCollection> {

        public List<TabletWidget> Left;
        public List<TabletWidget> Right;
        public List<TabletWidget> Main;
        public List<TabletWidget> Feature;

        public Builder() {
            super();
        }

        /**
         * Each region is filled through copyOf from the message's list; a null message leaves all
         * four lists null.
         */
        public Builder(TabletRegionCollection message) {
            super(message);
            if (message != null) {
                this.Left = copyOf(message.Left);
                this.Right = copyOf(message.Right);
                this.Main = copyOf(message.Main);
                this.Feature = copyOf(message.Feature);
            }
        }

        /**
         * The value stored is whatever checkForNulls returns, not necessarily the argument itself;
         * the same holds for the other three setters.
         */
        public Builder Left(List<TabletWidget> Left) {
            this.Left = checkForNulls(Left);
            return this;
        }

        public Builder Right(List<TabletWidget> Right) {
            this.Right = checkForNulls(Right);
            return this;
        }

        public Builder Main(List<TabletWidget> Main) {
            this.Main = checkForNulls(Main);
            return this;
        }

        public Builder Feature(List<TabletWidget> Feature) {
            this.Feature = checkForNulls(Feature);
            return this;
        }

        @Override
        public TabletRegionCollection build() {
            return new TabletRegionCollection(this);
        }
    }

}
