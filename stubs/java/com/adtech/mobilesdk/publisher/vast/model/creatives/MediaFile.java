// Stand-in for the ADTECH Mobile SDK's vast.model.creatives.MediaFile: a VAST <MediaFile> URI.
package com.adtech.mobilesdk.publisher.vast.model.creatives;

public class MediaFile {
    private final String uri;

    public MediaFile(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
