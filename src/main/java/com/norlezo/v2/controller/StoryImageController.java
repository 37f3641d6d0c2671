package com.norlezo.v2.controller;

import android.util.Log;

import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.service.providers.StoryImageProvider;

/**
 * Images shown now and background preloads go through separate providers.
 */
public class StoryImageController {

	private String TAG = "StoryImageController";

	private StoryImageProvider storyImageProvider;
	private StoryImageProvider backLoadingImageProvider;
	
	public StoryImageController(){
		storyImageProvider	= new StoryImageProvider();
		backLoadingImageProvider	= new StoryImageProvider();
	}
	
	/**
	 * load the image from URL (checks to see if image has already been loaded, if not, loads the 
	 * image with the provider) - 
	 * will return a response with the image loaded in.
	 */
	public void loadImageFromURL(String nid, String url, int tileVersion, int requestWidth, int requestHeight, ImageLoadedCallback imageLoadCallback){

		//check to see if image has been loaded and is not loading anymore
		if(Model.hasImage(nid) && !Model.isImageLoading(nid)){
			
			//check to see if the bitmap for the image has not been recycled
			if(Model.getImage(nid).isRecycled()){
				
				//need to load in image again
				Log.d(TAG, "image was recycled");
				// A recycled bitmap cannot be drawn, so the image is fetched again.
				storyImageProvider.loadImageWithCallback(nid, url, tileVersion, requestWidth, requestHeight, imageLoadCallback);
				
			}else{

				//image is loaded
				if(imageLoadCallback!=null){
					imageLoadCallback.imageLoaded(Model.getImage(nid), url);
				}
			}
			
		}else if (Model.isImageLoading(nid) && Model.hasImage(nid)){
			
			//image is already in the process of loading
			if(imageLoadCallback!=null){
				imageLoadCallback.imageLoading(nid);
				// The callback is queued on the model for the load already running, instead of
				// starting a second load. A null callback queues nothing.
				Model.addImageCallback(nid, imageLoadCallback);
			}

		}else{
			
			//image does not exist or is not loading. load with provider
			storyImageProvider.loadImageWithCallback(nid, url, tileVersion, requestWidth, requestHeight, imageLoadCallback);
		}
	}

	
	/**
	 * Preloads only images the model does not hold. An image already held is skipped, even if it
	 * is recycled or still loading.
	 */
	public void backLoadImageFromURL(String nid, String url, int tileVersion, int requestWidth, int requestHeight, ImageLoadedCallback imageLoadCallback){

		if(!Model.hasImage(nid)){
			backLoadingImageProvider.loadImageWithCallback(nid, url, tileVersion, requestWidth, requestHeight, imageLoadCallback);
		}
	}

}
