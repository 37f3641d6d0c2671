// Stand-in for the ADTECH Mobile SDK's vast.model.Impression: a VAST <Impression> tracking URL.
package com.adtech.mobilesdk.publisher.vast.model;

public class Impression {
    private final String url;

    public Impression(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
