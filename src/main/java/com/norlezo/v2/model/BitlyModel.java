/*
 * Asks the data service to shorten a URL and reports back through BitlyModelCallbacks. It
 * registers itself as the provider callback: a shortened URL is passed on with isShort true, and
 * on error the original URL is passed on with isShort false, so the caller gets a link either way.
 */
package com.norlezo.v2.model;

import android.util.Log;

import com.norlezo.v2.service.DataService;
import com.norlezo.v2.service.providers.BitlyProvider;

public class BitlyModel implements BitlyProvider.BitlyProviderCallbacks{

    public interface BitlyModelCallbacks {
        public void BitlyResponse(String link,boolean isShort);
    }
    private BitlyModelCallbacks callbacks;
    private DataService dataService;
    private String TAG = "BitlyModel";

    public BitlyModel(DataService ds, BitlyModelCallbacks cb) {
        this.dataService = ds;
        this.callbacks = cb;
    }
    public void requestUrl(String url) {
        dataService.getShortUrl(url, this);
    }

    @Override
    public void shortUrlLoaded(String url) {
        callbacks.BitlyResponse(url, true);
    }

    @Override
    public void loadError(String error, String originalUrl) {
        Log.d(TAG, "Bitly request error, defaulting to original - " + error);
        callbacks.BitlyResponse(originalUrl, false);
    }
}
