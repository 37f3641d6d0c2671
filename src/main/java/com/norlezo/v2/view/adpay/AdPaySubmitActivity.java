/*
 * Hosts the ad-submission screen: it decodes the V2Display sent under "displayTag" and shows a
 * submit fragment beside an ad fragment. Activity results are handed to the submit fragment
 * explicitly, and reloadData refreshes both fragments.
 */
package com.norlezo.v2.view.adpay;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.adpay.fragments.AdPaySubmitFragment;
import com.norlezo.v2.view.fragments.AdFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class AdPaySubmitActivity extends BaseActivity {
	
	private AdFragment adFragment;
	private AdPaySubmitFragment adPaySubmitFragment;
	
	/**
	 * Public, and stays null when no extras arrive or parsing throws IOException.
	 */
	public V2Display display = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if(i.getExtras() != null)
		{
			Wire wire = new Wire();		
			try {
				display = wire.parseFrom(i.getByteArrayExtra("displayTag"), V2Display.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		setContentView(R.layout.ad_pay_submit_activity);
	    // Found by id in the inflated layout, so this must follow setContentView.
	    adPaySubmitFragment = (AdPaySubmitFragment) this.getSupportFragmentManager()
	    		.findFragmentById(R.id.adPaySubmitFragment);
	    adFragment = (AdFragment) this.getSupportFragmentManager().findFragmentById(R.id.adPaySubmitAdFragment);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes every result on whatever its requestCode, so the submit fragment decides which
		// results it acts on.
		adPaySubmitFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void reloadData() {
		adPaySubmitFragment.reloadData();
		adFragment.reloadData();
	}
}
