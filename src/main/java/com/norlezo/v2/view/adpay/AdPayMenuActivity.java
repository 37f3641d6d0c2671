/*
 * Mirrors AdPayActivity for the menu screen. It decodes a V2Display from the "displayTag" bytes
 * with Wire, inflates a layout holding a menu list fragment and an ad fragment, and passes
 * reloadData on to both.
 */
package com.norlezo.v2.view.adpay;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.adpay.fragments.AdPayMenuVerticalListFragment;
import com.norlezo.v2.view.fragments.AdFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class AdPayMenuActivity extends BaseActivity {

	private AdPayMenuVerticalListFragment adPayMenuVerticalListFragment;
	private AdFragment adFragment;

	/**
	 * Public, and stays null when the intent has no extras or the bytes fail to parse.
	 */
	public V2Display display = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i.getExtras() != null) {
			Wire wire = new Wire();
			try {
				display = wire.parseFrom(
						i.getByteArrayExtra("displayTag"),
						V2Display.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setContentView(R.layout.ad_pay_menu_activity);
		// These fragments come from the inflated layout, so they are looked up only after
		// setContentView.
		adPayMenuVerticalListFragment = (AdPayMenuVerticalListFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.adPayMenuVerticalListFragment);
		adFragment = (AdFragment) this.getSupportFragmentManager().findFragmentById(R.id.adPayMenuAdFragment);

	}
	
	
	@Override
	protected void reloadData() {
		// Refreshes both panes, and each fragment reloads its own data.
		adPayMenuVerticalListFragment.reloadData();
		adFragment.reloadData();
	}

}
