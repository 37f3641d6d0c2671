/*
 * Hosts the feedback screen: onCreate sets the feedback_activity layout, then looks up the form
 * fragment and the ad fragment that the layout declares, and reloadData passes the reload on to
 * both.
 */
package com.norlezo.v2.view.feedback;

import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.feedback.fragments.FeedbackSimpleViewFragment;
import com.norlezo.v2.view.fragments.AdFragment;

public class FeedbackActivity extends BaseActivity {
    private FeedbackSimpleViewFragment feedbackSimpleViewFragment;
    private AdFragment adView;
    public void onCreate(Bundle onSaveInstanceState){
        super.onCreate(onSaveInstanceState);
        setContentView(R.layout.feedback_activity);
        feedbackSimpleViewFragment = (FeedbackSimpleViewFragment)getSupportFragmentManager().findFragmentById(R.id.feedbackSimpleViewFragment);
        adView =  (AdFragment)getSupportFragmentManager().findFragmentById(R.id.feedbackPageAdView);


    }
    @Override
    protected void reloadData() {
        feedbackSimpleViewFragment.reloadData();
        // findFragmentById returns null when no fragment with that id is attached, so the ad
        // fragment is treated as optional here.
        if(adView != null){
            adView.reloadData();
        }

    }
}
