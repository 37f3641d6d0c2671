/*
 * Passes long URLs to a BitlyProvider created from the given Context, and the short URL comes back
 * only through the caller's callbacks.
 */
package com.norlezo.v2.controller;

import android.content.Context;

import com.norlezo.v2.service.providers.BitlyProvider;

public class BitlyController {
    private BitlyProvider bitlyProvider;

    public BitlyController (Context context)
    {
        bitlyProvider = new BitlyProvider(context);
    }

    public void getShortUrl(String longUrl, final BitlyProvider.BitlyProviderCallbacks callbacks)
    {
        bitlyProvider.getShortUrl(longUrl,callbacks);
    }
}
