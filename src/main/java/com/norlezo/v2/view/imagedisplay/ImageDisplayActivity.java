/*
 * Shows one display's images together with an ad fragment, taking the display from the launching
 * intent's displayTag bytes, which Wire parses into a V2Display. When AppConstants.DEVICE_WIDTH is
 * still 0, it first runs SplashActivity for a result. The return from that activity triggers a
 * layout update of the image fragment's scroller. Reloads go to both fragments.
 */
package com.norlezo.v2.view.imagedisplay;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.SplashActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.imagedisplay.fragments.ImageDisplaySimpleViewFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class ImageDisplayActivity extends BaseActivity {
    private ImageDisplaySimpleViewFragment imageDisplaySimpleViewFragment;
    private AdFragment adFragment;
    public V2Display display;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent.getExtras() != null) {
            Wire wire = new Wire();
            try {

                // On an IOException the trace is printed and display stays null; it also stays
                // null when the intent has no extras.
                display = wire.parseFrom(intent.getByteArrayExtra("displayTag"),V2Display.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.image_display_activity);
        imageDisplaySimpleViewFragment = (ImageDisplaySimpleViewFragment) getSupportFragmentManager().findFragmentById(R.id.imageDisplaySimpleViewFragment);
        adFragment = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.imageDisplayAdFragment);

        if(AppConstants.DEVICE_WIDTH == 0) {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivityForResult(splashIntent,0);
        }
    }

    @Override
    protected void reloadData() {
        imageDisplaySimpleViewFragment.reloadData();
        adFragment.reloadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request and result code, after the splash screen returns.
        imageDisplaySimpleViewFragment.scrollerUpdateLayout();
    }
}
