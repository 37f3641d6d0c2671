// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdSize: a banner height in dp
// (full width).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
