/*
 * Shows one info page chosen by the "viewType" string extra. Four keys load HTML into the WebView:
 * three from bundled assets and one from the server with the app id as a query parameter.
 * "infoVersion" hides the WebView and shows the version text instead. Any non-null type counts a
 * page view, and the four web pages also log a named misc-view stat. A missing extra leaves both
 * views as laid out and records nothing.
 */
package com.norlezo.v2.view.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;

public class InfoWebViewActivity extends BaseActivity {

    private WebView content;
    private TextView version;

    private AdFragment adFragment;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatUsageHandler stats = ((NorleZoApplication) getApplication()).getStatsHandler();

        setContentView(R.layout.info_webview_activity);

        version = (TextView) findViewById(R.id.versionText);

        content = (WebView) findViewById(R.id.infoWebview);
        content.getSettings().setJavaScriptEnabled(true);
        // Decodes pages as UTF-8 when they declare no charset of their own.
        content.getSettings().setDefaultTextEncodingName("utf-8");

        Intent intent = getIntent();

        adFragment = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.infoWebviewPageAdView);
        adFragment.setUseInfoKeywords(true);

        if (intent.getStringExtra("viewType") != null) {
            String type = intent.getStringExtra("viewType");

            // Counted before the type is matched, so an unrecognised type still records a page
            // view.
            stats.onPageView();

            if (type.equals("whatIsNS")) {
                content.loadUrl("file:///android_asset/about.html");
                content.setVisibility(View.VISIBLE);
                version.setVisibility(View.GONE);
                stats.onMiscViewed(this.getString(R.string.what_is_news_synergy), null);
            } else if (type.equals("privacyPolicy")) {
                content.loadUrl("file:///android_asset/privacy_policy.html");
                content.setVisibility(View.VISIBLE);
                version.setVisibility(View.GONE);
                stats.onMiscViewed(this.getString(R.string.privacy_policy), null);
            } else if (type.equals("howToAdvertise")) {
                // The only remote page: BASE_URL followed by the path, with APP_ID appended as the
                // AppId query value.
                content.loadUrl(AppConstants.BASE_URL + "/services/how-to-advertise.aspx?AppId=" + AppConstants.APP_ID);
                content.setVisibility(View.VISIBLE);
                version.setVisibility(View.GONE);
                stats.onMiscViewed(this.getString(R.string.how_to_advertise), null);
            } else if (type.equals("termsOfUse")) {
                content.loadUrl("file:///android_asset/terms_of_use.html");
                content.setVisibility(View.VISIBLE);
                version.setVisibility(View.GONE);
                stats.onMiscViewed(this.getString(R.string.terms_of_use), null);
            } else if (type.equals("infoVersion")) {
                // Unlike the web pages, the version view logs no onMiscViewed stat.
                version.setText("Version: " + AppConstants.APP_VERSION);
                content.setVisibility(View.GONE);
                version.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void reloadData() {
        adFragment.reloadData();
    }
}
