/*
 * Shows one classified ad, chosen by position from a list that the data service loads from a URL,
 * in a WebView with a title, a position counter, a row of images and call, e-mail and map buttons.
 * onCreateView binds the service, wires the listeners and calls reloadData. reloadData's
 * background thread waits on a one-shot latch that serviceConnected releases, then asks the
 * service to load the list. The service answers through adPayLoaded, which moves to the UI thread,
 * picks the ad and fills the views. The share, call, e-mail and map handlers check the shared ad
 * field for null, so they do nothing until that load has finished.
 */
package com.norlezo.v2.view.adpay.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.AdPayAdModel;
import com.norlezo.v2.model.AdPayListModel;
import com.norlezo.v2.service.providers.AdPayProvider;
import com.norlezo.v2.view.adpay.AdPayAdActivity;
import com.norlezo.v2.view.adpay.AdPayMapActivity;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.video.VideoActivity;

import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public class AdPayAdFragment extends ServiceBindingFragment implements AdPayProvider.AdPayLoadedCallback {

	/**
	 * Zero-based position of this ad in the loaded list; adMaxIndex is only shown as the total in
	 * the counter.
	 */
	private int adIndex;
	private int adMaxIndex;
	public WebView getWebView() { return content; }
	private String url;
	private WebView content = null;
	/**
	 * Text zoom percentage for the WebView, moved in steps of 25 and kept between 50 and 300.
	 */
	private int contentZoom = 100;
	private LayoutInflater inflater;
	private View view;
	private TextView titleText;
	private TextView currentLocationText;
	private ImageView shareArticle;
	private Button shrinkText;
	private Button growText;
	private LinearLayout adPayImages;
	private AdPayAdModel ad;
	private ImageView adPayLinkMap;
	private ImageView adPayLinkCall;
	private ImageView adPayLinkEmail;
	private AdPayAdActivity parent;
	/**
	 * Starts at count 1 and is released once by serviceConnected, so the loader thread calls
	 * dataService only after the service is bound; it is never reset, so later waits return at
	 * once.
	 */
	private CountDownLatch serviceLatch;
	
	public AdPayAdFragment() {
		serviceLatch = new CountDownLatch(1);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		
		bindDataService();
		
		view = inflater.inflate(R.layout.ad_pay_ad_fragment, container, false);
		
		content = (WebView)view.findViewById(R.id.storyContent);

		titleText = (TextView)view.findViewById(R.id.title);
		currentLocationText = (TextView)view.findViewById(R.id.currentLocation);
		shareArticle = (ImageView)view.findViewById(R.id.shareArticle);
		shrinkText = (Button)view.findViewById(R.id.shrinkText);
		growText = (Button)view.findViewById(R.id.growText);
		adPayImages = (LinearLayout)view.findViewById(R.id.adPayImages);
		adPayLinkCall = (ImageView)view.findViewById(R.id.adPayLinkCall);
		adPayLinkEmail = (ImageView)view.findViewById(R.id.adPayLinkEmail);
		adPayLinkMap = (ImageView)view.findViewById(R.id.adPayLinkMap);
		
		parent = (AdPayAdActivity)getActivity();
		// The arguments hold longs that are narrowed to int; Bundle.getLong gives 0 for a missing
		// key and getString gives null.
		adIndex = (int)getArguments().getLong("adIndex");
		adMaxIndex = (int)getArguments().getLong("adMaxIndex");
		url = getArguments().getString("adUrl");
		
		// For example adIndex 0 and adMaxIndex 12 show "1 of 12".
		currentLocationText.setText((adIndex + 1) + " of " + adMaxIndex);
		
		growText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// From the default 100, eight taps reach 300, and further taps stay at 300.
				contentZoom += 25;
				
				if (contentZoom > 300) { contentZoom = 300; }
				
				content.getSettings().setTextZoom(contentZoom);
			}
			
		});
		
		shrinkText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// From the default 100, two taps reach 50, and further taps stay at 50.
				contentZoom -= 25;
				
				if (contentZoom < 50) { contentZoom = 50; }
				
				content.getSettings().setTextZoom(contentZoom);
			}
			
		});
		
		shareArticle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View share) {
				if (ad != null) {
					final int shareIntentFlag;
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					
					// this is available in api version 21+, if we want to
					// support older versions we'd have to check the OS version
					// or check for this field via introspection and just avoid it if we don't have it
					shareIntentFlag = Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
					
					i.addFlags(shareIntentFlag);
					// The ad title goes out as the subject and the ad link as the body.
					i.putExtra(Intent.EXTRA_SUBJECT, ad.getTitle());
					i.putExtra(Intent.EXTRA_TEXT, ad.getLink());
					
					startActivity(Intent.createChooser(i, "Share Via..."));
				}
			}
		});

		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView  view, String url) {
				// Links with the custom video scheme are rewritten to http, logged with the stats
				// handler and played in VideoActivity; returning true stops the WebView from
				// loading them, while every other URL returns false and loads in place.
				if (url.startsWith("videoactivity://")) {
					Intent i = new Intent(parent, VideoActivity.class);
					i.putExtra("VideoUrl", url.replace("videoactivity://", "http://"));
					
					TreeMap<String,String> mediaParams = new TreeMap<String,String>();
					mediaParams.put("DisplayName", ad.getTitle());
					mediaParams.put("URL", url.replace("videoactivity://", "http://"));
					
					((NorleZoApplication) getActivity().getApplication()).getStatsHandler().onMultiMediaPlayed("VIDEO_PLAYED", mediaParams);
					
					startActivity(i);
					return true;
				} else {
					return false;
				}
			}
		});
		
		// Let the WebView handle access to history
		view.setOnKeyListener(new View.OnKeyListener(){

        	@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back is consumed while the WebView has history; goBack runs only on key up, so
                // one press steps back once, and returning true for the key down too keeps the
                // activity from closing.
                if (keyCode == KeyEvent.KEYCODE_BACK && content.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        content.goBack();
                    }
                    return true;
                }
                
                return false;
			}
            
        });
		
		adPayLinkCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from building or starting the dial intent shows an alert instead,
				// for example when no app can handle ACTION_DIAL.
				try {
					if (ad != null) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + ad.getUserPhone()));
						startActivity(intent);
					}
				} catch (Exception e) {
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
					alt_bld.setTitle("Call Phone Number").setMessage("Sorry, this phone number cannot be called.").setPositiveButton("Continue", null);

					alt_bld.show();
				}
			}
			
		});
		
		adPayLinkEmail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (ad != null) {
					Intent msg = new Intent(android.content.Intent.ACTION_SEND);    
					msg.setType("text/plain");    
					// EXTRA_EMAIL expects an array of addresses; the body is left empty for the
					// user to write.
					msg.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ad.getUserEmail()}); 
					msg.putExtra(android.content.Intent.EXTRA_SUBJECT, ad.getAdTitle());    
					msg.putExtra(android.content.Intent.EXTRA_TEXT, "");

					startActivity(Intent.createChooser(msg, "Send E-mail"));
				} 
			}
			
		});
		
		adPayLinkMap.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (ad != null) {
					Intent i = new Intent(getActivity(), AdPayMapActivity.class);
					i.putExtra("DisplayName", ad.getAdTitle());
					// Locale.US keeps a dot as the decimal separator on every device locale; %f
					// gives six decimals, so 45.5 becomes "45.500000".
					i.putExtra("Latitude", String.format(Locale.US, "%f", ad.getItemLatitude()));
					i.putExtra("Longitude", String.format(Locale.US, "%f", ad.getItemLongitude()));
					i.putExtra("Title", ad.getAdTitle());
					i.putExtra("Description", ad.getAdContent());
					
					startActivity(i);
				}
			}
			
		});
			
		reloadData();
		return view;
	}
	
	public void serviceConnected() { 

		// Lets the waiting thread from reloadData go ahead with the load.
		serviceLatch.countDown();

	}
	
	public void onResume() {
		super.onResume();
		// isServiceConnected comes from the base fragment; the service is bound again when the
		// fragment returns without a connection.
		if (!isServiceConnected) {
			bindDataService();
		}
	}
	
	private void populateImage() {
		// Clears old views first so that a repeated load does not duplicate images.
		adPayImages.removeAllViews();
		
		for (String url : ad.getImages()) {
			// Each view is added empty at once and gets its bitmap later from its own callback,
			// which keeps the reference to this view.
			final ImageView i = new ImageView(getActivity());
			
			i.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			i.setPadding(10, 10, 10, 10);
			
			dataService.loadImageFromURL(url, url, new ImageLoadedCallback() {

				@Override
				public void imageLoading(String id) {
					
				}

				@Override
				public void imageLoaded(Bitmap img, String url) {
					i.setImageBitmap(img);
				}

				@Override
				public void imageLoadedError(String exception) {
					
				}
				
			});
			
			adPayImages.addView(i);
		}
	}
	
	private void populateView() {
		boolean hasSMS = false;
		try {
			// Holds whether the device reports the telephony feature; any exception leaves it
			// false and hides the call button.
			hasSMS = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		} catch (Exception e) {}
		
		// Call shows only with a non-empty phone and telephony, e-mail only with a non-empty
		// address, and map only when the latitude truncated to an int is not zero, so a latitude
		// of 0.7 hides the map button.
		adPayLinkCall.setVisibility((ad.getUserPhone() != null && !ad.getUserPhone().equalsIgnoreCase("") && hasSMS) ? View.VISIBLE : View.GONE);
		adPayLinkEmail.setVisibility((ad.getUserEmail() != null && !ad.getUserEmail().equalsIgnoreCase("")) ? View.VISIBLE : View.GONE);
		adPayLinkMap.setVisibility((ad.getItemLatitude() != null && ad.getItemLatitude().intValue() != 0) ? View.VISIBLE : View.GONE);
		
		// Images need the data service, so they are skipped while it is null.
		if (dataService != null) {
			populateImage();
		}
		
		titleText.setText(ad.getTitle());
		
		String adContent = ad.getAdContent();
		
		// The ad content is put into the page as markup, so tags in it render; the viewport turns
		// off pinch zoom, and text size comes from the zoom buttons instead.
		String html = "<head>" +
				"<title></title>" +
				"<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=no\" />" +
				"<style type=\"text/css\">" +
					".header {" +
					"    font-weight:bold;" +
					"    font-size:20px;" +
					"    font-color:#202020" +
					"}" +
				"</style>" +
				"</head>" +
				"<body><p>" + adContent + "</p></body></html>";
		
		content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	@Override
	public void reloadData() {
		// A separate thread is needed because await blocks, which must not happen on the UI
		// thread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try { 
					serviceLatch.await();
					
					dataService.loadAdPay(url, AdPayAdFragment.this);
				} catch (InterruptedException e) { e.printStackTrace(); }
			}
			
		}).start();
	}

	@Override
	public void adPayLoaded(final AdPayListModel model) {
		// The result is applied on the activity's UI thread because views may only be touched
		// there; adIndex must lie within the loaded list.
		parent.runOnUiThread(new Runnable() {
			public void run() {
				ad = model.getAds().get(adIndex);
				populateView();
			}
		});
	}

	@Override
	public void adPayError(String error) {
	}
}
