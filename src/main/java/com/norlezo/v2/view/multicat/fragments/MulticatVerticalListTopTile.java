/*
 * Header pager page showing one story's image, title, category and optional video badge.
 * HeaderAdapter.getItem calls the setters before the view exists, so story, click listener, video
 * flag and loaded bitmap are kept in fields. onCreateView applies them from those fields, and the
 * setters apply them at once when the view is already there. clearImage releases the shown image
 * and is used by the list fragment's onStop and by onDestroy.
 */
package com.norlezo.v2.view.multicat.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.StoryModel;

public class MulticatVerticalListTopTile extends Fragment implements ImageLoadedCallback {

    private String TAG = "MulticatVerticalListTopTile";
    private ImageView headerImage;
    private TextView headerTitle;
    private TextView headerCategoryText;
    private RelativeLayout videoPlay;
    private StoryModel storyModel = null;
    /**
     * Last bitmap delivered, kept so onCreateView can show an image that arrived before the view
     * was created.
     */
    private Bitmap storyBmp = null;
    private boolean hasVideo = false;
    private View.OnClickListener listener = null;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Create the view
        View view = inflater.inflate(R.layout.multicat_vertical_list_top_tile, container, false);
        Log.d(TAG, "onCreateView");
        //Get the fields
        headerImage = (ImageView) view.findViewById(R.id.headerImage);
        // A listener set before the view existed is attached here.
        if (this.listener != null)
            headerImage.setOnClickListener(listener);

        videoPlay = (RelativeLayout) view.findViewById(R.id.videoPlay);
        headerTitle = (TextView) view.findViewById(R.id.headerTitleText);
        headerCategoryText = (TextView) view.findViewById(R.id.headerCategoryText);
        if (storyModel != null) {
            headerTitle.setText(storyModel.getTitle());
            headerCategoryText.setText(storyModel.getCategory());
        }

        if (storyBmp != null)
            headerImage.setImageBitmap(storyBmp);
        if (hasVideo)
            videoPlay.setVisibility(View.VISIBLE);
        return view;
    }

    public void setVideoPlayVisible() {
        hasVideo = true;
        if (videoPlay != null)
            videoPlay.setVisibility(View.VISIBLE);
    }

    public void clearImage() {
        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            // Clears only the view; storyBmp still holds the bitmap, so a view created afterwards
            // shows it again.
            headerImage.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearImage();
        storyModel = null;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        if (headerImage != null)
            headerImage.setOnClickListener(listener);
    }

    public void setStory(StoryModel story) {
        storyModel = story;
        // Text is updated now only if the view exists; otherwise onCreateView sets it from
        // storyModel.
        if (storyModel != null && headerTitle != null && headerCategoryText != null) {
            headerTitle.setText(storyModel.getTitle());
            headerCategoryText.setText(storyModel.getCategory());
        }
    }

    @Override
    public void imageLoading(String s) {

    }

    @Override
    public void imageLoaded(Bitmap image, String s) {
        populateImage(image);
    }

    @Override
    public void imageLoadedError(String s) {

    }

    public void populateImage(Bitmap image) {
        Log.d(TAG, "bmp is null? " + (image == null) + " headerImage is null? " + (headerImage == null));
        // Cached even when the view is absent or the image is null, replacing any earlier bitmap.
        this.storyBmp = image;
        if (image != null && headerImage != null) {
            headerImage.setImageBitmap(image);
        }
    }
}
