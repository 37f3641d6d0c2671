/*
 * Serves ad-pay data for a URL from the shared Model when it is already held there, and otherwise
 * asks an AdPayProvider to load it. Both paths answer through the same callback.
 */
package com.norlezo.v2.controller;

import android.content.Context;

import com.norlezo.v2.model.Model;
import com.norlezo.v2.service.providers.AdPayProvider;

public class AdPayController {

    private AdPayProvider adPayProvider;
    private Context context;

    public AdPayController(Context _context)
    {
        context = _context;
        adPayProvider = new AdPayProvider(context);
    }

    public void loadAdPayFromURL(String url, AdPayProvider.AdPayLoadedCallback callback)
    {
        if(Model.hasAdPay(url))
        {
            // A cached hit calls back synchronously, before this method returns.
            callback.adPayLoaded(Model.getAdPay(url));

        }
        else
        {
            adPayProvider.loadAdPay(url,callback);
        }
    }
}
