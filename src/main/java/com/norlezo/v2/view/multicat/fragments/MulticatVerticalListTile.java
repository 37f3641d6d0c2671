/*
 * Grid cell showing a title, an image delivered through ImageLoadedCallback, and an optional video
 * badge. The constructor flag picks the tile or list-item layout and also decides, in setStory,
 * whether the display name or the story title is shown. clear readies a recycled cell for reuse,
 * while clearImage only releases the image.
 */
package com.norlezo.v2.view.multicat.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.ThumbnailZoomMode;
import com.norlezo.v2.model.manifest.V2Display;

public class MulticatVerticalListTile extends RelativeLayout implements ImageLoadedCallback {

    private TextView tileTitleText;
    private ImageView tileImage;
    private RelativeLayout videoPlay;
    private StoryModel story;
    /**
     * True for the tile layout; then a given display's name is preferred over the story title.
     */
    private boolean tileView;

    public MulticatVerticalListTile(Context context, boolean tile) {
        super(context);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            tileView = tile;
            if (tile)
                v = inflater.inflate(R.layout.multicat_vertical_list_tile, this);
            else
                v = inflater.inflate(R.layout.multicat_vertical_list_item, this);
            tileTitleText = (TextView) v.findViewById(R.id.tileTitleText);
            tileImage = (ImageView) v.findViewById(R.id.tileImage);
            videoPlay = (RelativeLayout) v.findViewById(R.id.videoPlay);
    }

    public void setStory(V2Display d, StoryModel s, ThumbnailZoomMode thumbZoomMode) {
        story = s;
        // The story title is used when there is no display or in list-item mode, so s must be
        // non-null then; in tile mode with a display, s may be null, as the default-image path
        // passes.
        if ( d == null || !tileView) {
            tileTitleText.setText(s.getTitle());
        } else {
            tileTitleText.setText(d.Name);
        }

        // An explicit zoom mode other than the app default takes precedence, otherwise the
        // manifest's ThumbnailZoom decides; only ZoomThumbnailToFit changes anything, switching to
        // CENTER_CROP.
        if (thumbZoomMode != null && thumbZoomMode != ThumbnailZoomMode.AppDefaultThumbnailZoomMode) {
            if (thumbZoomMode == ThumbnailZoomMode.ZoomThumbnailToFit)
                tileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (Model.getManifest().Settings.ThumbnailZoom == ThumbnailZoomMode.ZoomThumbnailToFit) {
            tileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setVideoPlayVisible() {
        videoPlay.setVisibility(VISIBLE);
    }

    public void clearImage() {
        if (tileImage != null) {
            tileImage.setImageDrawable(null);
            tileImage.setImageResource(getResources().getColor(android.R.color.transparent));
        }
    }

    public void onDestroy() {
        clearImage();
        story = null;
    }

    @Override
    public void imageLoading(String s) {

    }

    @Override
    public void imageLoaded(Bitmap bitmap, String s) {
        tileImage.setImageBitmap(bitmap);
    }

    @Override
    public void imageLoadedError(String s) {

    }

    /**
     * Resets title, image, video badge and story so a recycled cell starts blank;
     * GridAdapter.getView calls it before rebinding.
     */
    public void clear() {
        tileTitleText.setText("");
        tileImage.setImageDrawable(null);
        tileImage.setImageResource(getResources().getColor(android.R.color.transparent));
        videoPlay.setVisibility(GONE);
        story = null;
    }
}
