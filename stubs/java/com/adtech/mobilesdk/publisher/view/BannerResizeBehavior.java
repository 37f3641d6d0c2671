// Stand-in for the ADTECH Mobile SDK's BannerResizeBehavior (a rich-media resize answer); the
// placeholder banner never resizes.
package com.adtech.mobilesdk.publisher.view;

public class BannerResizeBehavior {
}
