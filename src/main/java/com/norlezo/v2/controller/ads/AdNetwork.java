/*
 * Contract each ad network request class meets for AdManager: lifecycle hooks, binding to the UI,
 * ad retrieval, and the AdRequestResponse callback through which a request reports its outcome.
 */
package com.norlezo.v2.controller.ads;

import android.content.Context;
import android.view.View;

import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.Location;

public interface AdNetwork {
    
    enum AdRequestType {
        BANNER,
        STORYSWIPE
    }

    interface AdRequestResponse {
        void adLoadSuccessful(AdNetwork adNetwork);
        void adLoadFailed(AdNetwork adNetwork);
    }

    boolean getAdObjectAfterSuccess();
    String getNetworkId();
    String getNetworkName();
    AdRequestType getRequestType();
    View getAdContent();

    /**
     * Must run before retrieveAd, since it supplies the callback that results are reported
     * through.
     */
    void initFromUI(Context context, AdNetworkModel adNetworkModel, AdRequestType adRequestType, AdRequestResponse callback);
    void resume();
    void destroy();
    void pause();

    void retrieveAd(String keywords,String adKey,Location location,boolean baseAd);
    void retrieveInjectAd(String keywords,int adNumber,String adKey,Location location,boolean baseAd);
    void finishAdRequest(String keywords);

}
