// Stand-in for the ADTECH Mobile SDK's vast.AdtechVastModelProviderCallback.
package com.adtech.mobilesdk.publisher.vast;

import com.adtech.mobilesdk.publisher.vast.model.VastResponse;

public interface AdtechVastModelProviderCallback {
    void onVastModelProvided(VastResponse vastResponse);

    void onError();
}
