/*
 * Forwards ad-strategy and pre-roll requests to one AdStrategyProvider built from the given
 * Context, and results come back only through the caller's callbacks.
 */
package com.norlezo.v2.controller;

import android.content.Context;

import com.norlezo.v2.service.providers.AdStrategyProvider;

public class AdController {

    private AdStrategyProvider adStrategyProvider;


    public AdController(Context _context)
    {
        adStrategyProvider = new AdStrategyProvider(_context);
    }

    public void loadAdStrategy(final AdStrategyProvider.AdStrategyCallback callback)
    {
        adStrategyProvider.loadAdStrategy(callback);
    }

    /**
     * The VAST URL is passed unchanged to the provider's loadPreRoll.
     */
    public void loadDFPVASTPreroll(String vastURL, AdStrategyProvider.PreRollCallback callback)
    {
        adStrategyProvider.loadPreRoll(vastURL,callback);
    }
}
