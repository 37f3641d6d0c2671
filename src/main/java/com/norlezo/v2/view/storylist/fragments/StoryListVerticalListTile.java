/*
 * A plain story row showing the story title, an image area and an optional video-play overlay. The
 * fragment configures it in order: overlay or image hiding, then the image request with this tile
 * as ImageLoadedCallback, then setStory. The bitmap arrives later through imageLoaded.
 */
package com.norlezo.v2.view.storylist.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.StoryModel;

public class StoryListVerticalListTile extends StoryListVerticalListTileInterface {

    private String imageURL;
    private StoryModel story;
    private LayoutInflater inflater;
    private View view;
    private TextView tileTitleText;
    private ImageView tileImage;
    private RelativeLayout videoPlay;
    private RelativeLayout imageHolder;
    /**
     * Keeps the most recently loaded bitmap. clearImage does not reset it.
     */
    private Bitmap imageBmp;
    
    public StoryListVerticalListTile(Context _context) {
        super(_context);
        inflater  = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (View)inflater.inflate(R.layout.story_list_vertical_list_tile, this);
        tileTitleText = (TextView)view.findViewById(R.id.tileTitleText);
        tileImage = (ImageView)view.findViewById(R.id.tileImage);
        videoPlay = (RelativeLayout)view.findViewById(R.id.videoPlay);
        imageHolder = (RelativeLayout)view.findViewById(R.id.imageHolder);
        if(imageBmp != null) {
        	tileImage.setImageBitmap(imageBmp);
        }
    }

    @Override
    public void setStory(StoryModel _story, String _imageURL) {
        story = _story;
        imageURL = _imageURL;
        // setStory must get a non-null story, because populateView reads its title.
        populateView();        
    }

    @Override
    public void clearImage() {
        tileImage.setImageDrawable(null);
        tileImage.setImageResource(android.R.color.transparent);
    }

    @Override
    public void setVideoPlayVisible() {
        videoPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImage() {
        // GONE collapses the image area so the title takes its space.
        imageHolder.setVisibility(View.GONE);
    }

    /**
     * Called by the fragment's onDestroy for every tile in the list.
     */
    @Override
    public void onDestroy() {
        if(tileImage != null) {
            clearImage();
        }
        story = null;
    }

    @Override
    public String getImageUrl() {
        return imageURL;
    }

    private void populateView() {
        tileTitleText.setText(story.getTitle());
    }

    private void populateImage(Bitmap bmp) {
    	this.imageBmp = bmp;
        // Stores the bitmap and shows it in the image view.
        if(tileImage != null) {
        	tileImage.setImageBitmap(bmp);
        }
    }

    @Override
    public void imageLoading(String id) {

    }


    @Override
    public void imageLoaded(Bitmap bmp, String imgUrl) {
        populateImage(bmp);
    }

    @Override
    public void imageLoadedError(String exception) {
    }

}
