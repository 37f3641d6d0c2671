/*
 * Shows the bundled terms-of-use page in a WebView, with a cancel button that finishes the
 * activity.
 */
package com.norlezo.v2.view.ugc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.norlezo.v2.R;

public class UGCTermsActivity extends FragmentActivity {
    private Button cancelButton;
    private WebView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_terms_activity);

        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new onCancelClick());
        content = (WebView) findViewById(R.id.content);
        // The android_asset URL reads the page from the app's packaged assets, not from the
        // network.
        content.loadUrl("file:///android_asset/terms_of_use.html");
    }

    private class onCancelClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UGCTermsActivity.this.finish();
        }

    }

}
