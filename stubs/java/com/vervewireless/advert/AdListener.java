// Stand-in for the Verve SDK's com.vervewireless.advert.AdListener.
package com.vervewireless.advert;

public interface AdListener {
    void onAdLoaded(AdResponse adResponse);

    void onNoAdReturned(AdResponse adResponse);

    void onAdPageFinished();

    void onAdError(AdError error);
}
