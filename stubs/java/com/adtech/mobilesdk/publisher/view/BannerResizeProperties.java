// Stand-in for the ADTECH Mobile SDK's BannerResizeProperties (a rich-media resize request); the
// placeholder banner never resizes.
package com.adtech.mobilesdk.publisher.view;

public class BannerResizeProperties {
}
