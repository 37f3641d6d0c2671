// Stand-in for the ADTECH Mobile SDK's vast.AdType: the linear ad slots a video request asks for.
package com.adtech.mobilesdk.publisher.vast;

public enum AdType {
    PRE_ROLL
}
