/*
 * Sends a free-text location search to a GeoCodeProvider built from the given Context, and results
 * come back only through the caller's callback.
 */
package com.norlezo.v2.controller;

import android.content.Context;

import com.norlezo.v2.service.providers.GeoCodeProvider;

public class GeoCodeController {

    private GeoCodeProvider geoCodeProvider;

    public GeoCodeController(Context context)
    {
        geoCodeProvider = new GeoCodeProvider(context);
    }

    public void searchLocation(String locationSearchTerm, final GeoCodeProvider.GeoCodeProviderCallback callback)
    {
        geoCodeProvider.searchLocation(locationSearchTerm,callback);
    }
}
