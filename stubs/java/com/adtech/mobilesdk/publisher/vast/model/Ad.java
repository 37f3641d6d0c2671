// Stand-in for the ADTECH Mobile SDK's vast.model.Ad: one VAST <Ad>; its InLine is null for a
// Wrapper ad.
package com.adtech.mobilesdk.publisher.vast.model;

public class Ad {
    private final InLine inLine;

    public Ad(InLine inLine) {
        this.inLine = inLine;
    }

    public InLine getInLine() {
        return inLine;
    }
}
