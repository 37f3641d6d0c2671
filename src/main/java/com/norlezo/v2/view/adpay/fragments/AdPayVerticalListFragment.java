/*
 * Classifieds list screen: loads the ad list from the URL in the activity's display settings and
 * shows one AdPayTile per ad. A search from the keyboard replaces that URL, built from the
 * manifest's search format, and loads again. adPayLoaded rebuilds the list only when Model holds
 * results for the current URL, and reads them from Model rather than from its argument. Tapping a
 * tile opens AdPayAdActivity with the URL and the ad's index.
 */
package com.norlezo.v2.view.adpay.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.AdPayAdModel;
import com.norlezo.v2.model.AdPayListModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.service.providers.AdPayProvider;
import com.norlezo.v2.view.adpay.AdPayActivity;
import com.norlezo.v2.view.adpay.AdPayAdActivity;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

public class AdPayVerticalListFragment extends ServiceBindingFragment implements AdPayProvider.AdPayLoadedCallback {

	/**
	 * The current list source; a search replaces it, and tile clicks pass it on so the ad screen
	 * can find the same list.
	 */
	private String url;
	private LinearLayout list;
	private View view;
	private AdPayActivity parent;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ad_pay_vertical_list_fragment, container);

		list = (LinearLayout)view.findViewById(R.id.verticalAdPayList);
		TextView search = (TextView)view.findViewById(R.id.adPaySearch);
		
		parent = (AdPayActivity)getActivity();
		url = parent.display.Settings.AdPayClassifieds.AdPayUrl;

		bindDataService();

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Only the search action is handled; returning false for other actions lets the
				// default handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String urlFormat = Model.getManifest().AdPay.SearchUrlFormat;

					try {
						StatUsageHandler stats = ((NorleZoApplication)getActivity().getApplication()).getStatsHandler();
						TreeMap<String, String> statParams = new TreeMap<String, String>();
						statParams.put("search terms", textView.getText().toString());
						stats.onMiscViewed(getString(R.string.classifieds_search), statParams);
						
						// Category is emptied, count set to 50 and start to 0, and the keyword is
						// URL-encoded, so "red bike" becomes "red near bike" and then
						// "red+near+bike".
						url = urlFormat.replaceFirst("%CATEGORY", "")
								.replaceFirst("%COUNT", "50").replaceFirst("%START", "0")
								.replaceFirst("%KEYWORD", URLEncoder.encode(getUrlFromParams(textView.getText().toString()), "UTF-8"));
						
						dataService.loadAdPay(url, AdPayVerticalListFragment.this);
						
						// Hide software keyboard after executing the search
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the keyboard once the search has been sent.
						imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
					}catch (UnsupportedEncodingException e) { e.printStackTrace(); }

					return true;
				}
				return false;
			}
		});

		return view;
	}
	
	/**
	 * Build the keyword search phrase from the raw search text
	 */
	private String getUrlFromParams(String rawString) {
		// Replace all spaces with 'near' in search string
		StringBuilder searchPhrase = new StringBuilder();
		boolean first = true;
		// Splits on single spaces, so "a  b" gives an empty middle term and yields "a near  near
		// b"; a one-word search comes back unchanged.
		for (String term : rawString.split(" ")) {
			if (!first) {
				searchPhrase.append(" near ");
			}
			
			searchPhrase.append(term);
			first = false;
		}
		
		return searchPhrase.toString();
	}

	public void serviceConnected() {
		// The first load runs as soon as the service is bound, using the URL from the display
		// settings.
		dataService.loadAdPay(url, this);
	}

	private void populateView() {
		// The list is read from Model's cache for the current URL, which the data service fills
		// before calling back.
		AdPayListModel adPay = Model.getAdPay(url);
		
		// Old tiles are removed so that a new search replaces the list instead of adding to it.
		list.removeAllViews();
		
		for (final AdPayAdModel ad : adPay.getAds()) {
			AdPayTile tile = new AdPayTile(getActivity());
			
			tile.setAdPay(ad);
			
			tile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent i = new Intent(getActivity(), AdPayAdActivity.class);
					
					i.putExtra("AdPayAdUrl", url);
					// indexOf returns the first equal entry, which is the position AdPayAdActivity
					// uses to select the ad.
					i.putExtra("AdPayAdIndex", adPay.getAds().indexOf(ad));
					
					parent.startActivity(i);
				}
				
			});
			
			// The tile itself is the callback, and the image URL serves as both id and address.
			dataService.loadImageFromURL(ad.getImageUrl(), ad.getImageUrl(), tile);
			
			list.addView(tile);
		}
	}

	@Override
	public void reloadData() {
	}

	@Override
	public void adPayLoaded(AdPayListModel model) {
		// The guard skips the rebuild when Model has no list for the current URL.
		if (Model.hasAdPay(url)) populateView();
	}

	@Override
	public void adPayError(String error) {}
}
