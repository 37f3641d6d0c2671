// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.Ad: what listeners are told about.
package com.facebook.ads;

public interface Ad {
}
