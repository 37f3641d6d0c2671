// Stand-in for the ADTECH Mobile SDK's OpenLandingPageListener; only its nested callback type is
// named by the app.
package com.adtech.mobilesdk.publisher.view;

public interface OpenLandingPageListener {
    interface NonModalLandingPageHandlerCallback {
    }
}
