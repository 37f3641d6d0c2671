// Stand-in for the ADTECH Mobile SDK's vast.model.creatives.Creative: a VAST <Creative>; Linear is
// the only kind the stand-in reads.
package com.adtech.mobilesdk.publisher.vast.model.creatives;

public abstract class Creative {
}
