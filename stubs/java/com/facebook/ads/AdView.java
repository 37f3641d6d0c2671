// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdView: loadAd shows a plain
// placeholder (a grey box with the word "Ad") and calls the listener's onAdLoaded on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Log.i("FacebookAdView", "load placement " + placementId);
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    /** After destroy the view shows nothing and reports nothing. */
    public void destroy() {
        adListener = null;
        setText(null);
        setBackground(null);
    }
}
