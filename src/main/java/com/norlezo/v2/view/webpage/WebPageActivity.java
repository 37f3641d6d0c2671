/*
 * Shows a web page for a display whose settings arrive as Wire-encoded bytes in the launching
 * intent. The page appears either in an embedded web view fragment next to an ad fragment, or in
 * an external browser. onCreate decodes the display and ad keywords before setting the layout,
 * because the web view fragment reads them when it builds its view. onResume then decides whether
 * to leave for the browser.
 */
package com.norlezo.v2.view.webpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.WebPage;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.webpage.fragments.WebPageSimpleViewFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class WebPageActivity extends BaseActivity {

    private WebPageSimpleViewFragment webPageSimpleViewFragment;
    private AdFragment adFragment;

    public String adKeywords;

    public V2Display display;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Wire parser = new Wire();
            try {
                // If parsing throws, the exception is only printed and display keeps its prior
                // value.
                display = parser.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            adKeywords = intent.getStringExtra("displayAdKeywords");
        }

        setContentView(R.layout.web_page_activity);

        webPageSimpleViewFragment = (WebPageSimpleViewFragment) getSupportFragmentManager().findFragmentById(R.id.webPageSimpleViewFragment);
        adFragment = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.webPageAdView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wire.get falls back to the WebPage default when the flag is unset.
        if (display.Settings.WebPage != null && Wire.get(display.Settings.WebPage.OpenInNativeBrowser, WebPage.DEFAULT_OPENINNATIVEBROWSER)) {
            String url = display.Settings.WebPage.Url;
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(browserIntent);
            // Finishing keeps this activity off the back stack once the browser has opened.
            finish();
        }
    }


    @Override
    protected void reloadData() {
        // Both fragments are refreshed together whenever the base activity asks for a reload.
        webPageSimpleViewFragment.reloadData();
        adFragment.reloadData();
    }

    @Override
    public void onBackPressed() {
        // While the web view reports a custom view shown, Back goes to its goBack instead of
        // closing the activity.
        if (webPageSimpleViewFragment != null && webPageSimpleViewFragment.getWebView() != null && webPageSimpleViewFragment.getWebView().customViewShown()) {
            webPageSimpleViewFragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

}
