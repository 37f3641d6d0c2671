// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdError; the placeholder ad view
// never fails.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
