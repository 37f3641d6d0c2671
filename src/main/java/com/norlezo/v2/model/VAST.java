package com.norlezo.v2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST 2.0 response as VASTParser reads it: the ads, and for an inline ad its impressions and
 * creatives, with the media files, click-through and duration of a linear creative.
 */
public class VAST {
    public List<Ad> ads = new ArrayList<Ad>();

    public static class Ad {
        /** Null for an ad that is not inline (a wrapper). */
        public InLine inLine;

        public static class InLine {
            public List<Impression> impressions = new ArrayList<Impression>();
            public List<Creative> creatives = new ArrayList<Creative>();
        }

        public static class Impression {
            public String url;
        }

        public static class Creative {
            /** Null for a creative that is not linear (companion or non-linear ads). */
            public Linear linear;

            public static class Linear {
                /** As written in the ad, HH:MM:SS, e.g. "00:00:15". */
                public String duration;
                public List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
                /** Present even when the ad has no VideoClicks; clickThrough is then null. */
                public VideoClicks videoClicks = new VideoClicks();

                public static class MediaFile {
                    public String url;
                }

                public static class VideoClicks {
                    public String clickThrough;
                }
            }
        }
    }
}
