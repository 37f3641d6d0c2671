// Stand-in for the ADTECH Mobile SDK's AdtechBannerViewCallback: what a banner view reports.
package com.adtech.mobilesdk.publisher.view;

public interface AdtechBannerViewCallback {
    void onAdSuccess();

    void onAdFailure();

    void onAdSuspend();

    void onAdResume();

    void onAdLeave();

    BannerResizeBehavior onAdWillResize(BannerResizeProperties bannerResizeProperties);

    void onAdDidResize(BannerResizeProperties bannerResizeProperties);

    void onCustomMediation();

    boolean shouldInterceptLandingPageOpening(String url,
            OpenLandingPageListener.NonModalLandingPageHandlerCallback callback);
}
