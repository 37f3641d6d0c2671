/*
 * Feeds VASTParser.createVastFromStream a VAST 2.0 document with one inline ad and checks the
 * model it builds. It expects both impressions, and for the linear creative its duration, its
 * click-through and both media files in order. It also expects a second creative that has no
 * Linear. The document wraps URLs in CDATA with whitespace and newlines around them, so the test
 * also shows that the URLs come back trimmed.
 */
package com.norlezo.v2.service.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norlezo.v2.model.VAST;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class VASTParserTest {

    /**
     * The first impression's CDATA has a space on each side, and the first media file's CDATA sits
     * between a newline and indentation; the assertions expect both URLs without that whitespace.
     */
    private static final String INLINE_LINEAR_AD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<VAST version=\"2.0\">\n"
            + "  <Ad id=\"preroll-1\">\n"
            + "    <InLine>\n"
            + "      <AdSystem>Stub</AdSystem>\n"
            + "      <AdTitle>Preroll</AdTitle>\n"
            + "      <Impression id=\"a\"><![CDATA[ http://localhost:8642/vast/impression?id=1 ]]></Impression>\n"
            + "      <Impression id=\"b\"><![CDATA[http://localhost:8642/vast/impression?id=2]]></Impression>\n"
            + "      <Creatives>\n"
            + "        <Creative sequence=\"1\">\n"
            + "          <Linear>\n"
            + "            <Duration>00:00:15</Duration>\n"
            + "            <TrackingEvents><Tracking event=\"start\"><![CDATA[http://localhost:8642/t]]></Tracking></TrackingEvents>\n"
            + "            <VideoClicks>\n"
            + "              <ClickThrough><![CDATA[http://advertiser.example/landing]]></ClickThrough>\n"
            + "            </VideoClicks>\n"
            + "            <MediaFiles>\n"
            + "              <MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">\n"
            + "                <![CDATA[http://localhost:8642/vast/media/preroll.mp4]]>\n"
            + "              </MediaFile>\n"
            + "              <MediaFile delivery=\"progressive\" type=\"video/webm\" width=\"640\" height=\"360\">"
            + "<![CDATA[http://localhost:8642/vast/media/preroll.webm]]></MediaFile>\n"
            + "            </MediaFiles>\n"
            + "          </Linear>\n"
            + "        </Creative>\n"
            + "        <Creative sequence=\"1\"><CompanionAds/></Creative>\n"
            + "      </Creatives>\n"
            + "    </InLine>\n"
            + "  </Ad>\n"
            + "</VAST>\n";

    @Test
    public void inlineLinearAdGivesMediaFilesClickThroughImpressionsAndDuration() throws Exception {
        // The document goes in as UTF-8 bytes, which matches the encoding its XML declaration
        // names.
        VAST vast = VASTParser.createVastFromStream(
                new ByteArrayInputStream(INLINE_LINEAR_AD.getBytes(StandardCharsets.UTF_8)));

        assertEquals(1, vast.ads.size());
        VAST.Ad.InLine inLine = vast.ads.get(0).inLine;
        assertEquals(2, inLine.impressions.size());
        assertEquals("http://localhost:8642/vast/impression?id=1", inLine.impressions.get(0).url);
        assertEquals("http://localhost:8642/vast/impression?id=2", inLine.impressions.get(1).url);

        // The second Creative holds only an empty CompanionAds, yet it still counts as a creative
        // entry.
        assertEquals(2, inLine.creatives.size());
        VAST.Ad.Creative.Linear linear = inLine.creatives.get(0).linear;
        assertEquals("00:00:15", linear.duration);
        assertEquals("http://advertiser.example/landing", linear.videoClicks.clickThrough);
        // Both MediaFile elements are kept in document order, even though their MIME types differ.
        assertEquals(2, linear.mediaFiles.size());
        assertEquals("http://localhost:8642/vast/media/preroll.mp4", linear.mediaFiles.get(0).url);
        assertEquals("http://localhost:8642/vast/media/preroll.webm", linear.mediaFiles.get(1).url);
        // A Creative without a Linear child leaves its linear field null rather than filled with
        // an empty object.
        assertNull(inLine.creatives.get(1).linear);
    }
}
