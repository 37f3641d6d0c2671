/*
 * Lays out a vertical deals list fragment and an ad fragment and forwards reloadData to both.
 */
package com.norlezo.v2.view.deals;

import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.deals.fragments.DealsDisplayVerticalListFragment;
import com.norlezo.v2.view.fragments.AdFragment;

public class DealsDisplayActivity extends BaseActivity {

    private DealsDisplayVerticalListFragment dealsDisplayVerticalListFragment;
    private AdFragment adFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deals_display_activity);
        // Both fragments are declared in the layout, so they can be found only after
        // setContentView; reloadData relies on these lookups having run in onCreate.
        dealsDisplayVerticalListFragment = (DealsDisplayVerticalListFragment)getSupportFragmentManager().findFragmentById(R.id.dealsDisplayVerticalListFragment);
        adFragment = (AdFragment)getSupportFragmentManager().findFragmentById(R.id.dealsDisplayAdFragment);
    }

    @Override
    protected void reloadData() {
        dealsDisplayVerticalListFragment.reloadData();
        adFragment.reloadData();
    }

}
