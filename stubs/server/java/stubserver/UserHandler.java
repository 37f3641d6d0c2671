package stubserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What the app's users read and send: alerts with their read state and alert preferences (per
 * session cookie), feedback, viewer uploads in chunks and the classifieds (list,
 * search, categories, posting an ad).
 */
final class UserHandler {

    private static final String DATA = "/services/data.ashx/";
    private static final String ADS = "/services/classifieds/";
    private static final String ALERT_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private final StubServer s;
    private final Map<String, Set<String>> readAlerts = new HashMap<>();
    private final Map<String, Map<String, Boolean>> alertChoices = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<Map<String, Object>> postedAds = new ArrayList<>();

    private static final class Upload {
        final Map<String, String> info = new LinkedHashMap<>();
        final Map<Integer, byte[]> chunks = new HashMap<>();
        int chunkCount;
    }

    UserHandler(StubServer s) {
        this.s = s;
        s.route(DATA + "GetAlerts", this::alerts);
        s.route("/services/alertitem.ashx", this::alertItem);
        s.route(DATA + "SetAlertRead", this::alertRead);
        s.route(DATA + "SetAllAlertsRead", this::allAlertsRead);
        s.route(DATA + "GetAlertPreferences", this::alertPreferences);
        s.route(DATA + "SetAlertPreferences", this::setAlertPreferences);
        s.route(DATA + "SubmitFeedback", this::feedback);
        s.route(DATA + "BeginUGC", this::beginUpload);
        s.route(DATA + "UploadUGCChunk", this::uploadChunk);
        s.route(DATA + "FinishUGC", this::finishUpload);
        s.route(ADS + "feed", this::adFeed);
        s.route(ADS + "ad", this::adPage);
        s.route(ADS + "images/", this::adImage);
        s.route(ADS + "GetMobileCats", this::categories);
        s.route(ADS + "InsertMobileAd", this::insertAd);
    }

    // ---- alerts

    private Map<String, Object> alertData(StubServer.Call c) throws IOException {
        return Json.map(s.json("alerts.json", c));
    }

    /** The device's choice per alert source: what it set, else the source's default. */
    private boolean chosen(StubServer.Call c, Map<String, Object> source) {
        synchronized (alertChoices) {
            Boolean set = alertChoices.getOrDefault(c.token(), new HashMap<>()).get(Json.str(source, "id"));
            return set != null ? set : !Boolean.FALSE.equals(source.get("selected"));
        }
    }

    /** The alerts of the sources the device has chosen, newest first. */
    private List<Map<String, Object>> currentAlerts(StubServer.Call c) throws IOException {
        Map<String, Object> data = alertData(c);
        Set<String> sources = new HashSet<>();
        for (Map<String, Object> source : Json.maps(data.get("sources"))) if (chosen(c, source)) sources.add(Json.str(source, "id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : Json.maps(data.get("alerts"))) if (sources.contains(Json.str(a, "source"))) out.add(a);
        out.sort(Comparator.comparingDouble(a -> Json.num(a, "minutesAgo")));
        return out;
    }

    private Set<String> reads(StubServer.Call c) {
        return readAlerts.computeIfAbsent(c.token(), k -> new HashSet<>());
    }

    private void alerts(StubServer.Call c) throws IOException {
        StringBuilder r = new StringBuilder("<Result>");
        for (Map<String, Object> a : currentAlerts(c)) {
            long sent = s.started - (long) Json.num(a, "minutesAgo") * 60000;
            boolean read;
            synchronized (readAlerts) {
                read = reads(c).contains(Json.str(a, "id"));
            }
            r.append("<AlertDetail>").append(StubServer.el("AlertID", Json.str(a, "id")))
                    .append(StubServer.el("TargetSendUtc", StubServer.date(ALERT_TIME, sent)))
                    .append(StubServer.el("IsRead", read)).append(StubServer.el("DisplayID", Json.str(a, "displayId")))
                    .append(StubServer.el("AlertText", Json.str(a, "text")))
                    .append(StubServer.el("ExpiresUtc", a.containsKey("expiresInMinutes") ? StubServer.date(ALERT_TIME, sent + (long) Json.num(a, "expiresInMinutes") * 60000) : ""))
                    .append(StubServer.el("HasFullContents", a.containsKey("story"))).append("</AlertDetail>");
        }
        c.response(true, r.append("</Result>").toString());
    }

    private Map<String, Object> alert(StubServer.Call c, String id) throws IOException {
        for (Map<String, Object> a : Json.maps(alertData(c).get("alerts"))) if (Json.str(a, "id").equals(id)) return a;
        return null;
    }

    /** ?id=: the alert's story as a gzipped RSS item. */
    private void alertItem(StubServer.Call c) throws IOException {
        Map<String, Object> a = alert(c, c.q("id"));
        Map<String, Object> story = a == null || !a.containsKey("story") ? null : s.feeds.story(c, Json.str(a, "story"));
        if (story == null) {
            c.fail(404, "no alert item " + c.q("id"));
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:ns=\"http://localhost/ns\"><channel><item>"
                + StubServer.el("title", Json.str(story, "title")) + StubServer.el("link", FeedHandler.link(c, story))
                + StubServer.el("description", story.containsKey("content") ? Json.str(story, "content") : Json.str(story, "description"))
                + StubServer.el("pubDate", FeedHandler.rfc822(s.started - (long) Json.num(a, "minutesAgo") * 60000))
                + s.feeds.mediaGroups(c, story) + "</item></channel></rss>";
        c.send(200, "application/x-gzip", StubServer.gzip(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private void alertRead(StubServer.Call c) throws IOException {
        if (alert(c, c.q("alertID")) == null) {
            c.fail(404, "no alert " + c.q("alertID"));
            return;
        }
        synchronized (readAlerts) {
            reads(c).add(c.q("alertID"));
        }
        c.response(true, null);
    }

    private void allAlertsRead(StubServer.Call c) throws IOException {
        List<Map<String, Object>> all = currentAlerts(c);
        synchronized (readAlerts) {
            for (Map<String, Object> a : all) reads(c).add(Json.str(a, "id"));
        }
        c.response(true, null);
    }

    private void alertPreferences(StubServer.Call c) throws IOException {
        StringBuilder r = new StringBuilder("<Result>");
        for (Map<String, Object> source : Json.maps(alertData(c).get("sources"))) {
            r.append("<DeviceAlertPreferences>").append(StubServer.el("AlertSourceID", Json.str(source, "id")))
                    .append(StubServer.el("Name", Json.str(source, "name"))).append(StubServer.el("Selected", chosen(c, source)))
                    .append(StubServer.el("Type", Json.str(source, "type"))).append(StubServer.el("Condition", Json.str(source, "condition")))
                    .append("</DeviceAlertPreferences>");
        }
        c.response(true, r.append("</Result>").toString());
    }

    /** POST PostData/Param[preferences]/ArrayOfDeviceAlertPreferences: stores Selected per source; each kept as "alertPreference". */
    private void setAlertPreferences(StubServer.Call c) throws Exception {
        Set<String> known = new HashSet<>();
        for (Map<String, Object> source : Json.maps(alertData(c).get("sources"))) known.add(Json.str(source, "id"));
        NodeList prefs = xml(c).getElementsByTagName("DeviceAlertPreferences");
        Map<String, Boolean> set = new HashMap<>();
        for (int i = 0; i < prefs.getLength(); i++) {
            Element p = (Element) prefs.item(i);
            String id = child(p, "AlertSourceID");
            if (!known.contains(id)) {
                c.response(false, null);
                return;
            }
            set.put(id, "true".equals(child(p, "Selected")));
            s.log("alertPreference", Map.of("id", id, "type", child(p, "Type"), "condition", child(p, "Condition")));
        }
        synchronized (alertChoices) {
            alertChoices.computeIfAbsent(c.token(), k -> new HashMap<>()).putAll(set);
        }
        c.response(!set.isEmpty(), null);
    }

    private static Document xml(StubServer.Call c) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(c.body()));
    }

    private static String child(Element e, String name) {
        NodeList l = e.getElementsByTagName(name);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    // ---- feedback

    /** Form POST name, email, phone, feedback and the device fields; kept as "feedback". */
    private void feedback(StubServer.Call c) throws IOException {
        Map<String, String> form = c.form();
        if (!"POST".equals(c.method) || form.getOrDefault("feedback", "").trim().isEmpty() || !form.getOrDefault("email", "").contains("@")) {
            c.fail(400, "feedback and email are required");
            return;
        }
        s.log("feedback", form);
        c.response(true, null);
    }

    // ---- viewer uploads

    /** POST ?mimeType&size&ugcDisplayID&uploadType with PostData/Param[info]/UgcUploadInfo: opens a session. */
    private void beginUpload(StubServer.Call c) throws Exception {
        Document doc = xml(c);
        Upload u = new Upload();
        u.info.putAll(c.q);
        for (String field : new String[] {"Name", "Email", "Phone", "Title", "Description", "GeoLat", "GeoLon"}) {
            u.info.put(field, child(doc.getDocumentElement(), field));
        }
        long size = Long.parseLong(c.q("size").isEmpty() ? "0" : c.q("size"));
        int chunkSize = (int) Json.num(s.station(c), "uploadChunkSize");
        u.chunkCount = (int) ((size + chunkSize - 1) / chunkSize);
        String session = UUID.randomUUID().toString();
        synchronized (uploads) {
            uploads.put(session, u);
        }
        c.response(true, "<Result xsi:type=\"UgcSession\">" + StubServer.el("SessionID", session) + StubServer.el("ChunkCount", u.chunkCount)
                + StubServer.el("ChunkSize", chunkSize) + "</Result>");
    }

    /** POST ?sessionID&index with the chunk's bytes. */
    private void uploadChunk(StubServer.Call c) throws IOException {
        Upload u;
        synchronized (uploads) {
            u = uploads.get(c.q("sessionID"));
        }
        int index = c.q("index").matches("\\d+") ? Integer.parseInt(c.q("index")) : -1;
        if (u == null || index < 0 || index >= u.chunkCount) {
            c.fail(404, "no such session or chunk");
            return;
        }
        synchronized (u) {
            u.chunks.put(index, c.body());
        }
        c.response(true, null);
    }

    /** ?sessionID: puts the chunks back together into one file under the work folder, kept as "upload". */
    private void finishUpload(StubServer.Call c) throws IOException {
        Upload u;
        synchronized (uploads) {
            u = uploads.remove(c.q("sessionID"));
        }
        if (u == null || u.chunks.size() != u.chunkCount) {
            c.fail(u == null ? 404 : 409, "upload incomplete");
            return;
        }
        String type = u.info.getOrDefault("mimeType", "");
        File f = new File(new File(s.work, "uploads"), c.q("sessionID") + "." + (type.contains("/") ? type.substring(type.indexOf('/') + 1) : "bin"));
        f.getParentFile().mkdirs();
        try (OutputStream out = Files.newOutputStream(f.toPath())) {
            for (int i = 0; i < u.chunkCount; i++) out.write(u.chunks.get(i));
        }
        Map<String, String> entry = new LinkedHashMap<>(u.info);
        entry.put("file", f.getPath());
        entry.put("bytes", String.valueOf(f.length()));
        s.log("upload", entry);
        c.response(true, null);
    }

    // ---- classifieds

    private Map<String, Object> classifieds(StubServer.Call c) throws IOException {
        return Json.map(s.json("classifieds.json", c));
    }

    /** Every category id mapped to its parent's (top level: itself). */
    private static Map<String, String> parents(List<Map<String, Object>> cats, String parent, Map<String, String> out) {
        for (Map<String, Object> cat : cats) {
            String id = Json.str(cat, "id");
            out.put(id, parent == null ? id : parent);
            parents(Json.maps(cat.get("children")), id, out);
        }
        return out;
    }

    private List<Map<String, Object>> allAds(StubServer.Call c) throws IOException {
        List<Map<String, Object>> ads = new ArrayList<>();
        synchronized (postedAds) {
            for (int i = postedAds.size() - 1; i >= 0; i--) ads.add(postedAds.get(i));
        }
        ads.addAll(Json.maps(classifieds(c).get("ads")));
        return ads;
    }

    /** ?cat&keyword&start&count: the ads of a category (or its sub-categories) holding every keyword term ("a near b"), newest posted first. */
    private void adFeed(StubServer.Call c) throws IOException {
        Map<String, Object> data = classifieds(c);
        Map<String, String> parents = parents(Json.maps(data.get("categories")), null, new HashMap<>());
        String[] terms = c.q("keyword").trim().isEmpty() ? new String[0] : c.q("keyword").toLowerCase(Locale.US).split("\\s+near\\s+|\\s+");
        int start = c.q("start").matches("\\d+") ? Integer.parseInt(c.q("start")) : 0;
        int count = c.q("count").matches("\\d+") ? Integer.parseInt(c.q("count")) : Integer.MAX_VALUE;
        StringBuilder feed = new StringBuilder("<feed>");
        int n = 0;
        for (Map<String, Object> ad : allAds(c)) {
            String cat = Json.str(ad, "catId");
            if (!c.q("cat").isEmpty() && !c.q("cat").equals(cat) && !c.q("cat").equals(parents.get(cat))) continue;
            String text = (Json.str(ad, "title") + " " + Json.str(ad, "content") + " " + Json.str(ad, "city")).toLowerCase(Locale.US);
            boolean all = true;
            for (String t : terms) all &= text.contains(t);
            if (!all || n++ < start || n > start + count) continue;
            feed.append(adXml(c, data, ad, parents.getOrDefault(cat, cat)));
        }
        c.xml(feed.append("</feed>").toString());
    }

    private String adXml(StubServer.Call c, Map<String, Object> data, Map<String, Object> ad, String parent) {
        String id = Json.str(ad, "adId");
        StringBuilder b = new StringBuilder("<ad featured=\"" + Json.bool(ad, "featured") + "\">");
        b.append(StubServer.el("adpaySiteId", Json.str(data, "paperId"))).append(StubServer.el("adId", id))
                .append(StubServer.el("parentClassCode", parent)).append(StubServer.el("classCode", Json.str(ad, "catId")))
                .append(StubServer.el("adTitle", Json.str(ad, "title"))).append(StubServer.el("adContent", Json.str(ad, "content")))
                .append(StubServer.el("itemPrice", ad.containsKey("price") ? Json.str(ad, "price") : "0"))
                .append(StubServer.el("itemStreetAddress1", Json.str(ad, "street"))).append(StubServer.el("itemStreetAddress2", ""))
                .append(StubServer.el("itemCity", Json.str(ad, "city"))).append(StubServer.el("itemRegion", Json.str(ad, "region")))
                .append(StubServer.el("itemPostalCode", Json.str(ad, "zip"))).append(StubServer.el("itemLatitude", Json.str(ad, "lat")))
                .append(StubServer.el("itemLongitude", Json.str(ad, "lon"))).append(StubServer.el("adpayUrl", c.base() + ADS + "ad?id=" + id));
        List<String> images = new ArrayList<>();
        for (Object img : Json.list(ad.get("images"))) images.add(FeedHandler.imageUrl(c, String.valueOf(img), "400", "300"));
        b.append(StubServer.el("adpayThumbnailUrl", images.isEmpty() ? "" : images.get(0).replace("/400x300/", "/120x90/")));
        b.append(StubServer.el("userEmail", Json.str(ad, "email"))).append(StubServer.el("userPhone", Json.str(ad, "phone"))).append("<images>");
        for (String img : images) b.append(StubServer.el("image", img));
        return b.append("</images></ad>").toString();
    }

    /** ?id: the ad as a web page (the link the app shares). */
    private void adPage(StubServer.Call c) throws IOException {
        for (Map<String, Object> ad : allAds(c)) {
            if (Json.str(ad, "adId").equals(c.q("id"))) {
                c.text("text/html; charset=utf-8", "<html><head><title>" + StubServer.esc(Json.str(ad, "title")) + "</title></head><body><h1>"
                        + StubServer.esc(Json.str(ad, "title")) + "</h1><p>" + StubServer.esc(Json.str(ad, "content")) + "</p><p>$"
                        + StubServer.esc(Json.str(ad, "price")) + "</p></body></html>");
                return;
            }
        }
        c.fail(404, "no ad " + c.q("id"));
    }

    private void adImage(StubServer.Call c) throws IOException {
        File f = new File(new File(s.work, "classifieds"), c.path.substring((ADS + "images/").length()));
        if (!f.getName().matches("[\\w-]+\\.jpg") || !f.isFile()) c.fail(404, "no image");
        else c.send(200, "image/jpeg", Files.readAllBytes(f.toPath()));
    }

    /** ?paperId&lastUpdate: the category tree. */
    private void categories(StubServer.Call c) throws IOException {
        Map<String, Object> data = classifieds(c);
        if (!c.q("paperId").equals(Json.str(data, "paperId"))) {
            c.fail(404, "no paper " + c.q("paperId"));
            return;
        }
        StringBuilder b = new StringBuilder("<categories>").append(StubServer.el("lastUpdate", StubServer.date("yyyy-MM-dd'T'HH:mm:ss'Z'", s.started)));
        categoryXml(b, Json.maps(data.get("categories")));
        c.xml(b.append("</categories>").toString());
    }

    private static void categoryXml(StringBuilder b, List<Map<String, Object>> cats) {
        for (Map<String, Object> cat : cats) {
            b.append("<category id=\"").append(StubServer.esc(Json.str(cat, "id"))).append("\" desc=\"").append(StubServer.esc(Json.str(cat, "desc"))).append("\">");
            categoryXml(b, Json.maps(cat.get("children")));
            b.append("</category>");
        }
    }

    /** Form POST paperId, desc, catId, email, price, adTitle, locationZip, phone, images (XML of base64 JPEGs): the ad then lists; kept as "classified". */
    private void insertAd(StubServer.Call c) throws Exception {
        Map<String, String> f = c.form();
        Map<String, Object> data = classifieds(c);
        if (!f.getOrDefault("paperId", "").equals(Json.str(data, "paperId")) || !parents(Json.maps(data.get("categories")), null, new HashMap<>()).containsKey(f.getOrDefault("catId", ""))
                || f.getOrDefault("adTitle", "").trim().isEmpty() || !f.getOrDefault("email", "").contains("@")) {
            c.response(false, null);
            return;
        }
        Map<String, Object> ad = new LinkedHashMap<>();
        String id;
        synchronized (postedAds) {
            id = String.valueOf(900001 + postedAds.size());
        }
        ad.put("adId", id);
        ad.put("catId", f.get("catId"));
        ad.put("title", f.get("adTitle"));
        ad.put("content", f.getOrDefault("desc", ""));
        ad.put("price", f.getOrDefault("price", "").matches("\\d+(\\.\\d+)?") ? f.get("price") : "0");
        ad.put("zip", f.getOrDefault("locationZip", ""));
        ad.put("email", f.get("email"));
        ad.put("phone", f.getOrDefault("phone", ""));
        for (Map<String, Object> city : Json.maps(s.json("cities.json", c))) {
            if (Json.list(city.get("zips")).contains(ad.get("zip"))) {
                ad.put("city", Json.str(city, "name"));
                ad.put("region", Json.str(city, "state"));
                ad.put("lat", Json.str(city, "lat"));
                ad.put("lon", Json.str(city, "lon"));
            }
        }
        List<Object> images = new ArrayList<>();
        if (!f.getOrDefault("images", "").isEmpty()) {
            NodeList contents = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(f.get("images").getBytes(StandardCharsets.UTF_8))).getElementsByTagName("content");
            File dir = new File(s.work, "classifieds");
            dir.mkdirs();
            for (int i = 0; i < contents.getLength(); i++) {
                Node n = contents.item(i);
                File img = new File(dir, id + "-" + i + ".jpg");
                Files.write(img.toPath(), Base64.getMimeDecoder().decode(n.getTextContent().trim()));
                images.add(c.base() + ADS + "images/" + img.getName());
            }
        }
        ad.put("images", images);
        synchronized (postedAds) {
            postedAds.add(ad);
        }
        Map<String, String> entry = new LinkedHashMap<>(f);
        entry.put("adId", id);
        entry.put("imageCount", String.valueOf(images.size()));
        s.log("classified", entry);
        c.response(true, StubServer.el("Result", id));
    }
}
