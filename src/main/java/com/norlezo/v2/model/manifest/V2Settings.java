/*
 * Defines an immutable Wire protocol-buffer message of fourteen fields: strings, flags, one enum
 * and two nested messages. Values are gathered in the nested Builder, through its chaining setters
 * or its public fields, and build() passes them all to the public constructor before handing the
 * builder to the base class. equals and hashCode cover all fourteen fields, with the hash cached
 * on first use. The enum and both nested messages take part through their own equals and hashCode.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class V2Settings extends Message {

    /**
     * These defaults are public constants only. No constructor applies them, so a flag that was
     * never set is null rather than false, and callers have to fall back to these values
     * themselves.
     */
    public static final String DEFAULT_FEEDBACKDESCRIPTION = "";
    public static final String DEFAULT_COPYRIGHT = "";
    public static final Boolean DEFAULT_SPLASHSCREENONRESUME = Boolean.valueOf(false);
    public static final Boolean DEFAULT_REVIEWAPPPOPUP = Boolean.valueOf(false);
    public static final Boolean DEFAULT_STORYSWIPING = Boolean.valueOf(false);
    public static final Boolean DEFAULT_SYNDICASTERVIDEO = Boolean.valueOf(false);
    public static final String DEFAULT_APPLOGO = "";
    public static final String DEFAULT_DEFAULTSTORYTHUMB = "";
    /**
     * This is the only default that is not an empty string or false. It is a constant of the enum
     * type that ThumbnailZoom holds.
     */
    public static final ThumbnailZoomMode DEFAULT_THUMBNAILZOOM = ThumbnailZoomMode.AppDefaultThumbnailZoomMode;
    public static final Boolean DEFAULT_STORYSLIDEADSENABLED = Boolean.valueOf(false);
    public static final Boolean DEFAULT_DISABLETILEHOMESCREEN = Boolean.valueOf(false);
    public static final Boolean DEFAULT_FORCEPOSTREGISTERUSERAUTHENTICATION = Boolean.valueOf(false);
    /**
     * No field in this class carries tag 10, and the numbers run 1 to 9 and then 11 to 15. The
     * tags fix the encoding, so renumbering any field makes it unreadable against data written
     * earlier.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String FeedbackDescription;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String Copyright;
    @ProtoField(tag = 3, type = Message.Datatype.BOOL)
    public final Boolean SplashScreenOnResume;
    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public final Boolean ReviewAppPopup;
    @ProtoField(tag = 5, type = Message.Datatype.BOOL)
    public final Boolean StorySwiping;
    @ProtoField(tag = 6, type = Message.Datatype.BOOL)
    public final Boolean SyndicasterVideo;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String AppLogo;
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String DefaultStoryThumb;
    /**
     * The ENUM type makes Wire encode this field as the enum constant's integer value.
     */
    @ProtoField(tag = 9, type = Message.Datatype.ENUM)
    public final ThumbnailZoomMode ThumbnailZoom;
    /**
     * Message-typed fields carry no type attribute. The nested PreRollSettings and Ads values are
     * compared and hashed through their own methods in equals and hashCode.
     */
    @ProtoField(tag = 11)
    public final PreRollVideoSettingsV2 PreRollSettings;
    @ProtoField(tag = 12)
    public final AdsV2 Ads;
    @ProtoField(tag = 13, type = Message.Datatype.BOOL)
    public final Boolean StorySlideAdsEnabled;
    @ProtoField(tag = 14, type = Message.Datatype.BOOL)
    public final Boolean DisableTileHomescreen;
    @ProtoField(tag = 15, type = Message.Datatype.BOOL)
    public final Boolean ForcePostRegisterUserAuthentication;

    /**
     * This constructor is used only by Builder.build(). It runs the public constructor with all
     * fourteen builder values in declaration order and then calls setBuilder, which direct
     * construction skips.
     */
    private V2Settings(V2Settings.Builder builder) {
        this(builder.FeedbackDescription, builder.Copyright, builder.SplashScreenOnResume, builder.ReviewAppPopup, builder.StorySwiping, builder.SyndicasterVideo, builder.AppLogo, builder.DefaultStoryThumb, builder.ThumbnailZoom, builder.PreRollSettings, builder.Ads, builder.StorySlideAdsEnabled, builder.DisableTileHomescreen, builder.ForcePostRegisterUserAuthentication);
        this.setBuilder(builder);
    }

    /**
     * Every argument is stored as given, nulls included. There is no list field here, so no
     * argument passes through immutableCopyOf.
     */
    public V2Settings(String FeedbackDescription, String Copyright, Boolean SplashScreenOnResume, Boolean ReviewAppPopup, Boolean StorySwiping, Boolean SyndicasterVideo, String AppLogo, String DefaultStoryThumb, ThumbnailZoomMode ThumbnailZoom, PreRollVideoSettingsV2 PreRollSettings, AdsV2 Ads, Boolean StorySlideAdsEnabled, Boolean DisableTileHomescreen, Boolean ForcePostRegisterUserAuthentication) {
        this.FeedbackDescription = FeedbackDescription;
        this.Copyright = Copyright;
        this.SplashScreenOnResume = SplashScreenOnResume;
        this.ReviewAppPopup = ReviewAppPopup;
        this.StorySwiping = StorySwiping;
        this.SyndicasterVideo = SyndicasterVideo;
        this.AppLogo = AppLogo;
        this.DefaultStoryThumb = DefaultStoryThumb;
        this.ThumbnailZoom = ThumbnailZoom;
        this.PreRollSettings = PreRollSettings;
        this.Ads = Ads;
        this.StorySlideAdsEnabled = StorySlideAdsEnabled;
        this.DisableTileHomescreen = DisableTileHomescreen;
        this.ForcePostRegisterUserAuthentication = ForcePostRegisterUserAuthentication;
    }

    public boolean equals(Object obj) {
        // Same-instance short cut before the field-by-field comparison.
        if(obj == this) {
            return true;
        } else if(!(obj instanceof V2Settings)) {
            return false;
        } else {
            V2Settings o = (V2Settings)obj;
            // Fields are compared in declaration order through the base class's two-argument
            // equals, which counts two nulls as equal. && stops at the first mismatch, so the
            // nested PreRollSettings and Ads are compared only when every earlier field matches.
            return this.equals(this.FeedbackDescription, o.FeedbackDescription) && this.equals(this.Copyright, o.Copyright) && this.equals(this.SplashScreenOnResume, o.SplashScreenOnResume) && this.equals(this.ReviewAppPopup, o.ReviewAppPopup) && this.equals(this.StorySwiping, o.StorySwiping) && this.equals(this.SyndicasterVideo, o.SyndicasterVideo) && this.equals(this.AppLogo, o.AppLogo) && this.equals(this.DefaultStoryThumb, o.DefaultStoryThumb) && this.equals(this.ThumbnailZoom, o.ThumbnailZoom) && this.equals(this.PreRollSettings, o.PreRollSettings) && this.equals(this.Ads, o.Ads) && this.equals(this.StorySlideAdsEnabled, o.StorySlideAdsEnabled) && this.equals(this.DisableTileHomescreen, o.DisableTileHomescreen) && this.equals(this.ForcePostRegisterUserAuthentication, o.ForcePostRegisterUserAuthentication);
        }
    }

    public int hashCode() {
        // Reads the hash cached in the base class, and 0 triggers the computation below. A message
        // with every field null folds to 0*37+0 at each step, so it stays at 0 and is recomputed
        // on every call.
        int result = this.hashCode;
        if(result == 0) {
            result = this.FeedbackDescription != null?this.FeedbackDescription.hashCode():0;
            result = result * 37 + (this.Copyright != null?this.Copyright.hashCode():0);
            // Boolean.hashCode gives 1231 for true and 1237 for false, so a flag set to false
            // changes the hash while a null flag adds 0. With only SplashScreenOnResume set to
            // true, result is 1231 here and 1231*37 = 45547 after the next line. Later
            // multiplications can overflow int and wrap, which Java defines.
            result = result * 37 + (this.SplashScreenOnResume != null?this.SplashScreenOnResume.hashCode():0);
            result = result * 37 + (this.ReviewAppPopup != null?this.ReviewAppPopup.hashCode():0);
            result = result * 37 + (this.StorySwiping != null?this.StorySwiping.hashCode():0);
            result = result * 37 + (this.SyndicasterVideo != null?this.SyndicasterVideo.hashCode():0);
            result = result * 37 + (this.AppLogo != null?this.AppLogo.hashCode():0);
            result = result * 37 + (this.DefaultStoryThumb != null?this.DefaultStoryThumb.hashCode():0);
            // Enum hashCode is Object's identity hash. As a result, equal messages can hash
            // differently from one JVM run to the next.
            result = result * 37 + (this.ThumbnailZoom != null?this.ThumbnailZoom.hashCode():0);
            result = result * 37 + (this.PreRollSettings != null?this.PreRollSettings.hashCode():0);
            result = result * 37 + (this.Ads != null?this.Ads.hashCode():0);
            result = result * 37 + (this.StorySlideAdsEnabled != null?this.StorySlideAdsEnabled.hashCode():0);
            result = result * 37 + (this.DisableTileHomescreen != null?this.DisableTileHomescreen.hashCode():0);
            result = result * 37 + (this.ForcePostRegisterUserAuthentication != null?this.ForcePostRegisterUserAuthentication.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Mutable builder with one public field per message field. The setters only assign and return
     * this, with no checks, so any mix of null fields can be built.
     */
    public static final class Builder extends Message.Builder<V2Settings> {

        public String FeedbackDescription;
        public String Copyright;
        public Boolean SplashScreenOnResume;
        public Boolean ReviewAppPopup;
        public Boolean StorySwiping;
        public Boolean SyndicasterVideo;
        public String AppLogo;
        public String DefaultStoryThumb;
        public ThumbnailZoomMode ThumbnailZoom;
        public PreRollVideoSettingsV2 PreRollSettings;
        public AdsV2 Ads;
        public Boolean StorySlideAdsEnabled;
        public Boolean DisableTileHomescreen;
        public Boolean ForcePostRegisterUserAuthentication;

        public Builder() {
        }

        /**
         * Takes each field of an existing message as the same reference, and a null message gives
         * an empty builder. super(message) runs first so the base builder takes its share of the
         * message before these assignments.
         */
        public Builder(V2Settings message) {
            super(message);
            if(message != null) {
                this.FeedbackDescription = message.FeedbackDescription;
                this.Copyright = message.Copyright;
                this.SplashScreenOnResume = message.SplashScreenOnResume;
                this.ReviewAppPopup = message.ReviewAppPopup;
                this.StorySwiping = message.StorySwiping;
                this.SyndicasterVideo = message.SyndicasterVideo;
                this.AppLogo = message.AppLogo;
                this.DefaultStoryThumb = message.DefaultStoryThumb;
                this.ThumbnailZoom = message.ThumbnailZoom;
                this.PreRollSettings = message.PreRollSettings;
                this.Ads = message.Ads;
                this.StorySlideAdsEnabled = message.StorySlideAdsEnabled;
                this.DisableTileHomescreen = message.DisableTileHomescreen;
                this.ForcePostRegisterUserAuthentication = message.ForcePostRegisterUserAuthentication;
            }

        }

        public V2Settings.Builder FeedbackDescription(String FeedbackDescription) {
            this.FeedbackDescription = FeedbackDescription;
            return this;
        }

        public V2Settings.Builder Copyright(String Copyright) {
            this.Copyright = Copyright;
            return this;
        }

        public V2Settings.Builder SplashScreenOnResume(Boolean SplashScreenOnResume) {
            this.SplashScreenOnResume = SplashScreenOnResume;
            return this;
        }

        public V2Settings.Builder ReviewAppPopup(Boolean ReviewAppPopup) {
            this.ReviewAppPopup = ReviewAppPopup;
            return this;
        }

        public V2Settings.Builder StorySwiping(Boolean StorySwiping) {
            this.StorySwiping = StorySwiping;
            return this;
        }

        public V2Settings.Builder SyndicasterVideo(Boolean SyndicasterVideo) {
            this.SyndicasterVideo = SyndicasterVideo;
            return this;
        }

        public V2Settings.Builder AppLogo(String AppLogo) {
            this.AppLogo = AppLogo;
            return this;
        }

        public V2Settings.Builder DefaultStoryThumb(String DefaultStoryThumb) {
            this.DefaultStoryThumb = DefaultStoryThumb;
            return this;
        }

        public V2Settings.Builder ThumbnailZoom(ThumbnailZoomMode ThumbnailZoom) {
            this.ThumbnailZoom = ThumbnailZoom;
            return this;
        }

        public V2Settings.Builder PreRollSettings(PreRollVideoSettingsV2 PreRollSettings) {
            this.PreRollSettings = PreRollSettings;
            return this;
        }

        public V2Settings.Builder Ads(AdsV2 Ads) {
            this.Ads = Ads;
            return this;
        }

        public V2Settings.Builder StorySlideAdsEnabled(Boolean StorySlideAdsEnabled) {
            this.StorySlideAdsEnabled = StorySlideAdsEnabled;
            return this;
        }

        public V2Settings.Builder DisableTileHomescreen(Boolean DisableTileHomescreen) {
            this.DisableTileHomescreen = DisableTileHomescreen;
            return this;
        }

        public V2Settings.Builder ForcePostRegisterUserAuthentication(Boolean ForcePostRegisterUserAuthentication) {
            this.ForcePostRegisterUserAuthentication = ForcePostRegisterUserAuthentication;
            return this;
        }

        /**
         * Each call returns a new message from the builder's current values. Reassigning builder
         * fields afterwards does not change messages already built, because those hold the values
         * in their own final fields.
         */
        public V2Settings build() {
            return new V2Settings(this);
        }
    }
}
