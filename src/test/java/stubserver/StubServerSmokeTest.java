/*
 * Starts the stub server over its data folder on a free port before each test and stops it
 * afterwards. The test then makes the app's first requests: it reads the gzipped protobuf manifest
 * with Wire, then asks for a feed page at the URL the manifest supplies. The feed request carries
 * a SHA-1 hash built from the command, a fixed key and today's date. A request with a wrong hash
 * is expected to get 403.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlezo.v2.model.manifest.ManifestV2;
import com.norlezo.v2.model.manifest.V2Display;
import com.squareup.wire.Wire;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerSmokeTest {

    private StubServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        int port;
        // Binding port 0 lets the operating system choose a free port, which is read and then
        // released for the server to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = StubServer.start(port, new File("stubs/server/data"));
        base = "http://localhost:" + port;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void manifestParsesWithWireAndFeedAnswersAValidHash() throws Exception {
        HttpURLConnection manifestCon = (HttpURLConnection) new URL(base + "/services/manifest/1?platform=android&deviceID=smoke&version=1.0").openConnection();
        ManifestV2 manifest;
        try (InputStream in = new GZIPInputStream(manifestCon.getInputStream())) {
            manifest = new Wire().parseFrom(in, ManifestV2.class);
        }
        assertTrue(manifestCon.getHeaderField("Set-Cookie").startsWith("NSToken="));
        V2Display news = manifest.Displays.get(0);
        assertEquals("StoryList", news.DisplayType);
        assertEquals(base + "/services/feeds.ashx", manifest.Urls.Feeds);

        // The suffix .1.2 follows the display's feed config; the response checked below echoes
        // index 1 and holds 2 of 6 items.
        String cmd = news.FeedConfig + ".1.2";
        // The hash includes today's date as yyyy-MM-dd in the default time zone, so it matches
        // only if the server builds the same day string.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String hash = FeedHandler.sha1("1:" + cmd + ":stationfeedkey:" + day);
        HttpURLConnection feedCon = (HttpURLConnection) new URL(manifest.Urls.Feeds + "?c=" + cmd + "&h=" + hash).openConnection();
        String rss = new String(feedCon.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Splitting on <item> gives one more piece than there are items, hence the minus one: 2
        // items give 3 pieces.
        assertEquals(2, rss.split("<item>").length - 1);
        assertTrue(rss.contains("<ns:metadata cmd=\"" + cmd + "\" index=\"1\" total=\"6\"/>"));

        HttpURLConnection badHash = (HttpURLConnection) new URL(manifest.Urls.Feeds + "?c=" + cmd + "&h=0").openConnection();
        assertEquals(403, badHash.getResponseCode());
    }
}
