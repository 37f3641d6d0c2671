package com.norlezo.v2.view.alerts;

import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;

/**
 * Same setup as AlertListActivity, but with the alert_setup_activity layout.
 */
public class AlertSetupActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_setup_activity);

        // The layout must declare an AdFragment with this id, or the cast or the call below fails.
        AdFragment adFragment = (AdFragment)getSupportFragmentManager().findFragmentById(R.id.alertsDisplayAdFragment);
        adFragment.setUseAlertsKeywords(true);
    }

    @Override
    protected void reloadData() {

    }
}
