/*
 * Builds a manifest holding a display with one child display, encodes it with toByteArray and
 * parses it back with Wire. The test then checks that the manifest comes back equal, with its
 * nested settings intact. Fields never set come back null, and Wire.get supplies each message's
 * DEFAULT_ constant in their place.
 */
package com.norlezo.v2.model.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.wire.Wire;

import java.util.Arrays;

import org.junit.Test;

public class ManifestV2WireTest {

    @Test
    public void manifestRoundTripKeepsNestedFieldsAndLeavesDefaultsToReaders() throws Exception {
        // Each enum takes its last constant, so the check holds for any set of constants the enum
        // lists.
        V2Display child = new V2Display.Builder().DisplayID(7).Name("Sports").DisplayType("StoryList")
                .Settings(new DisplaySettings.Builder().StoryList(new StoryList.Builder()
                        .DisplayMode(StoryDisplayMode.values()[StoryDisplayMode.values().length - 1]).build()).build())
                .build();
        V2Display parent = new V2Display.Builder().DisplayID(3).Name("News").DisplayType("MultiCat")
                .FeedConfig("12").ChildDisplays(Arrays.asList(child))
                .Settings(new DisplaySettings.Builder().MultiCat(new MultiCat.Builder()
                        .PhoneLayout(PhoneLayoutEnum.values()[PhoneLayoutEnum.values().length - 1]).build()).build())
                .build();
        ManifestV2 manifest = new ManifestV2.Builder()
                .Settings(new V2Settings.Builder().Copyright("(c) Station").DisableTileHomescreen(true).build())
                .Displays(Arrays.asList(parent)).build();

        ManifestV2 read = new Wire().parseFrom(manifest.toByteArray(), ManifestV2.class);

        assertEquals(manifest, read);
        assertEquals("(c) Station", read.Settings.Copyright);
        assertEquals(Boolean.TRUE, Wire.get(read.Settings.DisableTileHomescreen, V2Settings.DEFAULT_DISABLETILEHOMESCREEN));
        V2Display readParent = read.Displays.get(0);
        assertEquals("12", readParent.FeedConfig);
        assertEquals(PhoneLayoutEnum.values()[PhoneLayoutEnum.values().length - 1], readParent.Settings.MultiCat.PhoneLayout);
        V2Display readChild = readParent.ChildDisplays.get(0);
        assertEquals(Integer.valueOf(7), readChild.DisplayID);
        assertEquals(StoryDisplayMode.values()[StoryDisplayMode.values().length - 1], readChild.Settings.StoryList.DisplayMode);
        // FeedConfig was set only on the parent, so the child's stays null after parsing.
        assertNull(readChild.FeedConfig);
        // Wire.get fills unset fields from the defaults: an empty FeedConfig and a false HideAd.
        assertEquals("", Wire.get(readChild.FeedConfig, V2Display.DEFAULT_FEEDCONFIG));
        assertEquals(Boolean.FALSE, Wire.get(readChild.HideAd, V2Display.DEFAULT_HIDEAD));
        // The child has no MultiCat settings, so null goes to Wire.get and DEFAULT_PHONELAYOUT
        // comes back.
        assertEquals(MultiCat.DEFAULT_PHONELAYOUT, Wire.get(readChild.Settings.MultiCat == null ? null : readChild.Settings.MultiCat.PhoneLayout, MultiCat.DEFAULT_PHONELAYOUT));
    }
}
