/*
 * Renders one menu entry as a tile with a title, an image and a video-play overlay. setDisplay
 * sets the title, picks a scale mode on non-tablet devices and resolves an image. The image comes
 * from a configured or default tile asset in the manifest, a fixed image, or an asynchronous feed
 * or MultiCat load. The tile acts as its own image and feed callback: feedLoaded requests the
 * first story's thumbnail and shows the overlay when that story has video. A feed error or a story
 * without an image falls back to the manifest's default tile for the display type.
 */
package com.norlezo.v2.view.menu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.MediaGroupModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.DefaultTileInfo;
import com.norlezo.v2.model.manifest.MultiCat;
import com.norlezo.v2.model.manifest.StoryList;
import com.norlezo.v2.model.manifest.ThumbnailZoomMode;
import com.norlezo.v2.model.manifest.Tile;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.V2Settings;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.ManifestUtilty;
import com.norlezo.v2.util.StringUtility;
import com.squareup.wire.Wire;

import java.util.List;

public class MenuVerticalListTile extends RelativeLayout implements ImageLoadedCallback, FeedsProvider.FeedsLoadedCallback {	
	private final String TAG = "MenuVerticalListTile";
	
	private Context context;
	LayoutInflater inflater;
	private View view;

	private TextView titleText;
	private ImageView storyImage;
	private RelativeLayout videoPlay;

	private DataService dataService = null;
	private int tileIndex;
	/**
	 * Asset version sent with image requests; getImageUrl sets it only when it picks a manifest
	 * tile, and it stays -1 otherwise.
	 */
	private int tileVersion = -1;
    
	public MenuVerticalListTile(Context context) {
		super(context);
		
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.menu_vertical_list_tile, this);
		storyImage = (ImageView) view.findViewById(R.id.menuImage);
		titleText = (TextView) view.findViewById(R.id.menuTitleText);
		videoPlay = (RelativeLayout) view.findViewById(R.id.videoPlay);
		
		// Stays -1 until setDisplay stores the adapter position.
		tileIndex = -1;
	}

	public void setDisplay(V2Display display, DataService dataService, int index, ThumbnailZoomMode thumbZoomMode) {
		this.dataService = dataService;
		// Only dataService has been assigned before this throws; title and image are left as they
		// were.
		if(this.dataService == null){
            throw new NullPointerException("Data Service must not be null");
        }
		tileIndex = index;

		// Tablets keep the layout's scale type. On phones, a null or app-default mode follows the
		// manifest-wide ThumbnailZoom setting, and only ZoomThumbnailToFit switches to
		// CENTER_CROP.
		if (!isTabletDevice(context)) {
			if (thumbZoomMode == null || thumbZoomMode == ThumbnailZoomMode.AppDefaultThumbnailZoomMode) {
				if (Model.getManifest() != null) {
					if (Wire.get(Model.getManifest().Settings.ThumbnailZoom, V2Settings.DEFAULT_THUMBNAILZOOM) == ThumbnailZoomMode.ZoomThumbnailToFit) {
						storyImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}				
			} else if (thumbZoomMode == ThumbnailZoomMode.ZoomThumbnailToFit) {
				storyImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		populateFields(display);
        loadImage(true, display);
	}

	/**
	 * True only when the screen size bucket is exactly LARGE and the density is one of four
	 * values. An XLARGE screen, or a large screen at 480 dpi, gives false. The context must be an
	 * Activity for the cast below.
	 */
	private boolean isTabletDevice(Context activityContext) {
	    // Verifies if the Generalized Size of the device is LARGE to be 
	    // considered a Tablet 
	    boolean device_large = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_LARGE);

	    // If Large, only these Generalized Densities count as a Tablet 
	    if (device_large) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        Activity activity = (Activity) activityContext;
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	        //MDPI=160, HDPI=240, TV=213, XHDPI=320 
	        if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT 
	                || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH 
	                || metrics.densityDpi == DisplayMetrics.DENSITY_TV 
	                || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) { 
	            return true;
	        } 
	    } 
	    return false; 
	}
	
	private void loadImage(boolean checkForStoryImage, V2Display display) {
        // Reset first so that a fixed image URL, which sets no version, is not sent with a version
        // left from an earlier binding.
        tileVersion = -1;
        String imgUrl = this.getImageUrl(checkForStoryImage, display);
        Log.d(TAG, "loadImage + " + display.Name + " - " + imgUrl);
        // A null URL means the image will arrive through a callback or not at all. The same
        // rewritten string serves as both request id and URL, with a square DEVICE_WIDTH size.
        if(imgUrl != null){
        	imgUrl = StringUtility.replaceRAND(imgUrl);
	        dataService.loadImageFromURL(imgUrl, imgUrl, tileVersion, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, this);
        }
    }

    private String getImageUrl(boolean checkForStoryImage, V2Display display){
        try {
            //If option is set use the displays configured tile
            if(((display.DisplayType.equals("StoryList") && Wire.get(display.Settings.StoryList.UseDisplayTile, StoryList.DEFAULT_USEDISPLAYTILE)) ||
                (display.DisplayType.equals("MultiCat") && Wire.get(display.Settings.MultiCat.UseDisplayTile, MultiCat.DEFAULT_USEDISPLAYTILE))) &&
                (display.TileID != null && display.TileID > 0)){
                // When UseDisplayTile is set but the tile ID is not found, none of the later
                // branches is tried and the method returns null.
                Tile t = ManifestUtilty.getTileById(display.TileID);
                if(t != null){
                	tileVersion = Wire.get(t.Version, Tile.DEFAULT_VERSION);
                    return Model.getManifest().Urls.AssetRoot + t.SmallTileFilename;
                }
            }else if(checkForStoryImage && (display.DisplayType.equals("StoryList") || display.DisplayType.equals("ImageDisplay"))) {
                // Only the first fixed image is used. StoryList displays, and ImageDisplay
                // displays without fixed images, get an async newest-story load instead and return
                // null.
                if(display.DisplayType.equals("ImageDisplay") && display.Settings.ImageDisplay.FixedImages.size() > 0){
                    return display.Settings.ImageDisplay.FixedImages.get(0).Url;
                }
                //If no image in the object then check the latest story
                dataService.loadFeedDataForDisplay(display, "0", "1", true, this);
            }else if(display.DisplayType.equals("MultiCat")){
            	// A MultiCat without its own display tile always loads asynchronously, and this
            	// tile receives the result.
            	Log.d(TAG, "Load Multicat - " + display.DisplayID);
            	dataService.loadMultiCatDisplayData(display, this);
            }else if(display.TileID != null  && display.TileID > 0){
                Tile t = ManifestUtilty.getTileById(display.TileID);
                if(t != null){
                	tileVersion = Wire.get(t.Version, Tile.DEFAULT_VERSION);
                    return Model.getManifest().Urls.AssetRoot + t.SmallTileFilename;
                }
            }else if(display.TileID == null  || display.TileID <= 0){
                // When several defaults share the type the last one wins. With no match, -1 is
                // looked up, which normally finds no tile.
                int defaultTileId = -1;
                List<DefaultTileInfo> defaultTiles = Model.getManifest().Tiles.Defaults;
                for(DefaultTileInfo d : defaultTiles){
                    if(d.DisplayType.equals(display.DisplayType)){
                        defaultTileId = d.TileID;
                    }
                }
                Tile t = ManifestUtilty.getTileById(defaultTileId);
                if(t != null){
                	tileVersion = Wire.get(t.Version, Tile.DEFAULT_VERSION);
                    return Model.getManifest().Urls.AssetRoot + t.SmallTileFilename;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "error - " + e.getMessage());
        }
        return null;
    }

	/**
	 * Drops only the image; the title and overlay are left unchanged.
	 */
	public void clearImage() {
		storyImage.setImageDrawable(null);
		storyImage.setImageResource(this.getResources().getColor(android.R.color.transparent));			
	}
	private void populateFields(V2Display display ) {
		titleText.setText( display.Name);
	}
	@Override
	public void imageLoading(String id) {
	}
	
	@Override
	public void imageLoaded(Bitmap bmp, String imgUrl) {
		storyImage.setImageBitmap(bmp);
	}

	@Override
	public void imageLoadedError(String exception) {
	}

	@Override
	public void feedLoaded(ChannelModel model) {
		Log.d(TAG, "feedLoaded " + model.getDisplayId());
		boolean imageRequested = false;
    	// Only the first story is used.
    	if(model.getStories().size() > 0){
            StoryModel story = (StoryModel) model.getStories().get(0);
            if(story.getImageMediaGroup() != null){
                MediaGroupModel imageMediaGroup = story.getImageMediaGroup();
                String imgUrl = null;
                imgUrl = imageMediaGroup.getImageURLbyType("Thumb");
                imgUrl = StringUtility.replaceRAND(imgUrl);
                Log.d(TAG, "feedLoaded imageRequest=" + imgUrl);
                // Feed thumbnails are requested with version -1, not a manifest tile version.
                dataService.loadImageFromURL(imgUrl, imgUrl, -1, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, this);
                imageRequested = true;
            }
            if(story.getVideoMediaGroup() != null){
                if(story.getVideoMediaGroup().getMediaContentList() != null && story.getVideoMediaGroup().getMediaContentList().size() > 0){
                	// The overlay is only ever shown here; clear is what hides it again.
                	videoPlay.setVisibility(View.VISIBLE);
                }
            }
        }
    	if (!imageRequested) {
    		// Reached when there are no stories or the first story has no image media group.
    		loadDefaultTile(model.getDisplayId());
    	}
	}

	@Override
	public void feedError(String displayId, String error) {
		Log.d(TAG, "feedError " + error);
		loadDefaultTile(displayId);
	}
	
	private void loadDefaultTile(String displayId) {
		List<V2Display> displays = Model.getManifest().Displays;
        // The id must be numeric; parseInt throws here otherwise, and nothing in this method
        // catches it. Only the manifest's top-level Displays list is searched.
        V2Display display = ManifestUtilty.searchforDisplayById(Integer.parseInt(displayId), displays);

        if (display != null) {
            int defaultTileId = -1;
            List<DefaultTileInfo> defaultTiles = Model.getManifest().Tiles.Defaults;
            for(DefaultTileInfo d : defaultTiles){
                if(d.DisplayType.equals(display.DisplayType)){
                    // Same last-match default lookup as in getImageUrl; with no match or no
                    // display, nothing is loaded.
                    defaultTileId = d.TileID;
                }
            }
            Tile t = ManifestUtilty.getTileById(defaultTileId);
            if(t != null){
                String url = Model.getManifest().Urls.AssetRoot + t.SmallTileFilename;
                dataService.loadImageFromURL(url, url, Wire.get(t.Version, Tile.DEFAULT_VERSION), AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, this);
            }
        }

	}

	/**
	 * Used before rebinding a recycled tile. It resets the image, title and play overlay but
	 * leaves the scale type as it was.
	 */
	public void clear() {
		storyImage.setImageDrawable(null);
		storyImage.setImageResource(this.getResources().getColor(android.R.color.transparent));
		titleText.setText("");
		videoPlay.setVisibility(View.GONE);
	}
}
