// Stand-in for the Verve SDK's com.vervewireless.advert.AdView: requestAd shows a plain placeholder
// (a grey box with the word "Ad") of the ad size and calls the listener's onAdLoaded on the main
// looper.
package com.vervewireless.advert;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void requestAd(AdRequest adRequest) {
        Log.i("VerveAdView", "request " + adRequest);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(new AdResponse(false));
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
