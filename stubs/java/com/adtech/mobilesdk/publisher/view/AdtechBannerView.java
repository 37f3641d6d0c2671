// Stand-in for the ADTECH Mobile SDK's AdtechBannerView: load() shows a plain placeholder (a grey
// box with the word "Ad") and calls the callback's onAdSuccess on the main looper.
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechBannerView extends RelativeLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdtechAdConfiguration configuration;
    private AdtechBannerViewCallback callback;

    private final Runnable reportSuccess = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onAdSuccess();
            }
        }
    };

    public AdtechBannerView(Context context) {
        super(context);
    }

    public void setAdConfiguration(AdtechAdConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setViewCallback(AdtechBannerViewCallback callback) {
        this.callback = callback;
    }

    public void load() {
        Log.i("AdtechBannerView", "load alias " + configuration.getAlias() + " on " + configuration.getDomain());
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        float density = getResources().getDisplayMetrics().density;
        placeholder.setMinimumWidth((int) (320 * density));
        placeholder.setMinimumHeight((int) (50 * density));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This stub makes no ad request and never reports onAdFailure, unlike the SDK's banner,
        // which loads a real ad from its server.
        mainHandler.post(reportSuccess);
    }

    /** Drops a success report still waiting for the main looper. */
    public void stop() {
        mainHandler.removeCallbacks(reportSuccess);
    }
}
