/*
 * Shows each ad of one ad-pay list as a swipeable page, one AdPayAdFragment per ad, opening at the
 * index passed in the intent. The list may come at once from Model.getAdPay(url), and it comes
 * again from the data service once it connects. If onCreate found no list, adPayLoaded stores the
 * new model and attaches the pager adapter. The adapter caches the fragments it creates by
 * position, so Back can walk the current page's web-view history before it leaves the activity.
 */
package com.norlezo.v2.view.adpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.norlezo.v2.R;
import com.norlezo.v2.model.AdPayListModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.service.providers.AdPayProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.adpay.fragments.AdPayAdFragment;

import java.util.ArrayList;
import java.util.List;

public class AdPayAdActivity extends BaseActivity implements AdPayProvider.AdPayLoadedCallback{
	
	private ViewPager pager = null;
    private AdPagerAdapter adapter;
    
    public AdPayListModel adPay;
    /**
     * Identifies the ad-pay list, and is passed both to each page fragment and to loadAdPay.
     */
    public String url;
    /**
     * Starting page from the intent, then kept in step with the selected page by the listener
     * below.
     */
    public int currentAdIndex;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_pay_ad_activity);
        pager=(ViewPager)findViewById(R.id.adPager);
        
        Intent intent = getIntent();
		if (intent.getExtras() != null) {
			Bundle b = intent.getExtras();
			url = (String) b.get("AdPayAdUrl");
			if(url!=null) {
				adPay = Model.getAdPay(url);
			}
			try {
				// The extra is cast to Integer, and only a NumberFormatException falls back to
				// page 0.
				currentAdIndex = (Integer) b.get("AdPayAdIndex");
			} catch (NumberFormatException e) {
				currentAdIndex = 0;
			}
		}
		// With no list yet, the pager stays without an adapter until adPayLoaded supplies one.
		if(adPay != null) {
			adapter = new AdPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			pager.setCurrentItem(currentAdIndex);
		}
        
        

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentAdIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
		});
    }
	
	@Override
	protected void serviceConnected() {
		// Asks for the list only after the manifest is flagged as loaded, and requests nothing
		// otherwise.
		if (AppState.MANIFEST_LOADED) {
			dataService.loadAdPay(url, this);
		}
	}

	@Override
	public void adPayLoaded(AdPayListModel adPayModel) {
		adPay = adPayModel;
		// Handles the first result when onCreate had no list: it attaches the adapter and jumps to
		// the requested page.
		if (pager.getAdapter() == null) {
			adapter = new AdPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			pager.setCurrentItem(currentAdIndex);
		}
		try {
			// An IllegalStateException from the refresh is ignored, so the callback always returns
			// normally.
			adapter.notifyDataSetChanged();
		} catch (IllegalStateException ex) {
			
		}
		
	}

	@Override
	public void adPayError(String message) {
		
	}
	
	@Override
	public void reloadData() {
		// dataService may still be null before the service binds, and then the reload is skipped.
		if(dataService != null) dataService.loadAdPay(url, this);
	}

    private class AdPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Holds one slot per page position, where null means no fragment has been made for that
         * page yet.
         */
        List<AdPayAdFragment> frags = new ArrayList<AdPayAdFragment>();

        /**
         * Fills one null slot per ad, so that frags.set in getItem has a valid index.
         */
        public AdPagerAdapter(FragmentManager fm) {
            super(fm);
            if (adPay != null) {
				for (int i = 0; i < adPay.getAds().size(); i++) {
					frags.add(null);
				}
			}
        }

        @Override
        public Fragment getItem(int position) {
            AdPayAdFragment fragment = getFrag(position);
            if (fragment == null)
            {
                // Pads the slot list when the model now has more ads than at construction, since
                // List.set needs an existing index. For example, with 3 slots and 5 ads,
                // getItem(4) adds two nulls before setting slot 4.
                while (frags.size() < getCount()) {
                    frags.add(null);
                }
                fragment= new AdPayAdFragment();
                Bundle bundle = new Bundle();
                bundle.putString("adUrl", url);
                bundle.putLong("adIndex", position);
                // Passes the slot count, which after the padding is at least the ad count.
                bundle.putLong("adMaxIndex", frags.size());
                fragment.setArguments(bundle);
                frags.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return adPay.getAds().size();
        }

        // forces all pages to be recreated when notifyDataSetChanged is called
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every page be rebuilt when notifyDataSetChanged runs.
            return POSITION_NONE;
        }

        /**
         * Returns null for a position past the cache instead of throwing.
         */
        public AdPayAdFragment getFrag(int position) {
            if(position < frags.size()) {
            	return frags.get(position);
            } else {
            	return null;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
    	if(adapter != null && pager != null) {
	    	AdPayAdFragment curFrag = adapter.getFrag(pager.getCurrentItem());
	    	// Back first steps through the current page's web history, and only when there is none
	    	// does it close the activity.
	    	if(curFrag != null && curFrag.getWebView() != null && curFrag.getWebView().canGoBack()) {
	    		curFrag.getWebView().goBack();
	    	} else {
	    		super.onBackPressed();
	    	}
    	} else {
    		super.onBackPressed();
    	}
    }
}
