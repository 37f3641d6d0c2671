/*
 * Lists three story display modes, each bound to a fixed integer that getValue returns for
 * protobuf encoding.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum StoryDisplayMode
    implements ProtoEnum
{
	AppDefaultStoryDisplayMode(0),
	DisplayLinkInWebView(1),
	OpenNativeBrowser(2);

    private final int value;

    StoryDisplayMode(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
