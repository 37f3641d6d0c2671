/*
 * Shows an ad-pay screen built from a list fragment and an ad fragment, for a display decoded from
 * the launching intent. It also offers a "Post Ad" action-bar item that hands the same display to
 * AdPaySubmitActivity. In onCreate the protobuf bytes under "displayTag" are parsed with Wire
 * before the layout is inflated. reloadData passes the refresh on to both fragments.
 */
package com.norlezo.v2.view.adpay;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.adpay.fragments.AdPayVerticalListFragment;
import com.norlezo.v2.view.fragments.AdFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class AdPayActivity extends BaseActivity {

	private AdPayVerticalListFragment adPayVerticalListFragment;
	private AdFragment adFragment;

	/**
	 * Public, and left null when the intent has no extras or the bytes fail to parse.
	 */
	public V2Display display;
	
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
		setContentView(R.layout.ad_pay_activity);
		// Both fragments are declared in the layout, so these lookups only find them after
		// setContentView has run.
		adPayVerticalListFragment = (AdPayVerticalListFragment) this.getSupportFragmentManager().findFragmentById(R.id.adPayVerticalListFragment);
		adFragment = (AdFragment) this.getSupportFragmentManager().findFragmentById(R.id.adPayAdFragment);
	}
	@Override
	public void addCustomMenuItems(Menu menu) {
		MenuItem addAAd = menu.add("Post Ad");
		addAAd.setIcon(R.drawable.add_file_icon);
		addAAd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		addAAd
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem menuItem) {
						 Intent intent = new Intent(
						 AdPayActivity.this,
						 AdPaySubmitActivity.class);
						 // Re-serializes display under the same "displayTag" key that
						 // AdPaySubmitActivity decodes.
						 intent.putExtra("displayTag",
						 display.toByteArray());
						 startActivity(intent);
						return true;
					}
				});
	}
	
	@Override
	protected void reloadData() {
		adPayVerticalListFragment.reloadData();
		adFragment.reloadData();
	}
	
}
