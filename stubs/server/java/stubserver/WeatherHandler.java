package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Weather and places: the WSI weather data service (location id from lat/lon, current
 * conditions, daily and hourly forecast, alerts) answered per location from weather.json, the
 * CMS city search over cities.json and the gas station search over gas.json.
 */
final class WeatherHandler {

    static final String WSI = "/wsi/";
    private static final String WSI_TIME = "M/d/yyyy h:mm:ss a";
    private static final String[] FUELS = {"regular", "mid", "premium", "diesel"};

    private final StubServer s;

    WeatherHandler(StubServer s) {
        this.s = s;
        s.route(WSI, this::wsi);
        s.route("/services/data.ashx/CitySearch", this::citySearch);
        s.route("/services/data.ashx/SearchGasStations", this::gas);
    }

    /**
     * /wsi/v1/SERVICE/Locations/LAT/LON: the nearest location of weather.json (within 250 km);
     * /wsi/v1/SERVICE/WeatherReport/ID?dataTypes=CurrentConditions|DailyForecast|HourlyForecast|Alerts:
     * that location's data. SERVICE must be the station's WSI service id.
     */
    private void wsi(StubServer.Call c) throws IOException {
        String[] p = c.path.substring(WSI.length()).split("/");
        Map<String, Object> data = Json.map(s.json("weather.json", c));
        if (p.length < 4 || !p[0].equals("v1") || !p[1].equals(Json.str(data, "serviceId"))) {
            c.fail(403, "unknown WSI service");
            return;
        }
        List<Map<String, Object>> locations = Json.maps(data.get("locations"));
        if (p.length == 5 && p[2].equals("Locations")) {
            double lat = Double.parseDouble(p[3]), lon = Double.parseDouble(p[4]);
            StringBuilder b = new StringBuilder("<Cities>");
            for (Map<String, Object> l : StubServer.nearest(locations, lat, lon)) {
                if (StubServer.km(lat, lon, Json.num(l, "lat"), Json.num(l, "lon")) <= 250) b.append(city(l, "/>"));
                break;
            }
            c.xml(b.append("</Cities>").toString());
            return;
        }
        Map<String, Object> l = null;
        for (Map<String, Object> m : locations) if (Json.str(m, "id").equals(p[3])) l = m;
        String what = c.q("dataTypes");
        if (l == null || p.length != 4 || !p[2].equals("WeatherReport")) {
            c.fail(404, "no WSI location " + c.path);
        } else if (what.equals("CurrentConditions")) {
            c.xml("<WeatherResponse>" + city(l, ">") + observation(l) + "</City></WeatherResponse>");
        } else if (what.equals("DailyForecast")) {
            c.xml("<WeatherResponse>" + city(l, ">") + "<DailyForecast>" + days(l) + "</DailyForecast></City></WeatherResponse>");
        } else if (what.equals("HourlyForecast")) {
            c.xml("<WeatherResponse>" + city(l, ">") + "<HourlyForecast>" + hours(l) + "</HourlyForecast></City></WeatherResponse>");
        } else if (what.equals("Alerts")) {
            StringBuilder b = new StringBuilder("<Alerts>");
            long now = System.currentTimeMillis();
            for (Map<String, Object> a : Json.maps(l.get("alerts"))) {
                b.append("<Alert Type=\"").append(StubServer.esc(Json.str(a, "type"))).append("\" StartTime=\"")
                        .append(StubServer.date(WSI_TIME, now - (long) Json.num(a, "startedMinutesAgo") * 60000))
                        .append("\" Bulletin=\"").append(StubServer.esc(Json.str(a, "bulletin"))).append("\"/>");
            }
            c.xml(b.append("</Alerts>").toString());
        } else {
            c.fail(400, "unknown WSI request " + what);
        }
    }

    private static String city(Map<String, Object> l, String end) {
        return "<City Id=\"" + StubServer.esc(Json.str(l, "id")) + "\" Name=\"" + StubServer.esc(Json.str(l, "name"))
                + "\" StateName=\"" + StubServer.esc(Json.str(l, "state")) + "\" CountryName=\"" + StubServer.esc(Json.str(l, "countryName"))
                + "\" CountryFips=\"" + StubServer.esc(Json.str(l, "countryCode")) + "\" TimeZone=\"" + StubServer.esc(Json.str(l, "timeZone"))
                + "\" Latitude=\"" + Json.str(l, "lat") + "\" Longitude=\"" + Json.str(l, "lon") + "\"" + end;
    }

    /** Fahrenheit as given, Celsius worked out from it. */
    private static String temps(String name, Map<String, Object> m, String key) {
        double f = Json.num(m, key);
        return " " + name + "F=\"" + Math.round(f) + "\" " + name + "C=\"" + Math.round((f - 32) / 1.8) + "\"";
    }

    private static String observation(Map<String, Object> l) {
        Map<String, Object> o = Json.map(l.get("current"));
        return "<CurrentObservation StnIcao=\"" + StubServer.esc(Json.str(o, "station")) + "\" ReportTime=\""
                + StubServer.date(WSI_TIME, System.currentTimeMillis() / 3600000 * 3600000) + "\"" + temps("Temp", o, "tempF")
                + temps("FeelsLike", o, "feelsLikeF") + temps("DewPt", o, "dewPointF") + temps("HeatIdx", o, "heatIndexF")
                + temps("WndChill", o, "windChillF") + " TwentyFourHrMax=\"" + Math.round(Json.num(o, "highF"))
                + "\" TwentyFourHrMin=\"" + Math.round(Json.num(o, "lowF")) + "\" TwentyFourHrPrecip=\"" + Json.str(o, "precipIn")
                + "\" IconCode=\"" + Json.str(o, "icon") + "\" Sky=\"" + StubServer.esc(Json.str(o, "sky")) + "\" RelHumidity=\""
                + Json.str(o, "humidity") + "\" Pressure=\"" + Json.str(o, "pressureIn") + "\" Ceiling=\"" + Json.str(o, "ceilingFt")
                + "\" Visibility=\"" + Json.str(o, "visibilityMi") + "\" SnowDepth=\"" + Json.str(o, "snowIn") + "\" WndDirCardinal=\""
                + Json.str(o, "windDir") + "\" WndDirDegr=\"" + Json.str(o, "windDeg") + "\" WndSpdMph=\"" + Json.str(o, "windMph")
                + "\" WndGustMph=\"" + Json.str(o, "gustMph") + "\"/>";
    }

    /** The listed days, named from today on (in the location's time zone). */
    private static String days(Map<String, Object> l) {
        StringBuilder b = new StringBuilder();
        long local = System.currentTimeMillis() + (long) (Json.num(l, "timeZone") * 3600000);
        List<Map<String, Object>> days = Json.maps(l.get("days"));
        for (int i = 0; i < days.size(); i++) {
            Map<String, Object> d = days.get(i);
            b.append("<Day DayOfWk=\"").append(StubServer.date("EEEE", local + i * 86400000L)).append("\"").append(temps("HiTemp", d, "highF"))
                    .append(temps("LoTemp", d, "lowF")).append(" IconCode=\"").append(Json.str(d, "icon")).append("\" PrecipChance=\"")
                    .append(Json.str(d, "pop")).append("\"/>");
        }
        return b.toString();
    }

    /** 48 hours from the current hour (UTC), the location's 24 listed hours (local 0..23) repeating. */
    private static String hours(Map<String, Object> l) {
        StringBuilder b = new StringBuilder();
        List<Map<String, Object>> hours = Json.maps(l.get("hours"));
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        int offset = (int) Json.num(l, "timeZone");
        for (int i = 0; i < 48 && !hours.isEmpty(); i++) {
            long t = hour + i * 3600000L;
            Map<String, Object> h = hours.get((int) (((t / 3600000 + offset) % 24 + 24) % 24) % hours.size());
            b.append("<Hour ValidDateUtc=\"").append(StubServer.date(WSI_TIME, t)).append("\"").append(temps("Temp", h, "tempF"))
                    .append(" IconCode=\"").append(Json.str(h, "icon")).append("\" PrecipChance=\"").append(Json.str(h, "pop")).append("\"/>");
        }
        return b.toString();
    }

    /** ?country&search&return&lat&lon: the country's cities whose name holds the search text (all without one), nearest first, at most return of them. */
    private void citySearch(StubServer.Call c) throws IOException {
        String text = c.q("search").trim().toLowerCase(Locale.US);
        int max = c.q("return").matches("\\d+") ? Integer.parseInt(c.q("return")) : 10;
        double lat = c.q("lat").matches("-?[\\d.]+") ? Double.parseDouble(c.q("lat")) : 0;
        double lon = c.q("lon").matches("-?[\\d.]+") ? Double.parseDouble(c.q("lon")) : 0;
        StringBuilder b = new StringBuilder("<CitySearchResults>");
        int n = 0;
        for (Map<String, Object> city : StubServer.nearest(Json.maps(s.json("cities.json", c)), lat, lon)) {
            if (n < max && Json.str(city, "countryCode").equalsIgnoreCase(c.q("country")) && Json.str(city, "name").toLowerCase(Locale.US).contains(text)) {
                n++;
                b.append("<Location>").append(StubServer.el("LocationID", Json.str(city, "id"))).append(StubServer.el("City", Json.str(city, "name")))
                        .append(StubServer.el("State", Json.str(city, "state"))).append(StubServer.el("CountryCode", Json.str(city, "countryCode")))
                        .append(StubServer.el("Latitude", Json.str(city, "lat"))).append(StubServer.el("Longitude", Json.str(city, "lon"))).append("</Location>");
            }
        }
        c.xml(b.append("</CitySearchResults>").toString());
    }

    /** The lat/lon of a place: a city of cities.json by "Name", "[street, ]Name, ST" or a zip code; null when unknown. */
    private double[] place(StubServer.Call c, String text) throws IOException {
        String t = text.trim().toLowerCase(Locale.US);
        for (Map<String, Object> city : Json.maps(s.json("cities.json", c))) {
            String name = Json.str(city, "name").toLowerCase(Locale.US);
            if (t.equals(name) || t.replaceAll("\\s*,\\s*", ", ").endsWith(name + ", " + Json.str(city, "state").toLowerCase(Locale.US))
                    || Json.list(city.get("zips")).contains(text.trim())) {
                return new double[] {Json.num(city, "lat"), Json.num(city, "lon")};
            }
        }
        return null;
    }

    /** ?location=LAT,LON|place&miles&fuelType=0..3&maxResults: stations selling that fuel within the radius, nearest first. */
    private void gas(StubServer.Call c) throws IOException {
        String loc = c.q("location");
        double[] at = loc.matches("-?[\\d.]+,-?[\\d.]+") ? new double[] {Double.parseDouble(loc.split(",")[0]), Double.parseDouble(loc.split(",")[1])} : place(c, loc);
        int fuel = c.q("fuelType").matches("[0-3]") ? Integer.parseInt(c.q("fuelType")) : 0;
        double km = (c.q("miles").matches("\\d+") ? Integer.parseInt(c.q("miles")) : 10) * 1.609;
        int max = c.q("maxResults").matches("\\d+") && !c.q("maxResults").equals("0") ? Integer.parseInt(c.q("maxResults")) : Integer.MAX_VALUE;
        List<Map<String, Object>> found = new ArrayList<>();
        if (at != null) {
            for (Map<String, Object> g : StubServer.nearest(Json.maps(s.json("gas.json", c)), at[0], at[1])) {
                if (g.containsKey(FUELS[fuel]) && StubServer.km(at[0], at[1], Json.num(g, "lat"), Json.num(g, "lon")) <= km && found.size() < max) found.add(g);
            }
        }
        StringBuilder b = new StringBuilder("<Result><ArrayOfGasStationModel>");
        for (Map<String, Object> g : found) {
            b.append("<GasStationModel>").append(StubServer.el("Id", Json.str(g, "id"))).append(StubServer.el("StationName", Json.str(g, "name")))
                    .append(StubServer.el("Street", Json.str(g, "street"))).append(StubServer.el("CrossStreet", Json.str(g, "crossStreet")))
                    .append(StubServer.el("City", Json.str(g, "city"))).append(StubServer.el("State", Json.str(g, "state")))
                    .append(StubServer.el("Zip", Json.str(g, "zip"))).append(StubServer.el("Lat", Json.str(g, "lat")))
                    .append(StubServer.el("Lon", Json.str(g, "lon"))).append(StubServer.el("RegularPrice", Json.str(g, "regular")));
            for (String[] f : new String[][] {{"Mid", "mid"}, {"Premium", "premium"}, {"Diesel", "diesel"}}) {
                b.append(StubServer.el("Has" + f[0], g.containsKey(f[1]))).append(StubServer.el(f[0] + "Price", Json.str(g, f[1])));
            }
            b.append("</GasStationModel>");
        }
        c.response(true, b.append("</ArrayOfGasStationModel></Result>").toString());
    }
}
