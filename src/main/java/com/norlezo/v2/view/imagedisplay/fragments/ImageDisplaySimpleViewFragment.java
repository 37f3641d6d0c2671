/*
 * Shows one large zoomable image with its title over a horizontal strip of thumbnails, or runs a
 * timed slideshow that hides the strip. Images come from the display's fixed image list, or, when
 * there are none, from a feed loaded through the data service. requestedMainImage names the large
 * image wanted now: showImage asks the service to load only when its argument matches, and
 * imageLoaded applies only a bitmap whose URL plus "-large" matches, so callers set
 * requestedMainImage before calling showImage. A progress dialog opens on resume or selection and
 * is dismissed on load or error. In slideshow mode each finished load posts loadNextImage, which
 * advances currentIndex and requests the next image.
 */
package com.norlezo.v2.view.imagedisplay.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.MediaGroupModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.FixedImage;
import com.norlezo.v2.model.manifest.ImageDisplay;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.StringUtility;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.imagedisplay.ImageDisplayActivity;
import com.norlezo.v2.view.imagedisplay.views.LoadableImageView;
import com.squareup.wire.Wire;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class ImageDisplaySimpleViewFragment extends ServiceBindingFragment implements
		ImageLoadedCallback, FeedsProvider.FeedsLoadedCallback, LoadableImageView.LoadableLoadedCallback {
	
	private String TAG = "ImageDisplaySimpleViewFragment";
	private ImageViewTouch mainImage;
	private TextView descriptionText;
	private HListView scroller;
    /**
     * Large-image id currently wanted; it starts empty, so no image matches until a branch sets
     * it.
     */
    private String requestedMainImage = "";

	private ArrayList<NamedImage> images = new ArrayList<NamedImage>();

	private ImageDisplayActivity parent;

	private ProgressDialog progressDialog;
	/**
	 * Large id of the image shown before the latest click, handed to Model.destroyImage once the
	 * new image is on screen.
	 */
	private String prevMainImage = "";

	private int loaded = 1;

	/**
	 * Index into images of the image being shown; imageLoaded reads the title from it.
	 */
	private int currentIndex = 0;
	private Handler handler = new Handler();
	private boolean isAnimating = false;
	/**
	 * Delay in milliseconds between a slide arriving and the next one being requested.
	 */
	private int animateSpeed = 0;
	private ImageListAdapter scrollerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.image_display_simple_view_fragment, container);
		scroller = (HListView) view.findViewById(R.id.imageSliderScroll);
		mainImage = (ImageViewTouch)view.findViewById(R.id.mainImage);
		mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		
		final ImageView showButton = (ImageView)view.findViewById(R.id.showDescription);
		final ImageView hideButton = (ImageView)view.findViewById(R.id.hideDescription);
		descriptionText = (TextView)view.findViewById(R.id.descriptionText);
	    
		parent = (ImageDisplayActivity) getActivity();
		
		// Wire.get returns the default when the manifest leaves IsAnimation unset.
		isAnimating = Wire.get(parent.display.Settings.ImageDisplay.IsAnimation, ImageDisplay.DEFAULT_ISANIMATION);
		animateSpeed = parent.display.Settings.ImageDisplay.AnimationSpeed;
		
		// A fixed image uses one cleaned URL for both thumbnail and large view, and only the ids
		// differ: URL "u" gives "u-small" and "u-large".
		if (parent.display.Settings.ImageDisplay.FixedImages.size() > 0) {
			for (FixedImage fi : parent.display.Settings.ImageDisplay.FixedImages) {
				
				String cleanUrl = StringUtility.replaceRAND(fi.Url);
				images.add(new NamedImage(cleanUrl, 
							 			  cleanUrl, 
										  cleanUrl + "-small",
										  cleanUrl + "-large",
										  fi.Title));
			}
		}
        Log.d(TAG, "onCreate width=" + AppConstants.DEVICE_WIDTH);
		
		// With two or more images the slider is built; with one, it is shown alone and the strip
		// hidden; with none, a feed load is started with this fragment as the callback.
		// serviceConnected repeats this branching for the case where the service is not bound yet.
		if (dataService != null) {
			if (images.size() >= 2) {
				updateSlider();			
			} else if (images.size() > 0) {
			
		        requestedMainImage = images.get(0).largeId;
				showImage(images.get(0));
				scroller.setVisibility(View.GONE);
			} else {
				dataService.loadFeedDataForDisplay(parent.display, "0", "*", true, this);
			}
		}
		
		
		hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				descriptionText.setVisibility(View.INVISIBLE);
 				showButton.setVisibility(View.VISIBLE);
 				hideButton.setVisibility(View.GONE);
			}
		});
		
		showButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				descriptionText.setVisibility(View.VISIBLE);
				showButton.setVisibility(View.GONE);
 				hideButton.setVisibility(View.VISIBLE);
			}
		});
		 
		scroller.setLongClickable(false);
        // The strip height is a third of the device width, matching the thumbnail size requested
        // in getView.
        scrollerUpdateLayout();
		scroller.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NamedImage ni = images.get(position);
				// Clicking the image already requested does nothing, so no extra dialog or reload
				// is made.
				if (!requestedMainImage.equals(ni.largeId)) {
					Log.d(TAG,"setOnItemClickListener dialog");
					if (progressDialog == null) {
						progressDialog = ProgressDialog.show(getActivity(), "", "Loading Large Image View ...", true);
						progressDialog.setCancelable(true);
					}
					
					prevMainImage = requestedMainImage;
					requestedMainImage = ni.largeId;
					// Set before showImage, since an image already loaded is shown, with the title
					// at currentIndex, before showImage returns.
					currentIndex = position;
					showImage(ni);
					// Scrolls the strip so that the thumbnail before the clicked one comes first;
					// position 0 leaves the strip as it is.
					if (position > 0)
						scroller.setSelection(position-1);
				}
			}
		});
		return view;
	}

    public void scrollerUpdateLayout(){
        // For a device width of 1080 the strip is 360 pixels high, pinned to the bottom of the
        // parent.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConstants.DEVICE_WIDTH / 3);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scroller.setLayoutParams(layout);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Drops a pending slideshow step so no image is requested while paused.
		if (isAnimating)
			handler.removeCallbacks(loadNextImage);
		if (mainImage != null) {
			// Clears the main view while paused; onResume goes through serviceConnected, which
			// requests the image again.
			mainImage.setImageDrawable(null);
			mainImage.setImageBitmap(null);
			mainImage.setImageResource(android.R.color.transparent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the dialog on each resume unless one is already open; imageLoaded or
		// imageLoadedError closes it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(getActivity(), "", "Loading Large Image View ...", true);
			progressDialog.setCancelable(true);
		}
		// Reuses the bound service if there is one; otherwise binding is started, and
		// serviceConnected handles the bound service.
		if (isServiceConnected) {
			serviceConnected();
		} else {
			bindDataService();
		}

	}

	@Override
	protected void serviceConnected() {
		// getActivity is null once the fragment is detached, and then nothing is requested.
		if (images.size() > 0 && getActivity() != null) {
			if (images.size() >= 2) {
				updateSlider();			
			} else {
			
				requestedMainImage = images.get(0).largeId;
				showImage(images.get(0));
				scroller.setVisibility(View.GONE);
			}
		} else if(getActivity() != null) {
			dataService.loadFeedDataForDisplay(parent.display, "0", "*", true, this);
		}
	}

	@Override
	public void onAttach(Activity parent) {
		super.onAttach(parent);
	}

	/**
	 * In slideshow mode only the image at currentIndex is requested. Otherwise a new adapter is
	 * built over the same images list and the dialog opened before the main image is requested.
	 */
	private void updateSlider() {
		if (isAnimating) {
			scroller.setVisibility(View.GONE);
			requestedMainImage = images.get(currentIndex).largeId;
			showImage(images.get(currentIndex));
		} else {
			scroller.setVisibility(View.VISIBLE);
			scrollerAdapter = new ImageListAdapter(images);
			scroller.setAdapter(scrollerAdapter);
			scrollerAdapter.notifyDataSetChanged();
		
			if (images.size() > 0) {
				if (requestedMainImage != null)
					requestedMainImage = images.get(currentIndex).largeId;
				if (progressDialog == null) {
					Log.d(TAG,"updateSlider dialog");
					progressDialog = ProgressDialog.show(getActivity(), "", "Loading Large Image View ...", true);
					progressDialog.setCancelable(true);
				}
				
				showImage(images.get(currentIndex));
			}
		}
	}

	/**
	 * The result arrives in imageLoaded or imageLoadedError on this fragment; the large image is
	 * requested at the device width in both dimensions.
	 */
	private void showImage(NamedImage img) {
		if (requestedMainImage.equals(img.largeId))
			dataService.loadImageFromURL(img.largeId,
					img.urlLarge,
					-1,
					AppConstants.DEVICE_WIDTH,
					AppConstants.DEVICE_WIDTH,
					this);
	}

	@Override
	public void LoadableLoaded(Bitmap bmp) {
	}

	@Override
	public void LoadableLoadedError(String exception) {
	}

	@Override
	public void reloadData() {
	}
	

	@Override
	public void imageLoaded(final Bitmap bmp, final String imgUrl) {
		// These callbacks come from the data service. images is nulled in onDestroy, so every
		// handler checks it before use. Only the image last requested is shown: its id is its
		// URL plus "-large", and an earlier load that arrives late is dropped.
		if (images != null && mainImage != null && descriptionText != null && requestedMainImage.equals(imgUrl + "-large")) { // because this comes from a webservice, the parent could actually be destroyed
			mainImage.setImageBitmap(bmp);
			// The title is taken from currentIndex, not from imgUrl, so currentIndex must point at
			// the requested image.
			descriptionText.setText(images.get(currentIndex).title);
			
			if (isAnimating) {
				// The next slide is scheduled only after this one has arrived, so a slow load
				// delays the slideshow rather than skipping images.
				handler.postDelayed(loadNextImage, animateSpeed);
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The earlier image is released only after its replacement is displayed.
			if (prevMainImage != "")
				Model.destroyImage(prevMainImage);
		}
	}	
	
	@Override
	public void imageLoading(final String id) {
		if (getActivity() != null) {		
			// The dialog is created on the UI thread.
			getActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// if our progress dialog needs to be shown try again.		
					if (progressDialog == null && requestedMainImage.equals(id) &&
							!Wire.get(parent.display.Settings.ImageDisplay.IsAnimation, ImageDisplay.DEFAULT_ISANIMATION)) {
						Log.d(TAG,"imageLoading dialog");
						progressDialog = ProgressDialog.show(getActivity(), "", "Loading Large Image View ...", true);
						progressDialog.setCancelable(true);
					}
				}
			});
		}
	}

	@Override	
	public void imageLoadedError(String exception) {
		// On failure the dialog closes first; the alert is shown only while the fragment is
		// attached.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;			
		}
			
		if (getActivity() != null) {
   		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("Error");
			adb.setMessage("Unable to load image. " + exception);
			adb.setPositiveButton("OK", null);
			adb.show();
		}
	}
	
	@Override
	public void feedLoaded(ChannelModel channel) {
		if (images != null) {
			// Stories with no image media group are skipped.
			for (StoryModel sm : channel.getStories()) {
				if (sm.getImageMediaGroup() != null) {
					
					MediaGroupModel imageMediaGroup = sm.getImageMediaGroup();
					sm.getImageMediaGroup();
					String cleanOriginal = StringUtility.replaceRAND(imageMediaGroup.getImageURLbyType("Original"));
					
					imageMediaGroup = sm.getImageMediaGroup();
					sm.getImageMediaGroup();
					String cleanThumb = StringUtility.replaceRAND(imageMediaGroup.getImageURLbyType("Thumb"));
					
					// Thumbnails use the "Thumb" URL and the large view the "Original" URL; the
					// large id is the original URL plus "-large", which is the form imageLoaded
					// checks against.
					images.add(new NamedImage(cleanThumb, 
											  cleanOriginal, 
								  			  cleanThumb + "-small",
								  			  cleanOriginal + "-large",
								  			  sm.getTitle()));
				}
			}
			// Uses the same branching as onCreateView, but with no image stories nothing is
			// requested.
			if (getActivity() != null) {
				if (isServiceConnected) {
					if (images.size() >= 2) {
						updateSlider();			
					} else if (images.size() > 0) {

				        requestedMainImage = images.get(0).largeId;
						showImage(images.get(0));
						scroller.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void feedError(String displayId, String error) {
	}

	@Override
	public void onStop() {
		super.onStop();
		if (scroller != null) {
			// Releases the image held by each thumbnail tile currently laid out in the strip.
			for (int i = 0; i < scroller.getChildCount(); i++) {
				View view = scroller.getChildAt(i);
				LoadableImageView liv = (LoadableImageView) view.findViewById(R.id.imageView);
				if (liv != null)
					liv.clearImage();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;			
		}
		// Late service callbacks such as feedLoaded, imageLoaded and loadNextImage check images
		// and do nothing once it is null.
		images = null;
	}

	/**
	 * Holds the fragment's own list instance, so images added to it show up after
	 * notifyDataSetChanged.
	 */
	private class ImageListAdapter extends BaseAdapter {

		ArrayList<NamedImage> imagesList;

		public ImageListAdapter(ArrayList<NamedImage> imagesList) {
			this.imagesList = imagesList;
		}

		@Override
		public int getCount() {
			return imagesList.size();
		}

		@Override
		public Object getItem(int position) {
			return imagesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Each call inflates a new tile; convertView is not reused.
			View retval = LayoutInflater.from(getActivity()).inflate(
					R.layout.image_display_tile, null);

			LoadableImageView liv = (LoadableImageView) retval
					.findViewById(R.id.imageView);
			NamedImage ni = (NamedImage) getItem(position);
			
			liv.setPadding(3, 3, 3, 3);
			// Each thumbnail is requested as a square a third of the device width, keyed by
			// smallId; the LoadableLoaded callbacks on this fragment do nothing.
			liv.requestImage(dataService,
					AppConstants.DEVICE_WIDTH / 3,
					AppConstants.DEVICE_WIDTH / 3,
					ni.smallId,
					ni.urlSmall, ImageDisplaySimpleViewFragment.this);
			liv.setContentDescription(ni.title);
			return retval;
		}
	}
	
	/**
	 * Advances and wraps: with three images, index 2 becomes 3 and then wraps to 0.
	 */
	private Runnable loadNextImage = new Runnable() {
		@Override
		public void run() {
			if (images != null) {
				currentIndex++;
				if (currentIndex >= images.size()) {
					currentIndex = 0;
				}
				requestedMainImage = images.get(currentIndex).largeId;
				showImage(images.get(currentIndex));
			}
		}
	};

	private class NamedImage {

		public String largeId;
		public String smallId;
		public String urlSmall;
		public String urlLarge;
		public String title;

		/**
		 * The constructor takes urlSmall, urlLarge, smallId, largeId and title in that order,
		 * which differs from the field order; callers pass them positionally.
		 */
		public NamedImage(String urlSmall, String urlLarge, String smallId,
				String largeId, String title) {
			this.urlSmall = urlSmall;
			this.urlLarge = urlLarge;
			this.smallId = smallId;
			this.largeId = largeId;
			this.title = title;
		}
	}
}
