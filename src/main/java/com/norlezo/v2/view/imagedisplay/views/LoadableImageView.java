/*
 * An ImageView that asks a DataService to fetch a bitmap by id and URL, then shows it at a
 * requested size and reports the outcome to a LoadableLoadedCallback. requestImage stores the
 * request and passes the view itself as the ImageLoadedCallback. When imageLoaded arrives,
 * populateImage applies the bitmap and forwards success or failure. clearImage blanks the view so
 * it can be reused.
 */
package com.norlezo.v2.view.imagedisplay.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.service.DataService;

public class LoadableImageView extends ImageView implements ImageLoadedCallback {
    private String TAG = "LoadableImageView";

    private String imageId;
    private String imageUrl;
    private int requestWidth;
    private int requestHeight;

    private DataService dataService;

    private LoadableLoadedCallback callback;

    public LoadableImageView(Context context) {
        super(context);
    }

    public LoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void requestImage(DataService dataService, int reqWidth, int reqHeight, String id, String url, LoadableLoadedCallback cb) {
        callback = cb;
        imageId = id;
        imageUrl = url;
        requestWidth = reqWidth;
        requestHeight = reqHeight;
        this.dataService = dataService;

        // The fields above must be set before this call, because the reply reaches imageLoaded and
        // populateImage reads requestWidth, requestHeight and callback.
        dataService.loadImageFromURL(id, url, -1, reqWidth, reqHeight, this);
    }

    public void clearImage() {
        setImageDrawable(null);
        // Swaps any bitmap for the transparent colour resource, so a reused view shows nothing
        // until the next load.
        setImageResource(android.R.color.transparent);
    }

    private void populateImage(Bitmap bmp) {
        if (bmp != null) {
            setImageBitmap(bmp);
            // Fixes the view to exactly the requested pixel size: requestImage(ds, 200, 150, ...)
            // gives a 200x150 box, and FIT_CENTER scales the bitmap inside it keeping its aspect
            // ratio.
            setLayoutParams(new LinearLayout.LayoutParams(requestWidth, requestHeight));
            setScaleType(ImageView.ScaleType.FIT_CENTER);

            callback.LoadableLoaded(bmp);
        } else {
            Log.d(TAG, "populateImage - populate image failed");
            // A null bitmap is the only path that reaches LoadableLoadedError.
            callback.LoadableLoadedError("populate image failed");
        }
    }

    public String getImageId() {
        return imageId;
    }

    // ImageLoadedCallback methods
    public void imageLoaded(Bitmap bmp, String imgUrl) {
        Log.d(TAG, "imageLoaded");
        populateImage(bmp);
    }

    public void imageLoading(String id) {
    }

    /**
     * Service errors are only logged here and never reach the LoadableLoadedCallback.
     */
    public void imageLoadedError(String exception) {
        Log.d(TAG, "imageLoadedError - " + exception);
    }

    // LoadableLoadedCallback interface
    public interface LoadableLoadedCallback {
        void LoadableLoaded(Bitmap bitmap);

        void LoadableLoadedError(String error);
    }
}
