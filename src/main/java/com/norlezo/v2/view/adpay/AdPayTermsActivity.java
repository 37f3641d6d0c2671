/*
 * Loads the bundled terms_of_use.html asset into a WebView. StringUtility reads the whole stream
 * into a string, which is loaded as UTF-8 HTML. Any failure shows an error dialog and leaves the
 * activity open, and reloadData does nothing because the content is local.
 */
package com.norlezo.v2.view.adpay;

import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.norlezo.v2.R;
import com.norlezo.v2.util.StringUtility;
import com.norlezo.v2.view.BaseActivity;

import java.io.InputStream;

public class AdPayTermsActivity extends BaseActivity {
	WebView terms;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{	super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ad_pay_terms_activity);
		terms = (WebView)findViewById(R.id.termsContent);
		displayTerms();
	}

	public void displayTerms()
	{	InputStream is = null;
		try
		{	is = this.getAssets().open("terms_of_use.html");
			String stringFromStream = StringUtility.stringFromStream(is);
			// loadData takes the page as a string, so the whole file is held in memory first.
			terms.loadData(stringFromStream, "text/html", "UTF-8");
		} catch (Exception ex) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Error");
			adb.setMessage("Unable to load web page: Terms of Use");
			// A null listener only dismisses the dialog, so the screen stays open with an empty
			// view.
			adb.setPositiveButton("Continue", null);
			adb.show();
		} finally {
			// If open threw, is is still null, and the resulting exception is swallowed by the
			// empty catch.
			try {is.close();} catch (Exception e) {}
		}
	}

	@Override
	protected void reloadData() {
	}

}
