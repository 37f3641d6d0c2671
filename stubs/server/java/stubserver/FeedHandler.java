package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Content: the feed route (RSS sliced by the feed command), story pages, generated images and
 * the WebVTT captions of the stories' videos, all from the feeds of the data folder.
 */
final class FeedHandler {

    static final String FEEDS = "/services/feeds.ashx";
    private static final String STORY = "/services/story.aspx";
    private static final String[][] IMAGE_PROFILES = {{"Thumb", "160", "90"}, {"BigThumb", "320", "180"}, {"Full", "640", "360"}, {"Original", "1280", "720"}};

    private final StubServer s;

    FeedHandler(StubServer s) {
        this.s = s;
        s.route(FEEDS, this::feed);
        s.route("/services/images/", this::image);
        s.route("/services/captions/", this::captions);
        s.route(STORY, this::storyPage);
    }

    /** ?c=part!part..&h=hash, each part kind.channel.from.count|*[.t]; kind "fs" takes only stories with an image. */
    private void feed(StubServer.Call c) throws Exception {
        String cmd = c.q("c");
        if (cmd.isEmpty() || !hashOk(c, cmd, c.q("h"))) {
            c.fail(403, "bad feed hash");
            return;
        }
        long now = System.currentTimeMillis();
        StringBuilder items = new StringBuilder();
        Map<String, Object> first = null;
        for (String part : cmd.split("!")) {
            String[] p = part.split("\\.");
            if (p.length < 4 || !p[2].matches("\\d+") || !(p[3].matches("\\d+") || p[3].equals("*"))) {
                c.fail(400, "bad feed command " + part);
                return;
            }
            Map<String, Object> channel = channel(c, p[1]);
            if (channel == null) continue;
            if (first == null) first = channel;
            List<Map<String, Object>> stories = new ArrayList<>();
            for (Map<String, Object> story : Json.maps(channel.get("stories"))) {
                if (!p[0].equals("fs") || story.containsKey("image")) stories.add(story);
            }
            int from = Integer.parseInt(p[2]);
            int to = p[3].equals("*") ? stories.size() : Math.min(stories.size(), from + Integer.parseInt(p[3]));
            boolean teaser = p.length > 4 && p[4].equals("t");
            for (int i = from; i < to; i++) items.append(item(c, stories.get(i), part, i, stories.size(), teaser));
        }
        if (first == null) first = new LinkedHashMap<>();
        String rss = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:ns=\"http://localhost/ns\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
                + StubServer.el("title", Json.str(first, "title")) + StubServer.el("link", Json.str(first, "link"))
                + StubServer.el("description", Json.str(first, "description")) + StubServer.el("language", "en-us")
                + StubServer.el("copyright", Json.str(s.station(c), "copyright"))
                + StubServer.el("lastBuildDate", rfc822(now)) + StubServer.el("pubDate", rfc822(now))
                + StubServer.el("ttl", first.containsKey("ttl") ? Json.str(first, "ttl") : "5")
                + items + "</channel></rss>";
        c.xml(rss);
    }

    /** The daily hash FeedURLUtil makes: SHA-1 of appId:cmd:feedKey:yyyy-MM-dd, for any app of the station, today (or the day either side, for midnight). */
    private boolean hashOk(StubServer.Call c, String cmd, String hash) throws IOException {
        Map<String, Object> station = s.station(c);
        List<String> apps = new ArrayList<>();
        apps.add(Json.str(station, "appId"));
        for (Map<String, Object> preview : Json.maps(station.get("previews"))) apps.add(CoreHandler.previewAppId(Json.str(preview, "code")));
        long day = 24L * 3600 * 1000;
        for (String app : apps) {
            for (long d = -1; d <= 1; d++) {
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + d * day));
                if (sha1(app + ":" + cmd + ":" + Json.str(station, "feedKey") + ":" + date).equals(hash)) return true;
            }
        }
        return false;
    }

    static String sha1(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    Map<String, Object> channel(StubServer.Call c, String id) throws IOException {
        File f = new File(s.data, "feeds/" + id + ".json");
        return id.matches("[\\w-]+") && f.isFile() ? Json.map(s.json("feeds/" + id + ".json", c)) : null;
    }

    /** The story with this guid in any feed, or null. */
    Map<String, Object> story(StubServer.Call c, String guid) throws IOException {
        File[] files = new File(s.data, "feeds").listFiles();
        if (files != null) {
            for (File f : files) {
                Map<String, Object> channel = channel(c, f.getName().replace(".json", ""));
                if (channel == null) continue;
                for (Map<String, Object> story : Json.maps(channel.get("stories"))) {
                    if (guid.equals(Json.str(story, "guid"))) return story;
                }
            }
        }
        return null;
    }

    private String item(StubServer.Call c, Map<String, Object> story, String cmd, int index, int total, boolean teaser) {
        StringBuilder b = new StringBuilder("<item>");
        b.append("<guid isPermaLink=\"false\">").append(StubServer.esc(Json.str(story, "guid"))).append("</guid>");
        b.append(StubServer.el("title", Json.str(story, "title"))).append(StubServer.el("link", link(c, story)));
        b.append(StubServer.el("description", Json.str(story, "description")));
        if (!teaser && story.containsKey("content")) b.append(StubServer.el("content", Json.str(story, "content")));
        if (story.containsKey("category")) b.append(StubServer.el("category", Json.str(story, "category")));
        if (story.containsKey("author")) b.append(StubServer.el("dc:creator", Json.str(story, "author")));
        b.append(StubServer.el("pubDate", rfc822(s.started - (long) Json.num(story, "minutesAgo") * 60000)));
        b.append("<ns:metadata cmd=\"").append(StubServer.esc(cmd)).append("\" index=\"").append(index).append("\" total=\"").append(total).append("\"/>");
        b.append(mediaGroups(c, story));
        return b.append("</item>").toString();
    }

    /** The story's own link, else its page on this server. */
    static String link(StubServer.Call c, Map<String, Object> story) {
        return story.containsKey("link") ? Json.str(story, "link") : c.base() + STORY + "?guid=" + Json.str(story, "guid");
    }

    /** ?guid=: the story as a web page. */
    private void storyPage(StubServer.Call c) throws IOException {
        Map<String, Object> story = story(c, c.q("guid"));
        if (story == null) {
            c.fail(404, "no story " + c.q("guid"));
            return;
        }
        c.text("text/html; charset=utf-8", "<html><head><title>" + StubServer.esc(Json.str(story, "title")) + "</title></head><body><h1>"
                + StubServer.esc(Json.str(story, "title")) + "</h1>" + (story.containsKey("image") ? "<img src=\""
                + StubServer.esc(imageUrl(c, Json.str(story, "image"), "640", "360")) + "\"/>" : "") + "<p>"
                + StubServer.esc(Json.str(story, "author")) + "</p>" + (story.containsKey("content") ? Json.str(story, "content")
                : "<p>" + StubServer.esc(Json.str(story, "description")) + "</p>") + "</body></html>");
    }

    /** The media:group elements of a story's image, video (with its captions) and audio. */
    String mediaGroups(StubServer.Call c, Map<String, Object> story) {
        StringBuilder b = new StringBuilder();
        if (story.containsKey("image")) {
            b.append("<media:group ns:type=\"Image\">");
            for (String[] p : IMAGE_PROFILES) {
                b.append("<media:content url=\"").append(StubServer.esc(imageUrl(c, Json.str(story, "image"), p[1], p[2])))
                        .append("\" type=\"image/png\" medium=\"image\" width=\"").append(p[1]).append("\" height=\"").append(p[2])
                        .append("\" ns:profile=\"").append(p[0]).append("\" isDefault=\"").append(p[0].equals("Full")).append("\"/>");
            }
            b.append("</media:group>");
        }
        if (story.containsKey("video")) {
            Map<String, Object> video = Json.map(story.get("video"));
            b.append("<media:group ns:type=\"Video\">");
            for (String profile : new String[] {"VideoHigh", "VideoLow"}) {
                String key = profile.substring(5).toLowerCase();
                if (video.containsKey(key)) {
                    b.append("<media:content url=\"").append(StubServer.esc(Json.str(video, key))).append("\" type=\"video/mp4\" medium=\"video\" width=\"")
                            .append(profile.equals("VideoHigh") ? "640\" height=\"360" : "320\" height=\"180").append("\" ns:profile=\"").append(profile).append("\"/>");
                }
            }
            if (video.containsKey("captions")) {
                b.append("<media:subtitle type=\"text/vtt\" href=\"").append(StubServer.esc(c.base() + "/services/captions/" + Json.str(story, "guid") + ".vtt")).append("\"/>");
            }
            b.append("</media:group>");
        }
        if (story.containsKey("audio")) {
            b.append("<media:group ns:type=\"Audio\"><media:content url=\"").append(StubServer.esc(Json.str(story, "audio")))
                    .append("\" type=\"audio/mpeg\" medium=\"audio\"/></media:group>");
        }
        return b.toString();
    }

    /** A six-digit colour becomes a generated image of that size; anything else is a URL as it is. */
    static String imageUrl(StubServer.Call c, String image, String w, String h) {
        return image.matches("[0-9a-fA-F]{6}") ? c.base() + "/services/images/" + w + "x" + h + "/" + image + ".png" : image;
    }

    static String rfc822(long millis) {
        return StubServer.date("EEE, dd MMM yyyy HH:mm:ss 'GMT'", millis);
    }

    /** /services/images/WxH/rrggbb.png: a PNG of that size filled with that colour; each request kept as "image". */
    private void image(StubServer.Call c) throws IOException {
        s.log("image", new LinkedHashMap<>(Map.of("path", c.path)));
        String[] p = c.path.substring("/services/images/".length()).split("/");
        if (p.length != 2 || !p[0].matches("\\d{1,4}x\\d{1,4}") || !p[1].matches("[0-9a-fA-F]{6}\\.png")) {
            c.fail(404, "no image " + c.path);
            return;
        }
        String[] wh = p[0].split("x");
        c.send(200, "image/png", png(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Integer.parseInt(p[1].substring(0, 6), 16)));
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[] {8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    /** /services/captions/GUID.vtt: the WebVTT of that story's video captions. */
    private void captions(StubServer.Call c) throws IOException {
        String guid = c.path.substring("/services/captions/".length()).replaceAll("\\.vtt$", "");
        Map<String, Object> story = story(c, guid);
        Map<String, Object> video = story == null ? null : Json.map(story.get("video"));
        if (video == null || !video.containsKey("captions")) {
            c.fail(404, "no captions for " + guid);
            return;
        }
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        for (Object cue : Json.list(video.get("captions"))) {
            List<Object> l = Json.list(cue);
            vtt.append('\n').append(l.get(0)).append(" --> ").append(l.get(1)).append('\n').append(l.get(2)).append('\n');
        }
        c.text("text/vtt; charset=utf-8", vtt.toString());
    }
}
