package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the station's servers, which can't be had: the CMS ({@code /services/...}:
 * manifest, feeds, alerts, bit.ly lookup, feedback, uploads, gas and city search, ad strategy,
 * classifieds, push subscribe), the members login, the WSI weather data service ({@code /wsi}),
 * the sports statistics service ({@code /ngin}) and the ad servers (DFP VAST, xAd banners). One
 * small HTTP server on the loopback interface answers each request from the station's content in a
 * data folder of plain JSON/XML files and from what the app posted to it (kept in memory, files
 * under a temporary work folder; the data folder is only read).
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8642;

    interface Route {
        void handle(Call c) throws Exception;
    }

    final File data;
    final File work;
    final FeedHandler feeds;
    /** Ages in the data ("minutesAgo") count back from here, so each item keeps one time. */
    final long started = System.currentTimeMillis();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    private StubServer(int port, File dataDir) throws IOException {
        data = dataDir;
        work = Files.createTempDirectory("stubserver").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        new CoreHandler(this);
        feeds = new FeedHandler(this);
        new WeatherHandler(this);
        new UserHandler(this);
        new AdHandler(this);
        new SportsHandler(this);
    }

    /** Starts the server on 127.0.0.1:port, answering from the station in dataDir. */
    public static StubServer start(int port, File dataDir) throws IOException {
        if (!new File(dataDir, "station.json").isFile()) throw new IOException("no station.json in " + dataDir);
        StubServer s = new StubServer(port, dataDir);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        delete(work);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app sent of one kind (feedback, adstats, upload, ...), oldest first. */
    public List<Map<String, String>> received(String kind) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(kind, Collections.<Map<String, String>>emptyList()));
        }
    }

    /** {@code java stubserver.StubServer [port] [dataDir]}: runs until the process is ended. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, dir);
        System.out.println("stub server on http://localhost:" + port + " with " + dir.getAbsolutePath());
    }

    void route(String path, Route r) {
        routes.put(path, r);
    }

    void log(String kind, Map<String, String> entry) {
        synchronized (received) {
            received.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
        }
    }

    /** A data file's text, with {@code ${base}} replaced by this server's address as the caller reached it. */
    String text(String name, Call c) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8).replace("${base}", c.base());
    }

    Object json(String name, Call c) throws IOException {
        return Json.parse(text(name, c));
    }

    Map<String, Object> station(Call c) throws IOException {
        return Json.map(json("station.json", c));
    }

    private void dispatch(HttpExchange x) throws IOException {
        Call c = new Call(x);
        try {
            Route r = routes.get(c.path);
            if (r == null) {
                String best = null;
                for (String p : routes.keySet()) {
                    if (p.endsWith("/") && c.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                }
                r = best == null ? null : routes.get(best);
            }
            if (r == null) c.fail(404, "no route " + c.path);
            else r.handle(c);
        } catch (Exception e) {
            e.printStackTrace();
            c.fail(500, String.valueOf(e));
        } finally {
            x.close();
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File child : children) delete(child);
        f.delete();
    }

    static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(bytes);
        }
        return out.toByteArray();
    }

    static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** {@code <name>text</name>} with the text escaped. */
    static String el(String name, Object text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    static String date(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Kilometres between two points. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lon2 - lon1) * p / 2);
        return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b));
    }

    /** The entries sorted nearest first to lat/lon, by their "lat"/"lon" values. */
    static List<Map<String, Object>> nearest(List<Map<String, Object>> all, double lat, double lon) {
        List<Map<String, Object>> out = new ArrayList<>(all);
        out.sort(Comparator.comparingDouble(m -> km(lat, lon, Json.num(m, "lat"), Json.num(m, "lon"))));
        return out;
    }

    /** One request and its answer. */
    static final class Call {
        final HttpExchange x;
        final String method;
        final String path;
        final Map<String, String> q;
        private byte[] body;

        Call(HttpExchange x) {
            this.x = x;
            method = x.getRequestMethod();
            path = x.getRequestURI().getRawPath();
            q = params(x.getRequestURI().getRawQuery());
        }

        static Map<String, String> params(String raw) {
            Map<String, String> m = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return m;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return m;
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }

        /** A query parameter, "" when absent. */
        String q(String name) {
            return q.getOrDefault(name, "");
        }

        byte[] body() throws IOException {
            if (body == null) {
                try (InputStream in = x.getRequestBody()) {
                    body = in.readAllBytes();
                }
            }
            return body;
        }

        String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        Map<String, String> form() throws IOException {
            return params(bodyText().trim());
        }

        /** http://host:port as the caller named this server. */
        String base() {
            String host = x.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "localhost:" + x.getLocalAddress().getPort());
        }

        /** The session token of the cookie the manifest answer set, "" without one. */
        String token() {
            String cookie = x.getRequestHeaders().getFirst("Cookie");
            if (cookie == null) return "";
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith(CoreHandler.COOKIE + "=")) return part.trim().substring(CoreHandler.COOKIE.length() + 1);
            }
            return "";
        }

        void header(String name, String value) {
            x.getResponseHeaders().add(name, value);
        }

        void send(int status, String type, byte[] bytes) throws IOException {
            if (type != null) header("Content-Type", type);
            x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(bytes);
            }
        }

        void text(String type, String text) throws IOException {
            send(200, type, text.getBytes(StandardCharsets.UTF_8));
        }

        void xml(String xml) throws IOException {
            text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml);
        }

        void json(Object o) throws IOException {
            text("application/json; charset=utf-8", Json.write(o));
        }

        /** The CMS's answer envelope, with an optional Result body. */
        void response(boolean success, String result) throws IOException {
            xml("<DataServiceResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + el("Success", success)
                    + (result == null ? "" : result) + "</DataServiceResponse>");
        }

        void fail(int status, String message) throws IOException {
            send(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
