/*
 * The larger first tile of the list. It shows a category label, the title and a plain-text
 * description made from the story's HTML, beside an image area and a video-play overlay. It
 * follows the same call order as the plain tile, with one extra step: setCategory must come before
 * setStory, because populateView reads category only at that moment. The fragment keeps that
 * order. The bitmap arrives through imageLoaded.
 */
package com.norlezo.v2.view.storylist.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.StoryModel;

public class StoryListVerticalListTopTile extends StoryListVerticalListTileInterface {

    private String imageURL;
    private StoryModel story;
    private LayoutInflater inflater;
    private View view;
    private TextView tileTitleText;
    private TextView categoryText;
    private TextView tileDescriptionText;
    private ImageView tileImage;
    private RelativeLayout videoPlay;
    private RelativeLayout imageHolder;
    /**
     * Defaults to an empty string, so the label is blank if setCategory is never called.
     */
    private String category="";
    private Bitmap imageBmp = null;

    private String TAG = "StoryListVerticalListTopTile";

    public StoryListVerticalListTopTile(Context _context) {
        super(_context);
        inflater  = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (View)inflater.inflate(R.layout.story_list_vertical_list_top_tile, this);
        tileTitleText = (TextView)view.findViewById(R.id.tileTitleText);
        categoryText = (TextView)view.findViewById(R.id.categoryText);
        tileDescriptionText = (TextView)view.findViewById(R.id.tileDescriptionText);
        tileImage = (ImageView)view.findViewById(R.id.tileImage);
        videoPlay = (RelativeLayout)view.findViewById(R.id.videoPlay);
        imageHolder = (RelativeLayout) view.findViewById(R.id.imageHolder);
        if(imageBmp != null) {
        	tileImage.setImageBitmap(imageBmp);
        }
    }

    @Override
    public void setStory(StoryModel _story, String _imageURL) {
        story = _story;
        imageURL = _imageURL;

        // story must be non-null, because populateView reads its title and description.
        populateView();
    }

    @Override
    public void setVideoPlayVisible() {
        videoPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearImage() {
        tileImage.setImageDrawable(null);
        tileImage.setImageResource(this.getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void hideImage() {
        // The category label is hidden together with the image area, so no label remains without
        // an image.
        imageHolder.setVisibility(View.GONE);
        categoryText.setVisibility(View.GONE);
    }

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

    public void setCategory(String cat)
    {
        // Only stored here. It reaches the view on the next setStory.
        category = cat;
    }
    private void populateView() {

        tileTitleText.setText(story.getTitle());
        categoryText.setText(category);

		// The HTML is reduced to plain text with "..." appended. A null description leaves the
		// text view as inflated.
		if (story.getDescription() != null) {
			tileDescriptionText.setText(Html.fromHtml(story.getDescription()).toString()+"...");
		}
    }

    private void populateImage(Bitmap bmp) {
    	// Keeps the bitmap, then shows it once the image view exists.
    	this.imageBmp = bmp;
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
