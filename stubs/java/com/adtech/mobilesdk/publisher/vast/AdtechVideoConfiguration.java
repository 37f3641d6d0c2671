// Stand-in for the ADTECH Mobile SDK's vast.AdtechVideoConfiguration: an ad configuration plus the
// linear ad types and video bitrate. A domain that is an http(s) URL is where the VAST comes from.
package com.adtech.mobilesdk.publisher.vast;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

import java.util.Arrays;
import java.util.List;

public class AdtechVideoConfiguration extends AdtechAdConfiguration {
    private List<AdType> linearAdTypes = Arrays.asList(AdType.values());
    private int videoBitrate;

    public AdtechVideoConfiguration(String applicationName) {
        super(applicationName);
    }

    public void setLinearAdTypes(AdType... types) {
        linearAdTypes = Arrays.asList(types);
    }

    public List<AdType> getLinearAdTypes() {
        return linearAdTypes;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }
}
