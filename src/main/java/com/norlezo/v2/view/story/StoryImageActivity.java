/*
 * Shows one story image, zoomable and fitted to the screen. The image URL comes from the
 * StoryImageUrl extra in onCreate. onResume asks the bound data service to load it, or binds the
 * service first. The bitmap arrives through imageLoaded, which swaps the loading message for the
 * image. A load error leaves the image hidden and replaces the message text instead.
 */
package com.norlezo.v2.view.story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.BaseActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class StoryImageActivity extends BaseActivity implements ImageLoadedCallback {
    /*-------------------------------------------------------------
    PRIVATE GLOBAL VARIABLES
    --------------------------------------------------------------*/
    private String TAG = "StoryImageActivity";
    /**
     * Passed to the data service as both the source and the image id; it stays null when the
     * intent has no extras.
     */
    private String imageURL;
    private ImageViewTouch image;
    private TextView loadingMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_image_activity);
        image = (ImageViewTouch) findViewById(R.id.storyImage);
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        loadingMessage = (TextView) findViewById(R.id.loadingMessage);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            imageURL = (String) bundle.get("StoryImageUrl");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks again for the image when the service is already bound, so an image
        // cleared in onStop is loaded back.
        if (isServiceConnected)
            serviceConnected();
        else
            bindDataService();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the drawable on stop drops the view's reference to the bitmap while the
        // activity is not visible.
        image.setImageDrawable(null);
        image.setImageResource(android.R.color.transparent);
    }

    protected void serviceConnected() {
        // The device width is passed for both the requested width and height.
        dataService.loadImageFromURL(imageURL, imageURL, -1, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, this);
    }

    private void populateImage(Bitmap bitmap) {
        // A null bitmap or a null URL leaves the loading message showing and the image hidden.
        if (imageURL != null && bitmap != null) {
            image.setImageBitmap(bitmap);
            loadingMessage.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void reloadData() {
        dataService.loadImageFromURL(imageURL, imageURL, -1, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, this);
    }


	/*-------------------------------------------------------------
    IMAGELOADEDCALLBACK INTERFACE ROUTINES - routines routed back from the dataService
	--------------------------------------------------------------*/
    @Override
    public void imageLoading(String imageId) {

    }

    @Override
    public void imageLoaded(Bitmap bitmap, String imageId) {
        populateImage(bitmap);
    }

    @Override
    public void imageLoadedError(String message) {
        // Only the message text changes; the image view keeps its current visibility.
        loadingMessage.setText("Image Unavailable, please try again later.");
    }

}
