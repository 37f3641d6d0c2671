/*
 * Serves a CMS core from files in the data folder: the constructor maps each URL prefix to a
 * handler on the StubServer. Manifest and preview requests build a ManifestV2 from the station's
 * JSON through WireJson and send it gzipped. They also set a session cookie, made from a SHA-1 of
 * the device ID or, when that is absent, of the current nanoTime, plus the sports service's
 * headers. Push tokens and short links live only in memory, each set guarded by its own lock.
 * Shortening the same URL again returns its existing code, which redirects with 302, and an
 * unknown code gives 404.
 */
package stubserver;

import com.norlezo.v2.model.manifest.ManifestV2;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The CMS core: the manifest (and preview manifests) as gzipped Wire bytes built from the JSON
 * descriptions in the data folder, the asset root (generated logo, icon and tile images), web
 * pages, push subscriptions, the members login and the bit.ly lookup.
 */
final class CoreHandler {

    static final String COOKIE = "NSToken";
    static final String MANIFEST = "/services/manifest/";
    static final String PREVIEW = "/services/preview/";
    private static final String DATA = "/services/data.ashx/";
    private static final String ASSETS = "/services/assets/";
    private static final String SHORTEN = DATA + "GetBitlyUrl";
    private static final String SHORT = "/s/";

    private final StubServer s;
    private final Set<String> pushTokens = new HashSet<>();
    private final Map<String, String> shortLinks = new LinkedHashMap<>();

    CoreHandler(StubServer s) {
        this.s = s;
        s.route(MANIFEST, this::manifest);
        s.route(PREVIEW, this::preview);
        s.route(ASSETS, this::asset);
        s.route("/services/pages/", this::page);
        s.route("/services/how-to-advertise.aspx", this::howToAdvertise);
        s.route(DATA + "PushSubscribe", this::subscribe);
        s.route(DATA + "PushUnsubscribe", this::unsubscribe);
        s.route("/mobile/API/mobileLogin.php", this::login);
        s.route(SHORTEN, this::shorten);
        s.route(SHORT, this::expand);
    }

    /** A preview code's app id: "123-4567" and "A-123-4567" give "123" (leading zeros dropped). */
    static String previewAppId(String code) {
        String[] p = code.split("-");
        return p.length < 2 ? "" : String.valueOf(Integer.parseInt(p[p.length - 2]));
    }

    /** /services/manifest/APPID?platform&deviceID&version: the station's manifest, with the session cookie and the sports service's headers. */
    private void manifest(StubServer.Call c) throws Exception {
        Map<String, Object> station = s.station(c);
        String app = c.path.substring(MANIFEST.length());
        if (!app.equals(Json.str(station, "appId"))) {
            c.fail(404, "no app " + app);
            return;
        }
        sendManifest(c, station, Json.str(station, "manifest"));
    }

    /** /services/preview/ENVIRONMENT/CODE?platform&deviceID&version: a preview app's manifest (environment live or staging, any case). */
    private void preview(StubServer.Call c) throws Exception {
        Map<String, Object> station = s.station(c);
        String[] p = c.path.substring(PREVIEW.length()).split("/");
        for (Map<String, Object> preview : Json.maps(station.get("previews"))) {
            if (p.length == 2 && p[0].equalsIgnoreCase(Json.str(preview, "environment")) && p[1].equals(Json.str(preview, "code"))) {
                sendManifest(c, station, Json.str(preview, "manifest"));
                return;
            }
        }
        c.fail(404, "no preview " + c.path.substring(PREVIEW.length()));
    }

    private void sendManifest(StubServer.Call c, Map<String, Object> station, String file) throws Exception {
        ManifestV2 manifest = WireJson.build(ManifestV2.class, Json.map(s.json(file, c)));
        String device = c.q("deviceID").isEmpty() ? String.valueOf(System.nanoTime()) : c.q("deviceID");
        c.header("Set-Cookie", COOKIE + "=" + FeedHandler.sha1("session:" + device).substring(0, 24) + "; path=/");
        Map<String, Object> ngin = Json.map(station.get("sportsService"));
        c.header("X-SportsNgin-Token", Json.str(ngin, "token"));
        c.header("X-SportsNgin-UserAuth", Json.str(ngin, "userAuth"));
        c.header("X-SportsNgin-Version", Json.str(ngin, "version"));
        c.send(200, "application/octet-stream", StubServer.gzip(manifest.toByteArray()));
    }

    /** /services/assets/NAME: the image assets.json describes for NAME (size and colour). */
    private void asset(StubServer.Call c) throws IOException {
        Map<String, Object> spec = Json.map(Json.map(s.json("assets.json", c)).get(c.path.substring(ASSETS.length())));
        if (spec == null) {
            c.fail(404, "no asset " + c.path);
            return;
        }
        c.send(200, "image/png", FeedHandler.png((int) Json.num(spec, "w"), (int) Json.num(spec, "h"), Integer.parseInt(Json.str(spec, "color"), 16)));
    }

    /** /services/pages/NAME.html from the data folder's pages. */
    private void page(StubServer.Call c) throws IOException {
        String name = c.path.substring("/services/pages/".length());
        if (!name.matches("[\\w-]+\\.html") || !new File(s.data, "pages/" + name).isFile()) c.fail(404, "no page " + name);
        else c.text("text/html; charset=utf-8", s.text("pages/" + name, c));
    }

    /** ?AppId=: the station's how-to-advertise page, for its app or one of its preview apps. */
    private void howToAdvertise(StubServer.Call c) throws IOException {
        Map<String, Object> station = s.station(c);
        boolean known = c.q("AppId").equals(Json.str(station, "appId"));
        for (Map<String, Object> preview : Json.maps(station.get("previews"))) known |= c.q("AppId").equals(previewAppId(Json.str(preview, "code")));
        if (!known) c.fail(404, "no app " + c.q("AppId"));
        else c.text("text/html; charset=utf-8", s.text("pages/how-to-advertise.html", c));
    }

    /** ?version&pushToken[&testDeviceMacAddress]: the device's push token joins the subscribers. */
    private void subscribe(StubServer.Call c) throws IOException {
        boolean ok = !c.q("pushToken").isEmpty();
        if (ok) {
            synchronized (pushTokens) {
                pushTokens.add(c.q("pushToken"));
            }
            Map<String, String> entry = new LinkedHashMap<>(c.q);
            entry.put("action", "subscribe");
            entry.put("session", c.token());
            s.log("push", entry);
        }
        c.response(ok, null);
    }

    private void unsubscribe(StubServer.Call c) throws IOException {
        boolean ok;
        synchronized (pushTokens) {
            ok = pushTokens.remove(c.q("pushToken"));
        }
        if (ok) {
            Map<String, String> entry = new LinkedHashMap<>(c.q);
            entry.put("action", "unsubscribe");
            s.log("push", entry);
        }
        c.response(ok, null);
    }

    /** POST u&p: {"success":true} for a member of members.json, else success false with a message. */
    private void login(StubServer.Call c) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, String> f = c.form();
        for (Map<String, Object> m : Json.maps(s.json("members.json", c))) {
            if (Json.str(m, "username").equalsIgnoreCase(f.getOrDefault("u", "")) && Json.str(m, "password").equals(f.get("p"))) {
                answer.put("success", true);
                answer.put("name", Json.str(m, "name"));
                c.json(answer);
                return;
            }
        }
        answer.put("success", false);
        answer.put("message", "The username or password you entered is incorrect.");
        c.json(answer);
    }

    /** ?url=LONG: a short link on this server for the long URL, the same one each time. */
    private void shorten(StubServer.Call c) throws IOException {
        String url = c.q("url");
        if (!url.matches("https?://.+")) {
            c.response(false, null);
            return;
        }
        String code = null;
        synchronized (shortLinks) {
            for (Map.Entry<String, String> e : shortLinks.entrySet()) if (e.getValue().equals(url)) code = e.getKey();
            if (code == null) {
                code = Integer.toString(shortLinks.size() + 1000, 36);
                shortLinks.put(code, url);
            }
        }
        c.response(true, StubServer.el("Result", c.base() + SHORT + code));
    }

    /** /s/CODE: redirects to the long URL. */
    private void expand(StubServer.Call c) throws IOException {
        String url;
        synchronized (shortLinks) {
            url = shortLinks.get(c.path.substring(SHORT.length()));
        }
        if (url == null) {
            c.fail(404, "no short link");
            return;
        }
        c.header("Location", url);
        c.send(302, null, new byte[0]);
    }
}
