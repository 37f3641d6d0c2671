// Stand-in for the ADTECH Mobile SDK's vast.model.creatives.Linear: a VAST <Linear> creative.
package com.adtech.mobilesdk.publisher.vast.model.creatives;

import java.util.List;

public class Linear extends Creative {
    private final String duration;
    private final List<MediaFile> mediaFiles;
    private final VideoClicks videoClicks;

    public Linear(String duration, List<MediaFile> mediaFiles, VideoClicks videoClicks) {
        this.duration = duration;
        this.mediaFiles = mediaFiles;
        this.videoClicks = videoClicks;
    }

    /** The <Duration> text, HH:MM:SS. */
    public String getDuration() {
        return duration;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }
}
