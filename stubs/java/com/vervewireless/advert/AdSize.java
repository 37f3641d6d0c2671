// Stand-in for the Verve SDK's com.vervewireless.advert.AdSize: an ad slot size in dp.
package com.vervewireless.advert;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize TABLET_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
