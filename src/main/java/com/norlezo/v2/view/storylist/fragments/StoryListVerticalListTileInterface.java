/*
 * Common base for both tile kinds. It is a RelativeLayout and also an ImageLoadedCallback. That
 * lets the fragment add either kind to its list, pass it to the image loader, and cast list
 * children back to it for clearing and destroying.
 */
package com.norlezo.v2.view.storylist.fragments;

import android.content.Context;
import android.widget.RelativeLayout;

import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.StoryModel;

/**
 * Package-private, so only this package's tiles and fragment use it.
 */
abstract class StoryListVerticalListTileInterface extends RelativeLayout implements ImageLoadedCallback
{

	public StoryListVerticalListTileInterface(Context context) {
		super(context);
	}

    public abstract void setStory(StoryModel story, String imageUrl);

    public abstract void clearImage();

    public abstract void setVideoPlayVisible();

    public abstract void hideImage();

    public abstract void onDestroy();

    public abstract String getImageUrl();


}
