/*
 * Declares a class whose only member is a log tag string.
 */
package com.norlezo.v2.controller.ads.impl;

public class MillennialAdRequest {

	private String TAG = "MillennialAdRequest";
}
