/*
 * Display modes for the gas tracker map, each carrying the number Wire writes for it when
 * encoding.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum GasTrackerDisplayMode implements ProtoEnum {
	MapAndList(0),
	MapOnly(1),
	List(2);

	private final int value;

	private GasTrackerDisplayMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
