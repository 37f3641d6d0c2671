// Stand-in for the ADTECH Mobile SDK's vast.model.InLine: a VAST <InLine> ad's impressions and
// creatives.
package com.adtech.mobilesdk.publisher.vast.model;

import com.adtech.mobilesdk.publisher.vast.model.creatives.Creative;

import java.util.List;

public class InLine {
    private final List<Impression> impressions;
    private final List<Creative> creatives;

    public InLine(List<Impression> impressions, List<Creative> creatives) {
        this.impressions = impressions;
        this.creatives = creatives;
    }

    public List<Impression> getImpressions() {
        return impressions;
    }

    public List<Creative> getCreatives() {
        return creatives;
    }
}
