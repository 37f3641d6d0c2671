// Stand-in for the ADTECH Mobile SDK's vast.model.VastResponse: the ads of one VAST document.
package com.adtech.mobilesdk.publisher.vast.model;

import java.util.List;

public class VastResponse {
    private final List<Ad> ads;

    public VastResponse(List<Ad> ads) {
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }
}
