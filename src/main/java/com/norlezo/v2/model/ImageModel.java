package com.norlezo.v2.model;

import android.graphics.Bitmap;

import com.norlezo.v2.controller.messaging.ImageLoadedCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One entry of the image cache: the bitmap (null while it loads) and the callbacks waiting for
 * it. Callbacks are added on the UI thread while the loader walks them on its own thread.
 */
public class ImageModel {
    private String imageId;
    private String imageUrl;
    private Bitmap bmp;
    private boolean isLoading;
    private List<ImageLoadedCallback> loadedCallbacks = new CopyOnWriteArrayList<ImageLoadedCallback>();

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void addCallback(ImageLoadedCallback callback) {
        loadedCallbacks.add(callback);
    }

    public List<ImageLoadedCallback> getLoadedCallbacks() {
        return loadedCallbacks;
    }

    public void clearCallbacks() {
        loadedCallbacks.clear();
    }
}
