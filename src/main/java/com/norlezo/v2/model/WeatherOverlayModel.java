/*
 * Pairs one overlay bitmap with its timestamp text; both start null and change only through the
 * setters, with no check that they are set together.
 */
package com.norlezo.v2.model;

import android.graphics.Bitmap;

public class WeatherOverlayModel {

    private Bitmap overlayImage;
    private String overlayTimestamp;


    public Bitmap getOverlayImage() {
        return overlayImage;
    }

    public void setOverlayImage(Bitmap overlayImage) {
        this.overlayImage = overlayImage;
    }

    public String getOverlayTimestamp() {
        return overlayTimestamp;
    }

    public void setOverlayTimestamp(String overlayTimestamp) {
        this.overlayTimestamp = overlayTimestamp;
    }


}
