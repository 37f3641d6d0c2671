/*
 * Groups up to fifteen nested manifest messages into one immutable Wire message, each held as an
 * optional reference that may be null. A Builder collects the references through chained setters
 * or its public fields. build passes the builder to the private constructor, which forwards every
 * field to the public constructor and then attaches the builder to the Message base. equals and
 * hashCode cover all fifteen fields in declaration order and delegate to each nested message's own
 * equals or hashCode, so two settings match only when every section matches.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DisplaySettings extends Message {

    /**
     * No type is given in the annotation, so these fields use its default, the nested-message
     * type. The tags jump from 6 to 8, from 10 to 12 and from 12 to 14, so 7, 11 and 13 carry no
     * field here, and renumbering any tag changes the wire format.
     */
    @ProtoField(tag = 1)
    public final Menu Menu;

    @ProtoField(tag = 2)
    public final StoryList StoryList;

    @ProtoField(tag = 3)
    public final MultiCat MultiCat;

    @ProtoField(tag = 4)
    public final WeatherCentral WeatherCentral;

    @ProtoField(tag = 5)
    public final AdPayClassifieds AdPayClassifieds;

    @ProtoField(tag = 6)
    public final UGC UGC;

    @ProtoField(tag = 8)
    public final ImageDisplay ImageDisplay;

    @ProtoField(tag = 9)
    public final WebPage WebPage;

    @ProtoField(tag = 10)
    public final QRReader QRReader;

    @ProtoField(tag = 12)
    public final AdPayMenu AdPayMenu;

    @ProtoField(tag = 14)
    public final Deals Deals;

    @ProtoField(tag = 15)
    public final LiveStream LiveStream;

    @ProtoField(tag = 16)
    public final Traffic Traffic;

    @ProtoField(tag = 17)
    public final GasTrackMap GasTrackMap;

    @ProtoField(tag = 18)
    public final HighSchoolSports HighSchoolSports;

    /**
     * All fifteen parameters have distinct types, so a misordered argument fails to compile rather
     * than silently landing in the wrong field. Adding a field means extending this signature, the
     * private constructor call, equals, hashCode and both Builder constructors together.
     */
    public DisplaySettings(Menu Menu, StoryList StoryList, MultiCat MultiCat, WeatherCentral WeatherCentral, AdPayClassifieds AdPayClassifieds, UGC UGC,
                           ImageDisplay ImageDisplay, WebPage WebPage, QRReader QRReader, AdPayMenu AdPayMenu, Deals Deals,
                           LiveStream LiveStream, Traffic Traffic, GasTrackMap GasTrackMap, HighSchoolSports HighSchoolSports) {
        this.Menu = Menu;
        this.StoryList = StoryList;
        this.MultiCat = MultiCat;
        this.WeatherCentral = WeatherCentral;
        this.AdPayClassifieds = AdPayClassifieds;
        this.UGC = UGC;
        this.ImageDisplay = ImageDisplay;
        this.WebPage = WebPage;
        this.QRReader = QRReader;
        this.AdPayMenu = AdPayMenu;
        this.Deals = Deals;
        this.LiveStream = LiveStream;
        this.Traffic = Traffic;
        this.GasTrackMap = GasTrackMap;
        this.HighSchoolSports = HighSchoolSports;
    }

    /**
     * The builder's references are passed as they are, not copied, so the built message shares
     * each nested message with the builder.
     */
    private DisplaySettings(Builder builder) {
        this(builder.Menu, builder.StoryList, builder.MultiCat, builder.WeatherCentral, builder.AdPayClassifieds, builder.UGC,
                builder.ImageDisplay, builder.WebPage, builder.QRReader, builder.AdPayMenu, builder.Deals, builder.LiveStream,
                builder.Traffic, builder.GasTrackMap, builder.HighSchoolSports);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DisplaySettings)) return false;
        DisplaySettings o = (DisplaySettings) other;
        // Each pairwise check uses the Message base's helper, which treats two nulls as equal,
        // while a null section never matches a present one; the && chain stops at the first
        // differing section.
        return equals(Menu, o.Menu)
                && equals(StoryList, o.StoryList)
                && equals(MultiCat, o.MultiCat)
                && equals(WeatherCentral, o.WeatherCentral)
                && equals(AdPayClassifieds, o.AdPayClassifieds)
                && equals(UGC, o.UGC)
                && equals(ImageDisplay, o.ImageDisplay)
                && equals(WebPage, o.WebPage)
                && equals(QRReader, o.QRReader)
                && equals(AdPayMenu, o.AdPayMenu)
                && equals(Deals, o.Deals)
                && equals(LiveStream, o.LiveStream)
                && equals(Traffic, o.Traffic)
                && equals(GasTrackMap, o.GasTrackMap)
                && equals(HighSchoolSports, o.HighSchoolSports);
    }

    @Override public int hashCode() {
        int result = hashCode;
        // Zero marks the cached hash as unset. Each step multiplies the running value by 37 before
        // adding the next section's hash, with 0 for null, and int overflow wraps silently. If
        // only HighSchoolSports is set and its hash is 5, every earlier step stays 0 and the
        // result is 5. With no sections set the result is 0, which is recomputed on every call.
        if (result == 0) {
            result = (Menu != null ? Menu.hashCode() : 0);
            result = result * 37 + (StoryList != null ? StoryList.hashCode() : 0);
            result = result * 37 + (MultiCat != null ? MultiCat.hashCode() : 0);
            result = result * 37 + (WeatherCentral != null ? WeatherCentral.hashCode() : 0);
            result = result * 37 + (AdPayClassifieds != null ? AdPayClassifieds.hashCode() : 0);
            result = result * 37 + (UGC != null ? UGC.hashCode() : 0);
            result = result * 37 + (ImageDisplay != null ? ImageDisplay.hashCode() : 0);
            result = result * 37 + (WebPage != null ? WebPage.hashCode() : 0);
            result = result * 37 + (QRReader != null ? QRReader.hashCode() : 0);
            result = result * 37 + (AdPayMenu != null ? AdPayMenu.hashCode() : 0);
            result = result * 37 + (Deals != null ? Deals.hashCode() : 0);
            result = result * 37 + (LiveStream != null ? LiveStream.hashCode() : 0);
            result = result * 37 + (Traffic != null ? Traffic.hashCode() : 0);
            result = result * 37 + (GasTrackMap != null ? GasTrackMap.hashCode() : 0);
            result = result * 37 + (HighSchoolSports != null ? HighSchoolSports.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * This is the mutable counterpart of the message. Its public fields can be assigned directly
     * or through the chained setters, and build performs no check, so any section left unset
     * becomes null in the message.
     */
    public static final class Builder extends Message.Builder<DisplaySettings> {

        public Menu Menu;
        public StoryList StoryList;
        public MultiCat MultiCat;
        public WeatherCentral WeatherCentral;
        public AdPayClassifieds AdPayClassifieds;
        public UGC UGC;
        public ImageDisplay ImageDisplay;
        public WebPage WebPage;
        public QRReader QRReader;
        public AdPayMenu AdPayMenu;
        public Deals Deals;
        public LiveStream LiveStream;
        public Traffic Traffic;
        public GasTrackMap GasTrackMap;
        public HighSchoolSports HighSchoolSports;

        public Builder() {
        }

        /**
         * super(message) lets the base builder copy state beyond these fields. A null message
         * returns early, leaving every section null; otherwise each reference is taken over as is.
         */
        public Builder(DisplaySettings message) {
            super(message);
            if (message == null) return;
            this.Menu = message.Menu;
            this.StoryList = message.StoryList;
            this.MultiCat = message.MultiCat;
            this.WeatherCentral = message.WeatherCentral;
            this.AdPayClassifieds = message.AdPayClassifieds;
            this.UGC = message.UGC;
            this.ImageDisplay = message.ImageDisplay;
            this.WebPage = message.WebPage;
            this.QRReader = message.QRReader;
            this.AdPayMenu = message.AdPayMenu;
            this.Deals = message.Deals;
            this.LiveStream = message.LiveStream;
            this.Traffic = message.Traffic;
            this.GasTrackMap = message.GasTrackMap;
            this.HighSchoolSports = message.HighSchoolSports;
        }

        /**
         * Each setter only stores the reference and returns this, so calls can be chained. A later
         * call for the same section overwrites an earlier one, and passing null clears the
         * section.
         */
        public Builder Menu(Menu Menu) {
            this.Menu = Menu;
            return this;
        }

        public Builder StoryList(StoryList StoryList) {
            this.StoryList = StoryList;
            return this;
        }

        public Builder MultiCat(MultiCat MultiCat) {
            this.MultiCat = MultiCat;
            return this;
        }

        public Builder WeatherCentral(WeatherCentral WeatherCentral) {
            this.WeatherCentral = WeatherCentral;
            return this;
        }

        public Builder AdPayClassifieds(AdPayClassifieds AdPayClassifieds) {
            this.AdPayClassifieds = AdPayClassifieds;
            return this;
        }

        public Builder UGC(UGC UGC) {
            this.UGC = UGC;
            return this;
        }

        public Builder ImageDisplay(ImageDisplay ImageDisplay) {
            this.ImageDisplay = ImageDisplay;
            return this;
        }

        public Builder WebPage(WebPage WebPage) {
            this.WebPage = WebPage;
            return this;
        }

        public Builder QRReader(QRReader QRReader) {
            this.QRReader = QRReader;
            return this;
        }

        public Builder AdPayMenu(AdPayMenu AdPayMenu) {
            this.AdPayMenu = AdPayMenu;
            return this;
        }

        public Builder Deals(Deals Deals) {
            this.Deals = Deals;
            return this;
        }

        public Builder LiveStream(LiveStream LiveStream) {
            this.LiveStream = LiveStream;
            return this;
        }

        public Builder Traffic(Traffic Traffic) {
            this.Traffic = Traffic;
            return this;
        }

        public Builder GasTrackMap(GasTrackMap GasTrackMap) {
            this.GasTrackMap = GasTrackMap;
            return this;
        }

        public Builder HighSchoolSports(HighSchoolSports HighSchoolSports) {
            this.HighSchoolSports = HighSchoolSports;
            return this;
        }

        /**
         * Every call creates a new message from the builder's current fields, so one builder can
         * produce several messages, and later changes to the builder do not alter the fifteen
         * fields of messages already built.
         */
        @Override public DisplaySettings build() {
            return new DisplaySettings(this);
        }
    }
}
