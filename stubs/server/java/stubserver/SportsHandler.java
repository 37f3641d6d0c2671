package stubserver;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The sports statistics service at /ngin, with the paths and JSON shapes PrepSportsProvider
 * documents, worked out from sports.json: records and standings from the games' scores, stat
 * leaders from the players' stats, game times relative to today. Requests must carry the
 * X-SportsNgin-Token the manifest answer handed out; each is kept as "sports" (its query and path).
 */
final class SportsHandler {

    private static final String NGIN = "/ngin/";
    /** The league plays in this machine's zone, as a device in the station's market sees it. */
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    private final StubServer s;

    SportsHandler(StubServer s) {
        this.s = s;
        s.route(NGIN, this::handle);
    }

    /** One request's view of sports.json. */
    private static final class Sports {
        final StubServer.Call c;
        final Map<String, Object> d;

        Sports(StubServer.Call c, Map<String, Object> d) {
            this.c = c;
            this.d = d;
        }

        List<Map<String, Object>> all(String kind) {
            return Json.maps(d.get(kind));
        }

        Map<String, Object> find(List<Map<String, Object>> list, String id) {
            for (Map<String, Object> m : list) if (Json.str(m, "id").equals(id)) return m;
            return null;
        }

        List<Map<String, Object>> seasons() {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : all("leagues")) out.addAll(Json.maps(l.get("seasons")));
            return out;
        }

        Map<String, Object> league(String id) {
            return find(all("leagues"), id);
        }

        Map<String, Object> leagueOf(String subseasonId) {
            for (Map<String, Object> l : all("leagues")) {
                for (Map<String, Object> season : Json.maps(l.get("seasons"))) if (find(Json.maps(season.get("subseasons")), subseasonId) != null) return l;
            }
            return null;
        }

        Map<String, Object> subSeason(String id) {
            for (Map<String, Object> season : seasons()) {
                List<Map<String, Object>> subs = Json.maps(season.get("subseasons"));
                for (int i = 0; i < subs.size(); i++) {
                    if (Json.str(subs.get(i), "id").equals(id)) {
                        Map<String, Object> out = new LinkedHashMap<>();
                        out.put("id", subs.get(i).get("id"));
                        out.put("name", subs.get(i).get("name"));
                        out.put("season_id", season.get("id"));
                        out.put("position", i + 1);
                        return out;
                    }
                }
            }
            return null;
        }

        Map<String, Object> season(Map<String, Object> season) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", season.get("id"));
            out.put("name", season.get("name"));
            List<Object> subs = new ArrayList<>();
            for (Map<String, Object> sub : Json.maps(season.get("subseasons"))) subs.add(subSeason(Json.str(sub, "id")));
            out.put("subseasons", subs);
            return out;
        }

        Map<String, Object> leagueJson(Map<String, Object> l) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", l.get("id"));
            out.put("current_subseason_id", l.get("current_subseason_id"));
            out.put("current_subseason", subSeason(Json.str(l, "current_subseason_id")));
            return out;
        }

        /** A team instance (with its team, its sub-season and division) by id. */
        Map<String, Object> instance(String id) {
            for (Map<String, Object> t : all("teams")) {
                for (Map<String, Object> i : Json.maps(t.get("instances"))) {
                    if (Json.str(i, "id").equals(id)) {
                        Map<String, Object> out = new LinkedHashMap<>(i);
                        out.put("team", t);
                        return out;
                    }
                }
            }
            return null;
        }

        List<Map<String, Object>> instances(String subseasonId) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : all("teams")) {
                for (Map<String, Object> i : Json.maps(t.get("instances"))) if (Json.str(i, "subseason_id").equals(subseasonId)) out.add(instance(Json.str(i, "id")));
            }
            return out;
        }

        Map<String, Object> teamJson(Map<String, Object> t) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", t.get("id"));
            out.put("name", t.get("name"));
            out.put("primary_color", t.get("primary_color"));
            out.put("secondary_color", t.get("secondary_color"));
            Map<String, Object> thumbs = new LinkedHashMap<>();
            thumbs.put("medium_square", logo(t));
            out.put("thumbnails", thumbs);
            List<Object> current = new ArrayList<>(), leagues = new ArrayList<>(), seasons = new ArrayList<>(), mapping = new ArrayList<>();
            for (Map<String, Object> i : Json.maps(t.get("instances"))) {
                String sub = Json.str(i, "subseason_id");
                Map<String, Object> l = leagueOf(sub);
                Map<String, Object> subSeason = subSeason(sub);
                if (l != null && Json.str(l, "current_subseason_id").equals(sub)) current.add(i.get("subseason_id"));
                if (l != null && !leagues.contains(leagueJson(l))) leagues.add(leagueJson(l));
                Map<String, Object> season = season(find(seasons(), Json.str(subSeason, "season_id")));
                if (!seasons.contains(season)) seasons.add(season);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("subseason_id", i.get("subseason_id"));
                m.put("team_instance_id", i.get("id"));
                mapping.add(m);
            }
            out.put("current_subseason_ids", current);
            out.put("leagues", leagues);
            out.put("seasons", seasons);
            out.put("subseason_team_instance_mapping", mapping);
            return out;
        }

        String logo(Map<String, Object> team) {
            return FeedHandler.imageUrl(c, Json.str(team, "primary_color").replace("#", ""), "120", "120");
        }

        Map<String, Object> instanceJson(Map<String, Object> i, boolean withTeam) {
            Map<String, Object> out = new LinkedHashMap<>();
            Map<String, Object> team = Json.map(i.get("team"));
            out.put("id", i.get("id"));
            out.put("team_id", team.get("id"));
            out.put("roster_id", i.get("id"));
            if (withTeam) out.put("team", teamJson(team));
            return out;
        }

        Map<String, Object> playerJson(Map<String, Object> p) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", p.get("id"));
            out.put("first_name", p.get("first_name"));
            out.put("last_name", p.get("last_name"));
            out.put("jersey_number", p.get("jersey_number"));
            List<Object> positions = new ArrayList<>();
            for (Object name : Json.list(p.get("positions"))) {
                Map<String, Object> pos = new LinkedHashMap<>();
                pos.put("name", name);
                positions.add(pos);
            }
            out.put("positions", positions);
            Map<String, Object> thumbs = new LinkedHashMap<>();
            thumbs.put("small", FeedHandler.imageUrl(c, "7f8c8d", "80", "80"));
            out.put("thumbnails", thumbs);
            List<Object> info = new ArrayList<>();
            for (Map.Entry<String, Object> e : Json.map(p.get("info")).entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", e.getKey());
                row.put("value", e.getValue());
                info.add(row);
            }
            out.put("info", info);
            return out;
        }

        OffsetDateTime start(Map<String, Object> g) {
            return LocalDate.now(ZONE).plusDays((long) Json.num(g, "daysFromToday")).atTime(LocalTime.parse(Json.str(g, "time"))).atZone(ZONE).toOffsetDateTime();
        }

        /** The games of a sub-season or of one team instance, by start time. */
        List<Map<String, Object>> games(String subseasonId, String instanceId) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : all("games")) {
                if ((subseasonId != null && Json.str(g, "subseason_id").equals(subseasonId))
                        || (instanceId != null && (Json.str(g, "home").equals(instanceId) || Json.str(g, "away").equals(instanceId)))) out.add(g);
            }
            out.sort(Comparator.comparing(this::start));
            return out;
        }

        int score(Map<String, Object> g, String instanceId) {
            int sum = 0;
            for (Object v : Json.list(Json.map(g.get("scores")).get(instanceId))) sum += ((Number) v).intValue();
            return sum;
        }

        Map<String, Object> gameJson(Map<String, Object> g, boolean withScores) {
            boolean played = g.containsKey("scores");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", g.get("id"));
            out.put("status", played ? "completed" : "scheduled");
            out.put("start_date_time", TIME.format(start(g)));
            int intervals = played ? Json.list(Json.map(g.get("scores")).get(Json.str(g, "home"))).size() : 4;
            out.put("overtime_game", intervals > 4);
            out.put("total_interval_count", intervals);
            for (String side : new String[] {"home", "away"}) {
                Map<String, Object> i = instance(Json.str(g, side));
                Map<String, Object> team = Json.map(i.get("team"));
                out.put(side + "_team_id", i.get("id"));
                out.put(side + "_team_name", team.get("name"));
                out.put(side + "_team_logo_large_square", logo(team));
                out.put(side + "_team_score_api", played ? score(g, Json.str(g, side)) : null);
                out.put(side + "_team", instanceJson(i, false));
            }
            if (withScores && played) {
                String key = Json.str(find(all("sports"), Json.str(leagueOf(Json.str(g, "subseason_id")), "sport_id")), "scoreKey");
                List<Object> rows = new ArrayList<>();
                for (String side : new String[] {"home", "away"}) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    values.put(key, score(g, Json.str(g, side)));
                    List<Object> per = Json.list(Json.map(g.get("scores")).get(Json.str(g, side)));
                    for (int n = 0; n < per.size(); n++) values.put(key + "_" + (n + 1), per.get(n));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("team_id", g.get(side));
                    row.put("values", values);
                    rows.add(row);
                }
                out.put("score_by_time_interval", rows);
            }
            return out;
        }

        /** Standings of the team instances of one division in a sub-season, best record first. */
        List<Object> standings(String subseasonId, String divisionId) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> i : instances(subseasonId)) {
                if (!Json.str(i, "division_id").equals(divisionId)) continue;
                String id = Json.str(i, "id");
                int w = 0, l = 0, t = 0, hw = 0, hl = 0;
                for (Map<String, Object> g : games(subseasonId, null)) {
                    boolean home = Json.str(g, "home").equals(id);
                    if (!g.containsKey("scores") || !(home || Json.str(g, "away").equals(id))) continue;
                    int diff = score(g, id) - score(g, Json.str(g, home ? "away" : "home"));
                    if (diff > 0) w++;
                    else if (diff < 0) l++;
                    else t++;
                    if (home && diff > 0) hw++;
                    if (home && diff < 0) hl++;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", i.get("id"));
                row.put("games_played", w + l + t);
                row.put("win_count", w);
                row.put("loss_count", l);
                row.put("tie_count", t);
                row.put("secondary_record", hw + "-" + hl + " Home");
                row.put("team_instance_id", i.get("id"));
                row.put("subseason_id", i.get("subseason_id"));
                row.put("team_instance", instanceJson(i, true));
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble((Map<String, Object> r) -> -(Json.num(r, "win_count") + Json.num(r, "tie_count") / 2) / Math.max(1, Json.num(r, "games_played"))));
            return new ArrayList<>(rows);
        }

        /** Players of the sub-season (or one team instance) holding the stat, highest first, with the module's values. */
        List<Object> leaders(String subseasonId, String instanceId, String moduleKey, String stat) {
            Map<String, Object> sport = find(all("sports"), Json.str(leagueOf(subseasonId), "sport_id"));
            List<String> keys = new ArrayList<>();
            for (Map<String, Object> m : Json.maps(sport.get("statModules"))) {
                if (Json.str(m, "key").equals(moduleKey)) for (Map<String, Object> type : Json.maps(m.get("stat_types"))) keys.add(Json.str(type, "key"));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            if (!keys.contains(stat)) return new ArrayList<>();
            for (Map<String, Object> p : all("players")) {
                Map<String, Object> i = instance(Json.str(p, "team_instance_id"));
                Map<String, Object> stats = Json.map(p.get("stats"));
                if (i == null || !Json.str(i, "subseason_id").equals(subseasonId) || (instanceId != null && !Json.str(i, "id").equals(instanceId)) || !stats.containsKey(stat)) continue;
                Map<String, Object> values = new LinkedHashMap<>();
                for (String k : keys) if (stats.containsKey(k)) values.put(k, stats.get(k));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("player_id", p.get("id"));
                row.put("team_id", i.get("id"));
                row.put("values", values);
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble((Map<String, Object> r) -> -Json.num(Json.map(r.get("values")), stat)));
            return new ArrayList<>(rows);
        }

        /** GamePage: the games starting on or after date (MM-dd-yyyy), page n (1-based). */
        Map<String, Object> page(List<Map<String, Object>> games, String date, String page) {
            LocalDate from = date.matches("\\d\\d-\\d\\d-\\d{4}") ? LocalDate.parse(date, DateTimeFormatter.ofPattern("MM-dd-yyyy")) : LocalDate.MIN;
            List<Map<String, Object>> after = new ArrayList<>();
            for (Map<String, Object> g : games) if (!start(g).toLocalDate().isBefore(from)) after.add(g);
            int size = (int) Json.num(d, "pageSize"), n = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
            List<Object> slice = new ArrayList<>();
            for (int k = (n - 1) * size; k < Math.min(after.size(), n * size); k++) slice.add(gameJson(after.get(k), false));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("current_page", n);
            out.put("total_pages", (after.size() + size - 1) / size);
            out.put("games", slice);
            return out;
        }
    }

    private void handle(StubServer.Call c) throws IOException {
        Map<String, Object> service = Json.map(s.station(c).get("sportsService"));
        if (!Json.str(service, "token").equals(c.x.getRequestHeaders().getFirst("X-SportsNgin-Token"))) {
            c.fail(401, "missing or wrong X-SportsNgin-Token");
            return;
        }
        Map<String, String> entry = new LinkedHashMap<>(c.q);
        entry.put("path", c.path);
        s.log("sports", entry);
        Sports sp = new Sports(c, Json.map(s.json("sports.json", c)));
        String[] p = c.path.substring(NGIN.length()).split("/");
        Object answer = answer(sp, p, c);
        if (answer == null) c.fail(404, "nothing at " + c.path);
        else c.json(answer);
    }

    /** The answer for one path, or null when the path names nothing. */
    private static Object answer(Sports sp, String[] p, StubServer.Call c) {
        String kind = p[0], id = p.length > 1 ? p[1] : "", sub = p.length > 2 ? p[2] : "";
        if (kind.equals("leagues")) {
            Map<String, Object> l = sp.league(id);
            if (l == null) return null;
            if (p.length == 2) return sp.leagueJson(l);
            if (sub.equals("league_instances")) {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> season : Json.maps(l.get("seasons"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("season_id", season.get("id"));
                    row.put("season_name", season.get("name"));
                    out.add(row);
                }
                return out;
            }
            if (sub.equals("teams")) {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> t : sp.all("teams")) {
                    boolean inLeague = false;
                    for (Map<String, Object> i : Json.maps(t.get("instances"))) inLeague |= l == sp.leagueOf(Json.str(i, "subseason_id"));
                    if (inLeague && Json.str(t, "name").toLowerCase(Locale.US).contains(c.q("name").toLowerCase(Locale.US))) out.add(sp.teamJson(t));
                }
                return out;
            }
        } else if (kind.equals("seasons") && p.length == 2) {
            Map<String, Object> season = sp.find(sp.seasons(), id);
            return season == null ? null : sp.season(season);
        } else if (kind.equals("subseasons") && sp.subSeason(id) != null) {
            if (p.length == 2) return sp.subSeason(id);
            if (sub.equals("division_instances")) {
                Map<String, Object> l = sp.leagueOf(id);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> div : Json.maps(l.get("divisions"))) {
                    String di = id + Json.str(div, "id");
                    if (p.length == 3) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", Long.parseLong(di));
                        row.put("division_id", div.get("id"));
                        row.put("non_standing", false);
                        Map<String, Object> name = new LinkedHashMap<>();
                        name.put("name", div.get("name"));
                        row.put("division", name);
                        out.add(row);
                    } else if (p.length == 5 && p[3].equals(di) && p[4].equals("standings")) {
                        return sp.standings(id, Json.str(div, "id"));
                    }
                }
                return p.length == 3 ? out : null;
            }
            if (sub.equals("team_instances") && p.length == 5) {
                Map<String, Object> i = sp.instance(p[3]);
                if (i == null || !Json.str(i, "subseason_id").equals(id)) return null;
                if (p[4].equals("standings")) return sp.standings(id, Json.str(i, "division_id"));
                if (p[4].equals("stat_leaders")) return sp.leaders(id, p[3], c.q("module"), c.q("stat"));
            }
            if (sub.equals("stat_leaders")) return sp.leaders(id, null, c.q("module"), c.q("stat"));
            if (sub.equals("games")) return sp.page(sp.games(id, null), c.q("date"), c.q("page"));
            if (sub.equals("game_dates")) {
                List<Map<String, Object>> games = sp.games(id, null);
                if (games.isEmpty()) return null;
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("first_game_date", TIME.format(sp.start(games.get(0))));
                out.put("last_game_date", TIME.format(sp.start(games.get(games.size() - 1))));
                return out;
            }
        } else if (kind.equals("teams") && p.length == 2) {
            Map<String, Object> t = sp.find(sp.all("teams"), id);
            return t == null ? null : sp.teamJson(t);
        } else if (kind.equals("team_instances") && sp.instance(id) != null) {
            Map<String, Object> i = sp.instance(id);
            if (p.length == 2) return sp.instanceJson(i, true);
            if (sub.equals("roster")) {
                List<Object> players = new ArrayList<>();
                for (Map<String, Object> pl : sp.all("players")) if (Json.str(pl, "team_instance_id").equals(id)) players.add(sp.playerJson(pl));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("id", i.get("id"));
                out.put("roster_players", players);
                return out;
            }
            if (sub.equals("games")) return sp.page(sp.games(null, id), c.q("date"), c.q("page"));
        } else if (kind.equals("player_instances") && p.length == 2) {
            Map<String, Object> pl = sp.find(sp.all("players"), id);
            return pl == null ? null : sp.playerJson(pl);
        } else if (kind.equals("sports") && sub.equals("stat_modules")) {
            Map<String, Object> sport = sp.find(sp.all("sports"), id);
            if (sport == null) return null;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : Json.maps(sport.get("statModules"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", m.get("key"));
                row.put("key", m.get("key"));
                row.put("short_name", m.get("short_name"));
                row.put("ngin_sport_id", sport.get("id"));
                row.put("team_only", m.get("team_only"));
                row.put("stat_types", m.get("stat_types"));
                out.add(row);
            }
            return out;
        } else if (kind.equals("games") && p.length == 2) {
            Map<String, Object> g = sp.find(sp.all("games"), id);
            return g == null ? null : sp.gameJson(g, "score_by_time_interval".equals(c.q("include")));
        }
        return null;
    }
}
