/*
 * Reads a serialized V2Display from the launching intent and uses its multi-category phone layout
 * setting to choose between a tile fragment and a plain list fragment. It then adds the chosen
 * fragment into the list container, beside an ad fragment that the layout declares. Reloads go to
 * the ad fragment, and to the list fragment only in tile mode.
 */
package com.norlezo.v2.view.multicat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.MultiCat;
import com.norlezo.v2.model.manifest.PhoneLayoutEnum;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.multicat.fragments.MultiCatListViewFragment;
import com.norlezo.v2.view.multicat.fragments.MultiCatVerticalListFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class MultiCatActivity extends BaseActivity {

    /**
     * Public so the hosted fragments can read it through getActivity(); the list fragment reads
     * its ChildDisplays and AdKeywords.
     */
    public V2Display display;
    private AdFragment adFragment;
    private Fragment multiCatVerticalListFragment = null;
    private boolean isTiles = true;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multi_cat_activity);

        Intent myIntent = getIntent();
        if(myIntent.getExtras() != null) {

            Wire wire = new Wire();
            try {
                // Bytes under the "displayTag" key are decoded with Wire into a V2Display.
                display = wire.parseFrom(myIntent.getByteArrayExtra("displayTag"), V2Display.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        isTiles = true;
        // Wire.get falls back to MultiCat.DEFAULT_PHONELAYOUT when PhoneLayout is unset, so only
        // an explicit or default tile layout selects the tile fragment.
        if(Wire.get(display.Settings.MultiCat.PhoneLayout, MultiCat.DEFAULT_PHONELAYOUT) == PhoneLayoutEnum.PhoneLayoutTiles){
            isTiles = true;
        }
        else{
            isTiles = false;
        }


        // The ad fragment comes from the inflated layout, so this lookup must follow
        // setContentView.
        adFragment = (AdFragment)getSupportFragmentManager().findFragmentById(R.id.multicatPageAdView);


        if(isTiles)
            multiCatVerticalListFragment = new MultiCatVerticalListFragment();
        else
            multiCatVerticalListFragment = new MultiCatListViewFragment();

        getSupportFragmentManager().beginTransaction().add(R.id.multiCatList,multiCatVerticalListFragment).commit();
    }

    @Override
    protected void reloadData() {
        // The cast holds only in tile mode, because otherwise the field holds a
        // MultiCatListViewFragment.
        if(isTiles){
            ((MultiCatVerticalListFragment)multiCatVerticalListFragment).reloadData();
        }
        adFragment.reloadData();
    }
}
