/*
 * Stream kinds for LiveStream, each with the number Wire writes when encoding it.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum LiveStreamType implements ProtoEnum {
	Audio(0),
	Video(1);

	private final int value;

	private LiveStreamType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
