// Stand-in for Google Play services' FusedLocationProviderApi: gives the location the platform
// LocationManager holds (newest of its GPS, network and passive fixes) and forwards the platform's
// later fixes, on the main looper, while the client stays connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

    /** A new request for a listener replaces its earlier one. */
    private final Map<LocationListener, android.location.LocationListener> forwarders =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    /** The newest last known fix of the platform providers, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : PROVIDERS) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        final LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        final Location last = getLastLocation(client);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (client.isConnected()) {
                        listener.onLocationChanged(last);
                    }
                }
            });
        }
        android.location.LocationListener earlier = forwarders.remove(listener);
        if (earlier != null) {
            manager.removeUpdates(earlier);
        }
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                } else {
                    manager.removeUpdates(this);
                    forwarders.remove(listener);
                }
            }
        };
        forwarders.put(listener, forwarder);
        // The passive provider hears every fix the platform gets.
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.getInterval(), 0f,
                forwarder, Looper.getMainLooper());
    }
}
