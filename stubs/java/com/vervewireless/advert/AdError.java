// Stand-in for the Verve SDK's com.vervewireless.advert.AdError; the placeholder ad view never fails.
package com.vervewireless.advert;

public class AdError {
}
