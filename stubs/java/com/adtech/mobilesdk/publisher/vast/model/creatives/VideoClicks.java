// Stand-in for the ADTECH Mobile SDK's vast.model.creatives.VideoClicks: a VAST <VideoClicks>
// element's ClickThrough URIs.
package com.adtech.mobilesdk.publisher.vast.model.creatives;

import java.util.List;

public class VideoClicks {
    private final List<VideoClick> clickThroughs;

    public VideoClicks(List<VideoClick> clickThroughs) {
        this.clickThroughs = clickThroughs;
    }

    public List<VideoClick> getClickThroughs() {
        return clickThroughs;
    }

    public static class VideoClick {
        private final String uri;

        public VideoClick(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }
    }
}
