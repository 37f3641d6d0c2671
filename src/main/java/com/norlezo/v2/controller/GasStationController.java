/*
 * Offers two ways to search for gas stations, by address text or by a LatLng point. Both hand the
 * same radius, fuel type and result limit to one GasStationProvider and answer through the
 * caller's callback.
 */
package com.norlezo.v2.controller;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.norlezo.v2.service.providers.GasStationProvider;

public class GasStationController {
    private GasStationProvider gasStationProvider;

    public GasStationController(Context context){
        gasStationProvider = new GasStationProvider(context);
    }

    public void searchGasStations(String address,
                                  int radius, int fuelType, int maxResults,
                                  final GasStationProvider.GasStationProviderCallback callback)
    {
        gasStationProvider.searchGasStations(callback, address, radius, fuelType, maxResults);
    }

    public void searchGasStations(LatLng from,
                                  int radius, int fuelType, int maxResults,
                                  final GasStationProvider.GasStationProviderCallback callback)
    {
        // The point is split into latitude and longitude, and a null from throws before the
        // provider is reached.
        gasStationProvider.searchGasStations(callback,
                from.latitude, from.longitude, radius, fuelType, maxResults);
    }

}
