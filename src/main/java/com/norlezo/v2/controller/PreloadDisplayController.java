/*
 * Declares one method, preloadDisplayData, whose body is empty.
 */
package com.norlezo.v2.controller;

public class PreloadDisplayController {

	public void preloadDisplayData() {
		
	}
}
