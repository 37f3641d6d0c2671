/*
 * Hosts a menu screen for one display. onCreate decodes a V2Display from Wire-encoded bytes in the
 * "displayTag" extra, then inflates a layout that holds a vertical list fragment and an ad
 * fragment. The list fragment reads the public display field from this activity, so decoding has
 * to finish first. reloadData forwards a refresh to both fragments.
 */
package com.norlezo.v2.view.menu;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.menu.fragments.MenuDisplayVerticalListFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class MenuDisplayActivity extends BaseActivity {
    public V2Display display = null;

    private MenuDisplayVerticalListFragment menuDisplayVerticalListFragment;
    private AdFragment adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no extras, or when parsing throws, display stays null and the failure is only
        // printed.
        if(intent.getExtras()!=null) {
            Wire wire = new Wire();
            try {
                display = wire.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        // Decoding happens before this call because the list fragment in this layout reads display
        // when its view is created.
        setContentView(R.layout.menu_display_activity);

        menuDisplayVerticalListFragment = (MenuDisplayVerticalListFragment) getSupportFragmentManager().findFragmentById(R.id.menuDisplayVerticalListFragment);
        adView = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.menuPageAdView);
    }

   	@Override
	protected void reloadData() {
        // Both fragments are looked up in onCreate and are assumed to be present in the layout.
        menuDisplayVerticalListFragment.reloadData();
        adView.reloadData();
	}
}
