package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ads, from ads.json: the app's ad strategy (the network waterfall), the ad statistics it
 * reports, VAST pre-rolls for DFP (/gampad/ads) and the AdTech stand-in (/vast) with their
 * impressions, and xAd's location-based banners (/rest/banner).
 */
final class AdHandler {

    private static final String DATA = "/services/data.ashx/";

    private final StubServer s;

    AdHandler(StubServer s) {
        this.s = s;
        s.route(DATA + "GetAdStrategy", this::strategy);
        s.route(DATA + "LogAdStats", this::stats);
        s.route("/gampad/ads", this::vast);
        s.route("/vast", this::vast);
        s.route("/vast/impression", this::impression);
        s.route("/rest/banner", this::banner);
    }

    private Map<String, Object> ads(StubServer.Call c) throws IOException {
        return Json.map(s.json("ads.json", c));
    }

    /** ?appID: the app's networks in waterfall order, each with its keys. */
    private void strategy(StubServer.Call c) throws IOException {
        Object networks = Json.map(ads(c).get("strategies")).get(c.q("appID"));
        if (networks == null) {
            c.fail(404, "no ad strategy for app " + c.q("appID"));
            return;
        }
        StringBuilder b = new StringBuilder("<AdStrategy>");
        for (Map<String, Object> n : Json.maps(networks)) {
            b.append("<Network ID=\"").append(StubServer.esc(Json.str(n, "id"))).append("\" CodeName=\"").append(StubServer.esc(Json.str(n, "codeName"))).append("\">");
            for (Map.Entry<String, Object> k : Json.map(n.get("keys")).entrySet()) {
                b.append("<Key Name=\"").append(StubServer.esc(k.getKey())).append("\">").append(StubServer.esc(k.getValue())).append("</Key>");
            }
            b.append("</Network>");
        }
        c.xml(b.append("</AdStrategy>").toString());
    }

    /** ?isTablet&networks=a,b&times=ms,ms&status=Success|UserInterrupt|Failed, kept as "adstats". */
    private void stats(StubServer.Call c) throws IOException {
        boolean ok = c.q("status").matches("Success|UserInterrupt|Failed")
                && c.q("networks").split(",", -1).length == c.q("times").split(",", -1).length;
        if (ok) s.log("adstats", new LinkedHashMap<>(c.q));
        c.response(ok, null);
    }

    /**
     * VAST 2.0 with one inline linear ad: the first pre-roll whose adUnit starts DFP's ad unit
     * path (?iu=) or whose alias is AdTech's (?alias=); no match gives an empty VAST.
     */
    private void vast(StubServer.Call c) throws IOException {
        String iu = c.q("iu");
        Map<String, Object> ad = null;
        for (Map<String, Object> p : Json.maps(ads(c).get("prerolls"))) {
            String unit = Json.str(p, "adUnit");
            if ((!iu.isEmpty() && !unit.isEmpty() && iu.startsWith(unit)) || (!c.q("alias").isEmpty() && c.q("alias").equals(Json.str(p, "alias")))) {
                ad = p;
                break;
            }
        }
        if (ad == null) {
            c.xml("<VAST version=\"2.0\"/>");
            return;
        }
        String id = Json.str(ad, "id");
        // Every pre-roll is described as one progressive 640x360 MP4, whatever its media file is.
        // DFP's own VAST gives each creative's actual files and sizes.
        c.xml("<VAST version=\"2.0\"><Ad id=\"" + StubServer.esc(id) + "\"><InLine>" + StubServer.el("AdSystem", "StubServer")
                + StubServer.el("AdTitle", Json.str(ad, "title")) + StubServer.el("Impression", c.base() + "/vast/impression?ad=" + id)
                + "<Creatives><Creative sequence=\"1\"><Linear>" + StubServer.el("Duration", Json.str(ad, "duration"))
                + "<VideoClicks>" + StubServer.el("ClickThrough", Json.str(ad, "clickThrough")) + "</VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                + StubServer.esc(Json.str(ad, "media")) + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
    }

    /** ?ad: kept as "impression". */
    private void impression(StubServer.Call c) throws IOException {
        s.log("impression", new LinkedHashMap<>(c.q));
        c.send(200, "image/gif", new byte[0]);
    }

    /** ?k&lat&long&size: the banner of the nearest advertiser whose area holds the location; 204 when none does. */
    private void banner(StubServer.Call c) throws IOException {
        Map<String, Object> ads = ads(c);
        boolean keyOk = false;
        for (Object networks : Json.map(ads.get("strategies")).values()) {
            for (Map<String, Object> n : Json.maps(networks)) {
                keyOk |= "xAd".equals(n.get("codeName")) && !c.q("k").isEmpty() && c.q("k").equals(Json.map(n.get("keys")).get("AndroidAccessKey"));
            }
        }
        if (!keyOk || !c.q("lat").matches("-?[\\d.]+") || !c.q("long").matches("-?[\\d.]+")) {
            c.fail(403, "Error: invalid params");
            return;
        }
        double lat = Double.parseDouble(c.q("lat")), lon = Double.parseDouble(c.q("long"));
        String[] size = (c.q("size").matches("\\d+x\\d+") ? c.q("size") : "320x50").split("x");
        for (Map<String, Object> b : StubServer.nearest(Json.maps(ads.get("banners")), lat, lon)) {
            if (StubServer.km(lat, lon, Json.num(b, "lat"), Json.num(b, "lon")) <= Json.num(b, "radiusMiles") * 1.609) {
                c.text("text/html; charset=utf-8", "<a href=\"" + StubServer.esc(Json.str(b, "click")) + "\"><img src=\""
                        + StubServer.esc(FeedHandler.imageUrl(c, Json.str(b, "color"), size[0], size[1])) + "\" width=\"" + size[0] + "\" height=\"" + size[1]
                        + "\" alt=\"" + StubServer.esc(Json.str(b, "advertiser")) + "\"/></a>");
                return;
            }
        }
        c.send(204, null, new byte[0]);
    }
}
