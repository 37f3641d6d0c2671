/*
 * Reports an image load by id: started, finished with a Bitmap, or failed.
 */
package com.norlezo.v2.controller.messaging;

import android.graphics.Bitmap;

public interface ImageLoadedCallback {

    void imageLoading(String id);
    void imageLoaded(Bitmap bitmap, String id);
    void imageLoadedError(String id);
}
