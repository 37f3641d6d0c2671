// Stand-in for Google Play services' GoogleApiClient: connects when Play services is available
// (GooglePlayServicesUtil) and reports to its callbacks on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Apis are kept only in the builder, so the client connects the same whatever was added.
         */
        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingConnect;
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connects to nothing: the outcome is only the availability check, taken now and reported on
     * the main looper, and a second call drops a report still pending; onConnectionSuspended is
     * never called here.
     */
    public void connect() {
        final int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        handler.removeCallbacks(pendingConnect);
        pendingConnect = new Runnable() {
            @Override
            public void run() {
                pendingConnect = null;
                if (code == ConnectionResult.SUCCESS) {
                    connected = true;
                    for (ConnectionCallbacks c : callbacks) {
                        c.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(new ConnectionResult(code));
                    }
                }
            }
        };
        handler.post(pendingConnect);
    }

    /**
     * Ignores the timeout and returns at once, with no listener called.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        connected = code == ConnectionResult.SUCCESS;
        return new ConnectionResult(code);
    }

    public void disconnect() {
        handler.removeCallbacks(pendingConnect);
        pendingConnect = null;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
