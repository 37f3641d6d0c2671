/*
 * Builds the info menu screen, where each text entry gets a MenuClickListener tagged with a string
 * key, and onClick routes on that key. "refreshData" shows the one shared refresh dialog.
 * "shareApp" asks BitlyModel for the share link and waits for BitlyResponse, which opens the share
 * chooser and records a stat. Every other key starts InfoWebViewActivity with the key as the
 * "viewType" extra. The ad fragment is switched to info keywords at creation, and reloadData
 * refreshes it.
 */
package com.norlezo.v2.view.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.BitlyModel;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.info.fragments.refreshDataDialogFragment;

public class InfoActivity extends BaseActivity implements BitlyModel.BitlyModelCallbacks {

    private TextView whatIsView;
    private TextView versionView;
    private TextView privacyView;
    private TextView refreshDataView;
    private TextView termsView;
    private TextView advertiseView;
    private TextView shareApp;

    /**
     * One dialog instance per activity, reused on every click, so isAdded can tell whether it is
     * already showing.
     */
    private DialogFragment d = new refreshDataDialogFragment();
    private AdFragment adFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);

        whatIsView = (TextView) findViewById(R.id.whatIsNSView);
        whatIsView.setOnClickListener(new MenuClickListener("whatIsNS"));

        privacyView = (TextView) findViewById(R.id.privacyPolicyView);
        privacyView.setOnClickListener(new MenuClickListener("privacyPolicy"));

        shareApp = (TextView) findViewById(R.id.shareApp);
        shareApp.setOnClickListener(new MenuClickListener("shareApp"));

        termsView = (TextView) findViewById(R.id.termsOfUseView);
        termsView.setOnClickListener(new MenuClickListener("termsOfUse"));

        advertiseView = (TextView) findViewById(R.id.howToAdvertiseView);
        advertiseView.setOnClickListener(new MenuClickListener("howToAdvertise"));

        versionView = (TextView) findViewById(R.id.versionView);
        versionView.setOnClickListener(new MenuClickListener("infoVersion"));

        refreshDataView = (TextView) findViewById(R.id.refresDataView);
        refreshDataView.setOnClickListener(new MenuClickListener("refreshData"));

        adFragment = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.infoPageAdView);
        // The layout must contain this fragment, since the cast result is dereferenced at once.
        adFragment.setUseInfoKeywords(true);
    }

    private class MenuClickListener implements View.OnClickListener {
        String type;

        public MenuClickListener(String _type) {
            type = _type;
        }

        @Override
        public void onClick(View v) {
            if (type.equals("refreshData")) {
                FragmentManager fm = getSupportFragmentManager();
                // Keeps the dialog fragment instance across configuration changes such as
                // rotation.
                d.setRetainInstance(true);
                // Flushes a queued show so isAdded is current. On a double tap, the first tap
                // queues show, and the second tap flushes it, sees isAdded true and returns
                // instead of adding the dialog twice.
                fm.executePendingTransactions();
                if (d.isAdded()) {
                    return;
                }
                d.show(fm, "refreshDataDialog");
            } else if (type.equals("shareApp")) {
                startShareApp();
            } else {
                // The key is forwarded unchanged as "viewType", so these strings must match the
                // ones InfoWebViewActivity compares. A key matching no branch starts the activity
                // with no extra.
                Intent intent = new Intent(getApplicationContext(), InfoWebViewActivity.class);

                if (type.equals("whatIsNS")) {
                    intent.putExtra("viewType", "whatIsNS");
                } else if (type.equals("privacyPolicy")) {
                    intent.putExtra("viewType", "privacyPolicy");
                } else if (type.equals("howToAdvertise")) {
                    intent.putExtra("viewType", "howToAdvertise");
                } else if (type.equals("termsOfUse")) {
                    intent.putExtra("viewType", "termsOfUse");
                } else if (type.equals("infoVersion")) {
                    intent.putExtra("viewType", "infoVersion");
                }

                startActivity(intent);
            }
        }
    }

    private void startShareApp() {
        // dataService is inherited from BaseActivity. Passing this as the callback makes the
        // result arrive in BitlyResponse.
        BitlyModel bm = new BitlyModel(dataService, this);
        bm.requestUrl("http://www.sharelink.example/d/" + AppConstants.APP_ID + ".aspx");
    }

    @Override
    public void BitlyResponse(String resultUrl, boolean isShort) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // Lets the chooser be cleared from the task when the task is reset, so returning to the
        // app does not land back in it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.putExtra(Intent.EXTRA_SUBJECT, "Sharing the " + AppConstants.APP_NAME + " Mobile App");
        i.putExtra(Intent.EXTRA_TEXT, "Download the " + AppConstants.APP_NAME + " mobile app here: " + resultUrl);
        startActivity(Intent.createChooser(i, "Share Via..."));

        // The share stat is recorded as soon as the chooser opens, whether or not the user picks a
        // target.
        StatUsageHandler stats = ((NorleZoApplication) getApplication()).getStatsHandler();
        stats.onShare(this.getString(R.string.app_shared), null);
    }

    @Override
    protected void reloadData() {
        adFragment.reloadData();
    }

    /**
     * Always true: the info screen opts in to the share-app button.
     */
    public boolean showShareAppButton() {
        return true;
    }
}
