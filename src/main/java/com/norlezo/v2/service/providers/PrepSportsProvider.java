package com.norlezo.v2.service.providers;

import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.prepsports.DivisionInstanceModel;
import com.norlezo.v2.model.prepsports.DivisionModel;
import com.norlezo.v2.model.prepsports.GameCompleteModel;
import com.norlezo.v2.model.prepsports.GameModel;
import com.norlezo.v2.model.prepsports.GameScoresModel;
import com.norlezo.v2.model.prepsports.LeagueInstanceModel;
import com.norlezo.v2.model.prepsports.LeagueModel;
import com.norlezo.v2.model.prepsports.PlayerInfoModel;
import com.norlezo.v2.model.prepsports.PlayerModel;
import com.norlezo.v2.model.prepsports.PlayerPositionModel;
import com.norlezo.v2.model.prepsports.PlayerStatModel;
import com.norlezo.v2.model.prepsports.RosterModel;
import com.norlezo.v2.model.prepsports.SeasonModel;
import com.norlezo.v2.model.prepsports.StandingModel;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.model.prepsports.StatTypeModel;
import com.norlezo.v2.model.prepsports.SubSeasonModel;
import com.norlezo.v2.model.prepsports.SubSeasonTeamMappingModel;
import com.norlezo.v2.model.prepsports.TeamInstanceModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.StringUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads high school sports data from the sports statistics service on a background worker, one
 * request at a time in the order queued. Callbacks run on that worker thread; callers post their
 * view work to the UI thread themselves.
 *
 * <h3>Sports statistics service</h3>
 * Every request is an HTTP GET of AppConstants.NGIN_API_URL followed by one of the paths below.
 * It carries the headers X-SportsNgin-Token, X-SportsNgin-UserAuth and X-SportsNgin-Version with
 * the values the manifest response delivered under the same names (AppState.NGIN_TOKEN,
 * NGIN_USER_AUTH, NGIN_API_VERSION); a header whose value is null is left out. The answer is JSON
 * in UTF-8. Any status other than 2xx, unreadable JSON or a missing "id" (or a leader's
 * "player_id") ends in the callback's dataError. Other fields may be left out or null; numbers
 * then read 0, text null, booleans false and lists empty.
 *
 * <pre>
 * Path                                                              Answer
 * /leagues/{league_id}                                              League
 * /leagues/{league_id}/league_instances                             [LeagueInstance], newest season first
 * /leagues/{league_id}/teams?name={text}                            [Team] of the league whose name contains
 *                                                                   text, case-insensitive (text URL-encoded)
 * /seasons/{season_id}                                              Season
 * /subseasons/{subseason_id}                                        SubSeason
 * /subseasons/{subseason_id}/division_instances                     [DivisionInstance]
 * /subseasons/{subseason_id}/division_instances/{id}/standings      [Standing] of that division instance
 * /subseasons/{subseason_id}/team_instances/{id}/standings          [Standing] of the division(s) the team
 *                                                                   instance plays in, its own row included
 * /subseasons/{subseason_id}/stat_leaders?module={key}&stat={key}   [PlayerStat] of the sub-season
 * /subseasons/{subseason_id}/team_instances/{id}/stat_leaders?module={key}&stat={key}
 *                                                                   [PlayerStat] of one team instance
 * /subseasons/{subseason_id}/games?date={MM-dd-yyyy}&page={n}       GamePage
 * /subseasons/{subseason_id}/game_dates                             GameDates
 * /teams/{team_id}                                                  Team
 * /team_instances/{team_instance_id}                                TeamInstance, with "team"
 * /team_instances/{team_instance_id}/roster                         Roster
 * /team_instances/{team_instance_id}/games?date={MM-dd-yyyy}&page={n}
 *                                                                   GamePage of that team instance
 * /player_instances/{player_instance_id}                            Player
 * /sports/{sport_id}/stat_modules                                   [StatModule]
 * /games/{game_id}                                                  Game
 * /games/{game_id}?include=score_by_time_interval                   Game with "score_by_time_interval"
 * </pre>
 *
 * Stat leaders: module is a StatModule key and stat a StatType key; rows are sorted by
 * values[stat], highest first, and rows without that value are left out. Stat modules carry the
 * sport id of the path in "ngin_sport_id" (PrepSportsController reuses the cached modules when it
 * matches). Games: those whose start date (the date part of start_date_time as written) is on or
 * after the given date, sorted by start time, in 1-based pages of the service's page size; a page
 * past the end gives an empty "games". Game dates: the start times of the sub-season's first and
 * last game; a sub-season without games answers 404. A game is asked for with its interval scores
 * unless the caller's status is "scheduled".
 *
 * <pre>
 * League          {"id": 12, "current_subseason_id": 301, "current_subseason": SubSeason}
 * LeagueInstance  {"season_id": 30, "season_name": "2015-2016"}
 * Season          {"id": 30, "name": "2015-2016", "subseasons": [SubSeason]}
 * SubSeason       {"id": 301, "name": "Regular Season", "season_id": 30, "position": 1}
 *                 (position: 1-based place of the sub-season within its season)
 * Team            {"id": 77, "name": "Central Eagles", "primary_color": "#003366",
 *                  "secondary_color": "#FFCC00", "thumbnails": {"medium_square": "http://..."},
 *                  "current_subseason_ids": [301], "leagues": [League], "seasons": [Season],
 *                  "subseason_team_instance_mapping": [{"subseason_id": 301, "team_instance_id": 5001}]}
 * TeamInstance    {"id": 5001, "team_id": 77, "roster_id": 9001, "team": Team}
 * Roster          {"id": 9001, "roster_players": [Player]}
 * Player          {"first_name": "Sam", "last_name": "Lee", "jersey_number": "12" (text or null),
 *                  "positions": [{"name": "Guard"}], "thumbnails": {"small": "http://..."},
 *                  "info": [{"name": "Height", "value": "6'1\""}]}
 * DivisionInstance {"id": 401, "division_id": 40, "non_standing": false, "division": {"name": "Class 4A"}}
 * Standing        {"id": 1, "games_played": 8, "win_count": 6, "loss_count": 1, "tie_count": 1,
 *                  "secondary_record": "4-0 Conf", "team_instance_id": 5001, "subseason_id": 301,
 *                  "team_instance": TeamInstance}
 * StatModule      {"id": "batting", "key": "batting", "short_name": "Batting", "ngin_sport_id": 3,
 *                  "team_only": false, "stat_types": [StatType]}
 * StatType        {"key": "avg", "name": "Average", "formatter": "percentage" or "decimal"}
 * PlayerStat      {"player_id": 7001 (player instance), "team_id": 5001 (team instance),
 *                  "values": {"avg": 0.412, "h": 21}}
 * GamePage        {"current_page": 1, "total_pages": 3, "games": [Game]}
 * GameDates       {"first_game_date": "2015-08-28T19:00:00-0500", "last_game_date": "2015-11-06T19:00:00-0600"}
 * Game            {"id": 880, "status": "scheduled" | "in_progress" | "unofficial_final" | "completed",
 *                  "start_date_time": "2015-09-04T19:00:00-0500", "overtime_game": false,
 *                  "total_interval_count": 4,
 *                  "home_team_id": 5001, "home_team_name": "Central Eagles",
 *                  "home_team_logo_large_square": "http://...", "home_team_score_api": 21,
 *                  "away_team_id": 5002, "away_team_name": "...", "away_team_logo_large_square": "...",
 *                  "away_team_score_api": 14,
 *                  "home_team": TeamInstance (without "team"), "away_team": TeamInstance (without "team"),
 *                  "score_by_time_interval": [{"team_id": 5001, "values": {"pts": 21, "pts_1": 7, "pts_2": 0,
 *                  "pts_3": 7, "pts_4": 7}}] (only when asked for)}
 *                 (home_team_id / away_team_id are the team instance ids, and the score rows name
 *                  teams by the same ids; the score key is "pts", "runs" or "goals")
 * </pre>
 * Dates and times use the pattern yyyy-MM-dd'T'HH:mm:ssZ (offset as in -0500).
 */
public class PrepSportsProvider {

	private final String TAG = "PrepSportsProvider";

	private static final String LEAGUE_CALL_TYPE = "league";
	private static final String SEASONS_CALL_TYPE = "seasons";
	private static final String SEASON_CALL_TYPE = "season";
	private static final String SUBSEASON_CALL_TYPE = "subseason";
	private static final String SEARCH_TEAMS_CALL_TYPE = "searchTeams";
	private static final String TEAM_CALL_TYPE = "team";
	private static final String TEAM_INSTANCE_CALL_TYPE = "teamInstance";
	private static final String ROSTER_CALL_TYPE = "roster";
	private static final String DIVISIONS_CALL_TYPE = "divisions";
	private static final String DIVISION_STANDINGS_CALL_TYPE = "divisionStandings";
	private static final String TEAM_STANDINGS_CALL_TYPE = "teamStandings";
	private static final String STAT_MODULES_CALL_TYPE = "statModules";
	private static final String LEADERS_CALL_TYPE = "leaders";
	private static final String TEAM_LEADERS_CALL_TYPE = "teamLeaders";
	private static final String PLAYER_CALL_TYPE = "player";
	private static final String GAMES_CALL_TYPE = "games";
	private static final String GAME_DATES_CALL_TYPE = "gameDates";
	private static final String GAME_CALL_TYPE = "game";
	private static final String GAME_COMPLETE_CALL_TYPE = "gameComplete";

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	private Context context;

	private ConcurrentLinkedQueue<QueueItem> Queue =
			new ConcurrentLinkedQueue<QueueItem>();
	private QueueRunner runner = new QueueRunner();
	private final AtomicBoolean running = new AtomicBoolean(false);

	public PrepSportsProvider(Context context) {
		this.context = context;
	}

	/**
	 * Which callback is set depends on callType: the season picker calls use pickerCallback, all
	 * others callback. team_instance_id and position only travel with team standings.
	 */
	private final class QueueItem {
		public String callType;
		public String path;
		public long team_instance_id;
		public long position;
		public PrepSportsBaseCallBack callback;
		public PrepSportsSeasonPickerCallback pickerCallback;
	}

	public interface PrepSportsBaseCallBack {
		void teamLoaded(TeamModel team);
		void dataError(String error);
	}

	public interface PrepSportsTeamCallback extends PrepSportsBaseCallBack {
		void searchTeamsResults(ArrayList<TeamModel> teams);
		void teamStandingsResults(ArrayList<StandingModel> standings, long team_instance_id, int position);
		void statModulesLoaded(ArrayList<StatModuleModel> statModules);
		void teamStatLeadersLoaded(ArrayList<PlayerStatModel> players);
		void playerInfoLoaded(PlayerModel playerModel);
		void teamInstanceLoaded(TeamInstanceModel teamInstance);
	}

	public interface PrepSportsDivisionStandingsCallback extends PrepSportsBaseCallBack {
		void divisionsLoaded(ArrayList<DivisionInstanceModel> divisions);
		void divisionStandingsResults(ArrayList<StandingModel> standings);
	}

	public interface PrepSportsGamesCallback extends PrepSportsBaseCallBack {
		void gamesLoaded(ArrayList<GameModel> games, int current_page, int total_pages);
		void gameDatesLoaded(Date min_date, Date max_date);
		void gameLoaded(GameModel game);
		void gameLoaded(GameCompleteModel game);
	}

	public interface PrepSportsRosterCallback extends PrepSportsBaseCallBack {
		void rosterLoaded(ArrayList<PlayerModel> roster);
	}

	public interface PrepSportsLeadersCallback extends PrepSportsBaseCallBack {
		void leadersLoaded(ArrayList<PlayerStatModel> leaders);
	}

	/**
	 * The season picker never loads a team, so this one has its own dataError and no teamLoaded.
	 */
	public interface PrepSportsSeasonPickerCallback {
		void leagueLoaded(LeagueModel league);
		void seasonsLoaded(ArrayList<LeagueInstanceModel> seasons);
		void seasonLoaded(SeasonModel season);
		void subSeasonLoaded(SubSeasonModel subSeason);
		void dataError(String error);
	}

	/**
	 * Drops the requests still waiting, without callbacks. A request already loading still calls
	 * back.
	 */
	public void clearRequestQueue() {
		Queue.clear();
	}

	public void loadLeagueInfo(String league_id, PrepSportsSeasonPickerCallback callback) {
		queuePicker(LEAGUE_CALL_TYPE, "/leagues/" + league_id, callback);
	}

	public void loadSeasons(String league_id, PrepSportsSeasonPickerCallback callback) {
		queuePicker(SEASONS_CALL_TYPE, "/leagues/" + league_id + "/league_instances", callback);
	}

	public void loadSeasonInfo(long season_id, PrepSportsSeasonPickerCallback callback) {
		queuePicker(SEASON_CALL_TYPE, "/seasons/" + season_id, callback);
	}

	public void loadSubSeasonInfo(long subseason_id, PrepSportsSeasonPickerCallback callback) {
		queuePicker(SUBSEASON_CALL_TYPE, "/subseasons/" + subseason_id, callback);
	}

	public void searchTeams(String search, String league_id, PrepSportsTeamCallback callback) {
		queue(SEARCH_TEAMS_CALL_TYPE, "/leagues/" + league_id + "/teams?name=" + encode(search), callback);
	}

	public void getTeamById(long team_id, PrepSportsBaseCallBack callback) {
		queue(TEAM_CALL_TYPE, "/teams/" + team_id, callback);
	}

	public void getTeamInstanceById(long team_instance_id, PrepSportsTeamCallback callback) {
		queue(TEAM_INSTANCE_CALL_TYPE, "/team_instances/" + team_instance_id, callback);
	}

	public void getTeamRoster(long team_instance_id, PrepSportsRosterCallback callback) {
		queue(ROSTER_CALL_TYPE, "/team_instances/" + team_instance_id + "/roster", callback);
	}

	public void loadDivisionInfo(long subseason_id, PrepSportsDivisionStandingsCallback callback) {
		queue(DIVISIONS_CALL_TYPE, "/subseasons/" + subseason_id + "/division_instances", callback);
	}

	public void getDivisionStandings(long subseason_id, long division_instance_id, PrepSportsDivisionStandingsCallback callback) {
		queue(DIVISION_STANDINGS_CALL_TYPE, "/subseasons/" + subseason_id + "/division_instances/" + division_instance_id + "/standings", callback);
	}

	/**
	 * The team instance id and position come back unchanged in teamStandingsResults, so the caller
	 * can tell its requests apart.
	 */
	public void getTeamStandings(long subseason_id, long team_instance_id, long position, PrepSportsTeamCallback callback) {
		QueueItem item = newItem(TEAM_STANDINGS_CALL_TYPE, "/subseasons/" + subseason_id + "/team_instances/" + team_instance_id + "/standings");
		item.callback = callback;
		item.team_instance_id = team_instance_id;
		item.position = position;
		queueItem(item);
	}

	/**
	 * The loaded modules are also kept in Model, where PrepSportsController looks for them first.
	 */
	public void loadStatModules(long sport_id, PrepSportsTeamCallback callback) {
		queue(STAT_MODULES_CALL_TYPE, "/sports/" + sport_id + "/stat_modules", callback);
	}

	public void getSubSeasonStatLeaders(long subseason_id, String module_key, String stat_key, PrepSportsLeadersCallback callback) {
		queue(LEADERS_CALL_TYPE, "/subseasons/" + subseason_id + "/stat_leaders?module=" + encode(module_key) + "&stat=" + encode(stat_key), callback);
	}

	public void getTeamStatLeaders(long subseason_id, long team_instance_id, String module_key, String stat_key, PrepSportsTeamCallback callback) {
		queue(TEAM_LEADERS_CALL_TYPE, "/subseasons/" + subseason_id + "/team_instances/" + team_instance_id
				+ "/stat_leaders?module=" + encode(module_key) + "&stat=" + encode(stat_key), callback);
	}

	public void getPlayerInfo(long player_instance_id, PrepSportsTeamCallback callback) {
		queue(PLAYER_CALL_TYPE, "/player_instances/" + player_instance_id, callback);
	}

	/**
	 * games_after is a local date as MM-dd-yyyy, e.g. "09-04-2015"; page counts from 1.
	 */
	public void getGamesBySubseason(long subseason_id, long page, String games_after, PrepSportsGamesCallback callback) {
		queue(GAMES_CALL_TYPE, "/subseasons/" + subseason_id + "/games?date=" + games_after + "&page=" + page, callback);
	}

	public void getGamesByTeam(long team_instance_id, long page, String games_after, PrepSportsGamesCallback callback) {
		queue(GAMES_CALL_TYPE, "/team_instances/" + team_instance_id + "/games?date=" + games_after + "&page=" + page, callback);
	}

	/**
	 * Callers pass the sub-season whose games they list.
	 */
	public void getGamesRange(long subseason_id, PrepSportsGamesCallback callback) {
		queue(GAME_DATES_CALL_TYPE, "/subseasons/" + subseason_id + "/game_dates", callback);
	}

	/**
	 * A scheduled game has no scores yet, so it is loaded alone and reported through
	 * gameLoaded(GameModel). Any other status, or none, asks for the interval scores as well and
	 * reports through gameLoaded(GameCompleteModel).
	 */
	public void getGame(long game_id, String game_status, PrepSportsGamesCallback callback) {
		if (game_status != null && game_status.toLowerCase().equals("scheduled")) {
			queue(GAME_CALL_TYPE, "/games/" + game_id, callback);
		} else {
			queue(GAME_COMPLETE_CALL_TYPE, "/games/" + game_id + "?include=score_by_time_interval", callback);
		}
	}

	private QueueItem newItem(String callType, String path) {
		QueueItem item = new QueueItem();
		item.callType = callType;
		item.path = path;
		return item;
	}

	private void queue(String callType, String path, PrepSportsBaseCallBack callback) {
		QueueItem item = newItem(callType, path);
		item.callback = callback;
		queueItem(item);
	}

	private void queuePicker(String callType, String path, PrepSportsSeasonPickerCallback callback) {
		QueueItem item = newItem(callType, path);
		item.pickerCallback = callback;
		queueItem(item);
	}

	private void queueItem(QueueItem item) {
		Queue.add(item);
		startRunner();
	}

	/**
	 * At most one worker runs. A worker clears the flag when it stops and then looks at the queue
	 * once more, so a request queued while it was stopping is still loaded.
	 */
	private void startRunner() {
		if (!running.getAndSet(true)) {
			new Thread(runner).start();
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the whole answer of one service path as text. A status other than 2xx throws.
	 */
	private String readFromNetwork(String path) throws IOException {
		String urlString = AppConstants.NGIN_API_URL + path;
		Log.d(TAG, urlString);
		URL url = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		try {
			con.setReadTimeout(10000); // milliseconds
			con.setConnectTimeout(15000); // milliseconds
			con.setRequestMethod("GET");
			if (AppState.NGIN_TOKEN != null)
				con.setRequestProperty("X-SportsNgin-Token", AppState.NGIN_TOKEN);
			if (AppState.NGIN_USER_AUTH != null)
				con.setRequestProperty("X-SportsNgin-UserAuth", AppState.NGIN_USER_AUTH);
			if (AppState.NGIN_API_VERSION != null)
				con.setRequestProperty("X-SportsNgin-Version", AppState.NGIN_API_VERSION);
			con.connect();

			int status = con.getResponseCode();
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " for " + path);
			}
			return StringUtility.stringFromStream(con.getInputStream());
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Loads one request and calls its callback with the filled models, or dataError with the
	 * reason when loading or reading fails.
	 */
	private void load(QueueItem item) {
		String error;
		try {
			String body = readFromNetwork(item.path);
			deliver(item, body);
			return;
		} catch (IOException e) {
			error = e.toString();
		} catch (JSONException e) {
			error = e.toString();
		} catch (ParseException e) {
			error = e.toString();
		}
		Log.d(TAG, "unable to load " + item.path + ": " + error);
		if (item.pickerCallback != null) {
			item.pickerCallback.dataError(error);
		} else if (item.callback != null) {
			item.callback.dataError(error);
		}
	}

	private void deliver(QueueItem item, String body) throws JSONException, ParseException {
		PrepSportsSeasonPickerCallback picker = item.pickerCallback;
		switch (item.callType) {
			case LEAGUE_CALL_TYPE: {
				LeagueModel league = readLeague(new JSONObject(body));
				if (picker != null) picker.leagueLoaded(league);
				break;
			}
			case SEASONS_CALL_TYPE: {
				JSONArray array = new JSONArray(body);
				ArrayList<LeagueInstanceModel> seasons = new ArrayList<LeagueInstanceModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					LeagueInstanceModel season = new LeagueInstanceModel();
					season.setSeason_id(json.optLong("season_id"));
					season.setSeason_name(text(json, "season_name"));
					seasons.add(season);
				}
				if (picker != null) picker.seasonsLoaded(seasons);
				break;
			}
			case SEASON_CALL_TYPE: {
				SeasonModel season = readSeason(new JSONObject(body));
				if (picker != null) picker.seasonLoaded(season);
				break;
			}
			case SUBSEASON_CALL_TYPE: {
				SubSeasonModel subSeason = readSubSeason(new JSONObject(body));
				if (picker != null) picker.subSeasonLoaded(subSeason);
				break;
			}
			case SEARCH_TEAMS_CALL_TYPE: {
				JSONArray array = new JSONArray(body);
				ArrayList<TeamModel> teams = new ArrayList<TeamModel>();
				for (int i = 0; i < array.length(); i++) {
					teams.add(readTeam(array.getJSONObject(i)));
				}
				if (item.callback != null) ((PrepSportsTeamCallback) item.callback).searchTeamsResults(teams);
				break;
			}
			case TEAM_CALL_TYPE: {
				TeamModel team = readTeam(new JSONObject(body));
				if (item.callback != null) item.callback.teamLoaded(team);
				break;
			}
			case TEAM_INSTANCE_CALL_TYPE: {
				TeamInstanceModel teamInstance = readTeamInstance(new JSONObject(body));
				if (item.callback != null) ((PrepSportsTeamCallback) item.callback).teamInstanceLoaded(teamInstance);
				break;
			}
			case ROSTER_CALL_TYPE: {
				JSONObject json = new JSONObject(body);
				RosterModel roster = new RosterModel();
				roster.setId(json.optLong("id"));
				ArrayList<PlayerModel> players = new ArrayList<PlayerModel>();
				JSONArray array = array(json, "roster_players");
				for (int i = 0; i < array.length(); i++) {
					players.add(readPlayer(array.getJSONObject(i)));
				}
				roster.setRoster_players(players);
				if (item.callback != null) ((PrepSportsRosterCallback) item.callback).rosterLoaded(roster.getRoster_players());
				break;
			}
			case DIVISIONS_CALL_TYPE: {
				JSONArray array = new JSONArray(body);
				ArrayList<DivisionInstanceModel> divisions = new ArrayList<DivisionInstanceModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					DivisionInstanceModel division = new DivisionInstanceModel();
					division.setId(json.getLong("id"));
					division.setDivision_id(json.optInt("division_id"));
					division.setNon_standing(json.optBoolean("non_standing"));
					DivisionModel divisionModel = new DivisionModel();
					JSONObject divisionJson = json.optJSONObject("division");
					if (divisionJson != null) {
						divisionModel.setName(text(divisionJson, "name"));
					}
					division.setDivision(divisionModel);
					divisions.add(division);
				}
				if (item.callback != null) ((PrepSportsDivisionStandingsCallback) item.callback).divisionsLoaded(divisions);
				break;
			}
			case DIVISION_STANDINGS_CALL_TYPE: {
				ArrayList<StandingModel> standings = readStandings(new JSONArray(body));
				if (item.callback != null) ((PrepSportsDivisionStandingsCallback) item.callback).divisionStandingsResults(standings);
				break;
			}
			case TEAM_STANDINGS_CALL_TYPE: {
				ArrayList<StandingModel> standings = readStandings(new JSONArray(body));
				if (item.callback != null) ((PrepSportsTeamCallback) item.callback).teamStandingsResults(standings, item.team_instance_id, (int) item.position);
				break;
			}
			case STAT_MODULES_CALL_TYPE: {
				JSONArray array = new JSONArray(body);
				ArrayList<StatModuleModel> modules = new ArrayList<StatModuleModel>();
				for (int i = 0; i < array.length(); i++) {
					modules.add(readStatModule(array.getJSONObject(i)));
				}
				Model.setStatModuleModel(modules);
				if (item.callback != null) ((PrepSportsTeamCallback) item.callback).statModulesLoaded(modules);
				break;
			}
			case LEADERS_CALL_TYPE: {
				ArrayList<PlayerStatModel> leaders = readPlayerStats(new JSONArray(body));
				if (item.callback != null) ((PrepSportsLeadersCallback) item.callback).leadersLoaded(leaders);
				break;
			}
			case TEAM_LEADERS_CALL_TYPE: {
				ArrayList<PlayerStatModel> leaders = readPlayerStats(new JSONArray(body));
				if (item.callback != null) ((PrepSportsTeamCallback) item.callback).teamStatLeadersLoaded(leaders);
				break;
			}
			case PLAYER_CALL_TYPE: {
				PlayerModel player = readPlayer(new JSONObject(body));
				if (item.callback != null) ((PrepSportsTeamCallback) item.callback).playerInfoLoaded(player);
				break;
			}
			case GAMES_CALL_TYPE: {
				JSONObject json = new JSONObject(body);
				ArrayList<GameModel> games = new ArrayList<GameModel>();
				JSONArray array = array(json, "games");
				for (int i = 0; i < array.length(); i++) {
					GameModel game = new GameModel();
					readGame(array.getJSONObject(i), game);
					games.add(game);
				}
				if (item.callback != null) ((PrepSportsGamesCallback) item.callback).gamesLoaded(games, json.optInt("current_page"), json.optInt("total_pages"));
				break;
			}
			case GAME_DATES_CALL_TYPE: {
				JSONObject json = new JSONObject(body);
				SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
				Date first = format.parse(json.getString("first_game_date"));
				Date last = format.parse(json.getString("last_game_date"));
				if (item.callback != null) ((PrepSportsGamesCallback) item.callback).gameDatesLoaded(first, last);
				break;
			}
			case GAME_CALL_TYPE: {
				GameModel game = new GameModel();
				readGame(new JSONObject(body), game);
				if (item.callback != null) ((PrepSportsGamesCallback) item.callback).gameLoaded(game);
				break;
			}
			case GAME_COMPLETE_CALL_TYPE: {
				JSONObject json = new JSONObject(body);
				GameCompleteModel game = new GameCompleteModel();
				readGame(json, game);
				ArrayList<GameScoresModel> scores = new ArrayList<GameScoresModel>();
				JSONArray array = array(json, "score_by_time_interval");
				for (int i = 0; i < array.length(); i++) {
					JSONObject scoreJson = array.getJSONObject(i);
					GameScoresModel score = new GameScoresModel();
					score.setTeam_id(scoreJson.optLong("team_id"));
					Map<String, Integer> values = new HashMap<String, Integer>();
					JSONObject valuesJson = scoreJson.optJSONObject("values");
					if (valuesJson != null) {
						Iterator<String> keys = valuesJson.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							values.put(key, valuesJson.getInt(key));
						}
					}
					score.setValues(values);
					scores.add(score);
				}
				game.setScore_by_time_interval(scores);
				if (item.callback != null) ((PrepSportsGamesCallback) item.callback).gameLoaded(game);
				break;
			}
		}
	}

	/**
	 * A text field, or null when it is missing or JSON null (optString would give "" or "null").
	 */
	private static String text(JSONObject json, String name) {
		return json.isNull(name) ? null : json.optString(name);
	}

	/**
	 * A list field, or an empty array when it is missing or null.
	 */
	private static JSONArray array(JSONObject json, String name) {
		JSONArray array = json.optJSONArray(name);
		return array != null ? array : new JSONArray();
	}

	private LeagueModel readLeague(JSONObject json) throws JSONException {
		LeagueModel league = new LeagueModel();
		league.setId(json.getLong("id"));
		league.setCurrent_subseason_id(json.optLong("current_subseason_id"));
		JSONObject current = json.optJSONObject("current_subseason");
		if (current != null) {
			league.setCurrent_subseason(readSubSeason(current));
		}
		return league;
	}

	private SeasonModel readSeason(JSONObject json) throws JSONException {
		SeasonModel season = new SeasonModel();
		season.setId(json.getLong("id"));
		season.setName(text(json, "name"));
		List<SubSeasonModel> subseasons = new ArrayList<SubSeasonModel>();
		JSONArray array = array(json, "subseasons");
		for (int i = 0; i < array.length(); i++) {
			subseasons.add(readSubSeason(array.getJSONObject(i)));
		}
		season.setSubseasons(subseasons);
		return season;
	}

	private SubSeasonModel readSubSeason(JSONObject json) throws JSONException {
		SubSeasonModel subSeason = new SubSeasonModel();
		subSeason.setId(json.getLong("id"));
		subSeason.setName(text(json, "name"));
		subSeason.setSeason_id(json.optLong("season_id"));
		subSeason.setPosition(json.optLong("position"));
		return subSeason;
	}

	/**
	 * TeamModel, its Thumbnails and SubSeasonTeamMappingModel can only be made from a Parcel, so
	 * each starts from one holding its parcel layout's empty values and is then filled through its
	 * setters. The lists are never null and the thumbnails always exist, as the team screens expect.
	 */
	private TeamModel readTeam(JSONObject json) throws JSONException {
		Parcel parcel = Parcel.obtain();
		parcel.writeLong(0);
		parcel.writeString(null);
		parcel.writeString(null);
		parcel.writeString(null);
		parcel.writeValue(null);
		for (int i = 0; i < 4; i++) {
			// no lists
			parcel.writeByte((byte) 0);
		}
		parcel.setDataPosition(0);
		TeamModel team = TeamModel.CREATOR.createFromParcel(parcel);

		parcel.setDataPosition(0);
		parcel.writeString(null);
		parcel.setDataPosition(0);
		TeamModel.Thumbnails thumbnails = TeamModel.Thumbnails.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		team.setId(json.getLong("id"));
		team.setName(text(json, "name"));
		team.setPrimary_color(text(json, "primary_color"));
		team.setSecondary_color(text(json, "secondary_color"));
		JSONObject thumbnailsJson = json.optJSONObject("thumbnails");
		if (thumbnailsJson != null) {
			thumbnails.setMedium_square(text(thumbnailsJson, "medium_square"));
		}
		team.setThumbnails(thumbnails);

		List<Long> current_subseason_ids = new ArrayList<Long>();
		JSONArray array = array(json, "current_subseason_ids");
		for (int i = 0; i < array.length(); i++) {
			current_subseason_ids.add(array.getLong(i));
		}
		team.setCurrent_subseason_ids(current_subseason_ids);

		List<LeagueModel> leagues = new ArrayList<LeagueModel>();
		array = array(json, "leagues");
		for (int i = 0; i < array.length(); i++) {
			leagues.add(readLeague(array.getJSONObject(i)));
		}
		team.setLeagues(leagues);

		List<SeasonModel> seasons = new ArrayList<SeasonModel>();
		array = array(json, "seasons");
		for (int i = 0; i < array.length(); i++) {
			seasons.add(readSeason(array.getJSONObject(i)));
		}
		team.setSeasons(seasons);

		List<SubSeasonTeamMappingModel> mappings = new ArrayList<SubSeasonTeamMappingModel>();
		array = array(json, "subseason_team_instance_mapping");
		for (int i = 0; i < array.length(); i++) {
			JSONObject mappingJson = array.getJSONObject(i);
			Parcel mappingParcel = Parcel.obtain();
			mappingParcel.writeLong(0);
			mappingParcel.writeLong(0);
			mappingParcel.setDataPosition(0);
			SubSeasonTeamMappingModel mapping = SubSeasonTeamMappingModel.CREATOR.createFromParcel(mappingParcel);
			mappingParcel.recycle();
			mapping.setSubseason_id(mappingJson.optLong("subseason_id"));
			mapping.setTeam_instance_id(mappingJson.optLong("team_instance_id"));
			mappings.add(mapping);
		}
		team.setSubseason_team_instance_mapping(mappings);
		return team;
	}

	private TeamInstanceModel readTeamInstance(JSONObject json) throws JSONException {
		TeamInstanceModel teamInstance = new TeamInstanceModel();
		teamInstance.setId(json.getLong("id"));
		teamInstance.setTeam_id(json.optLong("team_id"));
		teamInstance.setRoster_id(json.optLong("roster_id"));
		JSONObject team = json.optJSONObject("team");
		if (team != null) {
			teamInstance.setTeam(readTeam(team));
		}
		return teamInstance;
	}

	private PlayerModel readPlayer(JSONObject json) throws JSONException {
		PlayerModel player = new PlayerModel();
		player.setFirst_name(text(json, "first_name"));
		player.setLast_name(text(json, "last_name"));
		player.setJersey_number(text(json, "jersey_number"));

		ArrayList<PlayerPositionModel> positions = new ArrayList<PlayerPositionModel>();
		JSONArray array = array(json, "positions");
		for (int i = 0; i < array.length(); i++) {
			PlayerPositionModel position = new PlayerPositionModel();
			position.setName(text(array.getJSONObject(i), "name"));
			positions.add(position);
		}
		player.setPositions(positions);

		JSONObject thumbnailsJson = json.optJSONObject("thumbnails");
		if (thumbnailsJson != null) {
			Map<String, String> thumbnails = new HashMap<String, String>();
			Iterator<String> keys = thumbnailsJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				thumbnails.put(key, text(thumbnailsJson, key));
			}
			player.setThumbnails(thumbnails);
		}

		ArrayList<PlayerInfoModel> info = new ArrayList<PlayerInfoModel>();
		array = array(json, "info");
		for (int i = 0; i < array.length(); i++) {
			JSONObject infoJson = array.getJSONObject(i);
			PlayerInfoModel infoModel = new PlayerInfoModel();
			infoModel.setName(text(infoJson, "name"));
			infoModel.setValue(text(infoJson, "value"));
			info.add(infoModel);
		}
		player.setInfo(info);
		return player;
	}

	private ArrayList<StandingModel> readStandings(JSONArray array) throws JSONException {
		ArrayList<StandingModel> standings = new ArrayList<StandingModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			StandingModel standing = new StandingModel();
			standing.setId(json.getInt("id"));
			standing.setGames_played(json.optInt("games_played"));
			standing.setWin_count(json.optInt("win_count"));
			standing.setLoss_count(json.optInt("loss_count"));
			standing.setTie_count(json.optInt("tie_count"));
			standing.setSecondary_record(text(json, "secondary_record"));
			standing.setTeam_instance_id(json.optInt("team_instance_id"));
			standing.setSubseason_id(json.optInt("subseason_id"));
			JSONObject teamInstance = json.optJSONObject("team_instance");
			if (teamInstance != null) {
				standing.setTeam_instance(readTeamInstance(teamInstance));
			}
			standings.add(standing);
		}
		return standings;
	}

	private StatModuleModel readStatModule(JSONObject json) throws JSONException {
		StatModuleModel module = new StatModuleModel();
		module.setId(json.getString("id"));
		module.setShort_name(text(json, "short_name"));
		module.setKey(text(json, "key"));
		module.setNgin_sport_id(json.optLong("ngin_sport_id"));
		if (!json.isNull("team_only")) {
			module.setTeam_only(json.optBoolean("team_only"));
		}
		List<StatTypeModel> types = new ArrayList<StatTypeModel>();
		JSONArray array = array(json, "stat_types");
		for (int i = 0; i < array.length(); i++) {
			JSONObject typeJson = array.getJSONObject(i);
			StatTypeModel type = new StatTypeModel();
			type.setKey(text(typeJson, "key"));
			type.setName(text(typeJson, "name"));
			type.setFormatter(text(typeJson, "formatter"));
			types.add(type);
		}
		module.setStat_types(types);
		return module;
	}

	private ArrayList<PlayerStatModel> readPlayerStats(JSONArray array) throws JSONException {
		ArrayList<PlayerStatModel> stats = new ArrayList<PlayerStatModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			PlayerStatModel stat = new PlayerStatModel();
			stat.setPlayer_id(json.getLong("player_id"));
			stat.setTeam_id(json.optLong("team_id"));
			Map<String, Double> values = new HashMap<String, Double>();
			JSONObject valuesJson = json.optJSONObject("values");
			if (valuesJson != null) {
				Iterator<String> keys = valuesJson.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					values.put(key, valuesJson.getDouble(key));
				}
			}
			stat.setValues(values);
			stats.add(stat);
		}
		return stats;
	}

	/**
	 * Fills a GameModel or GameCompleteModel with the fields both share.
	 */
	private void readGame(JSONObject json, GameModel game) throws JSONException {
		game.setId(json.getLong("id"));
		game.setStatus(text(json, "status"));
		game.setStart_date_time(text(json, "start_date_time"));
		game.setOvertime_game(json.optBoolean("overtime_game"));
		game.setTotal_interval_count(json.optInt("total_interval_count"));
		game.setHome_team_id(json.optLong("home_team_id"));
		game.setHome_team_name(text(json, "home_team_name"));
		game.setHome_team_logo_large_square(text(json, "home_team_logo_large_square"));
		game.setHome_team_score_api(json.optLong("home_team_score_api"));
		game.setAway_team_id(json.optLong("away_team_id"));
		game.setAway_team_name(text(json, "away_team_name"));
		game.setAway_team_logo_large_square(text(json, "away_team_logo_large_square"));
		game.setAway_team_score_api(json.optLong("away_team_score_api"));
		JSONObject home = json.optJSONObject("home_team");
		if (home != null) {
			game.setHome_team(readTeamInstance(home));
		}
		JSONObject away = json.optJSONObject("away_team");
		if (away != null) {
			game.setAway_team(readTeamInstance(away));
		}
	}

	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			try {
				QueueItem item;
				while ((item = Queue.poll()) != null) {
					load(item);
				}
			} finally {
				running.set(false);
			}
			if (!Queue.isEmpty()) {
				startRunner();
			}
		}
	}
}
