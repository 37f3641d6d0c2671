/*
 * Hosts the user-content screen. It decodes the display configuration from the "displayTag" extra,
 * inflates the layout, and keeps the simple-view fragment and the ad fragment, both of which
 * reloadData refreshes. Picker and camera intents started through this activity return their
 * results here, and onActivityResult passes them to the simple-view fragment.
 */
package com.norlezo.v2.view.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.ugc.fragments.UGCSimpleViewFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class UGCDisplayActivity extends BaseActivity {

    private UGCSimpleViewFragment ugcSimpleViewFragment;
    private AdFragment adFragment;
    /**
     * Null when the intent has no extras or the protobuf parse throws.
     */
    public V2Display display;
    private final String TAG = "UGCDisplayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Wire wire = new Wire();
            try {
                display = wire.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.ugc_display_activity);
        // Both fragments come from the inflated layout, so they can be looked up only after
        // setContentView.
        ugcSimpleViewFragment = (UGCSimpleViewFragment) getSupportFragmentManager().findFragmentById(R.id.ugcSimpleViewFragment);
        adFragment = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.ugcPageAdView);
    }

    protected void reloadData() {
        ugcSimpleViewFragment.reloadData();
        adFragment.reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results that arrive before onCreate has found the fragment.
        Log.d(TAG, "onActivityResult ugcSimpleViewFragment=null? " + (ugcSimpleViewFragment == null));
        //Forward onActivityResult to fragment for image access
        if (ugcSimpleViewFragment != null) {
            ugcSimpleViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
