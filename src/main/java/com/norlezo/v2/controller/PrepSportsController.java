/*
 * Passes prep-sports requests to a single PrepSportsProvider built from the given Context, and
 * results come back only through the callback supplied with each call. Most methods forward their
 * arguments unchanged. The game-list methods first turn a Date into a "MM-dd-yyyy" string, and
 * getStatModules answers from the stat modules cached in Model when they belong to the requested
 * sport. Because one provider serves every call, clearRequests affects requests of all kinds made
 * through this controller.
 */
package com.norlezo.v2.controller;

import android.content.Context;

import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.service.providers.PrepSportsProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrepSportsController{

	private Context context;
	private String TAG = "PrepSportsController";
	private PrepSportsProvider provider;
	
	public PrepSportsController(Context _context){
		this.context = _context;
		// The provider is created once per controller, so every request made here shares its
		// request queue.
		provider = new PrepSportsProvider(context);
	}

	/**
	 * clears the request queue
	 */
	public void clearRequests(){
		provider.clearRequestQueue();
	}

	public void searchTeams(String search, String leagueId, PrepSportsProvider.PrepSportsTeamCallback delegate){
		provider.searchTeams(search, leagueId, delegate);
	}

	public void getTeamStandings(long current_subseason_id, long leagues_prepsports_team_instance_id, long position,PrepSportsProvider.PrepSportsTeamCallback delegate){
		provider.getTeamStandings(current_subseason_id, leagues_prepsports_team_instance_id, position, delegate);
	}

	public void getDivisionStandings(long current_subseason_id,long leagues_prepsports_divisions_instance_id,PrepSportsProvider.PrepSportsDivisionStandingsCallback delegate){
		provider.getDivisionStandings(current_subseason_id, leagues_prepsports_divisions_instance_id, delegate);
	}

	public void getTeamById(long team_id,PrepSportsProvider.PrepSportsBaseCallBack delegate){
		provider.getTeamById(team_id, delegate);
	}

	public void getTeamInstance(long leagues_prepsports_team_instance_id,PrepSportsProvider.PrepSportsTeamCallback delegate){
		provider.getTeamInstanceById(leagues_prepsports_team_instance_id, delegate);
	}

	public void getTeamRoster(long leagues_prepsports_team_instance_id, PrepSportsProvider.PrepSportsRosterCallback delegate){
		provider.getTeamRoster(leagues_prepsports_team_instance_id, delegate);
	}

	//uses the cached stat modules if they belong to the same sport
	public void getStatModules(long ngin_sport_id, PrepSportsProvider.PrepSportsTeamCallback callback){
		// A cache hit needs the cache to exist, be non-empty, and have a first module with the
		// requested sport ID; only the first module is checked. For example, a cache built for
		// sport 3 answers a request for sport 3 at once, while a request for sport 5 goes to the
		// provider.
		if(Model.hasStatModuleModel() && Model.getStatModuleModel().size() > 0 && ((StatModuleModel) Model.getStatModuleModel().get(0)).getNgin_sport_id() == ngin_sport_id)
		{
			// On a hit the callback runs synchronously, before this method returns.
			callback.statModulesLoaded(Model.getStatModuleModel());
		}else{
			// The cache is emptied before reloading, so code reading Model in the meantime does
			// not see modules for the previous sport.
			Model.setStatModuleModel(null);
			provider.loadStatModules(ngin_sport_id, callback);
		}
	}
	
	//get a list of seasons for a league
	public void getSeasons(String league_id, PrepSportsProvider.PrepSportsSeasonPickerCallback delegate)
	{
		provider.loadSeasons(league_id, delegate);
	}
	public void getLeague(final String leagues_id, final PrepSportsProvider.PrepSportsSeasonPickerCallback delegate){
		provider.loadLeagueInfo(leagues_id, delegate);
	}
	
	public void getSeason(long ngin_season_id, final PrepSportsProvider.PrepSportsSeasonPickerCallback delegate){
		provider.loadSeasonInfo(ngin_season_id, delegate);
	}
	public void getSubSeason(final long ngin_subseason_id, final PrepSportsProvider.PrepSportsSeasonPickerCallback delegate){
		provider.loadSubSeasonInfo(ngin_subseason_id, delegate);
	}
	public void getDivisions(final long current_subseason_id, final PrepSportsProvider.PrepSportsDivisionStandingsCallback delegate){
		provider.loadDivisionInfo(current_subseason_id, delegate);
	}
	
	public void getTeamStatLeaders(final long current_subseason_id, long leagues_prepsports_team_instance_id, final String sport_key, final String kind_key, PrepSportsProvider.PrepSportsTeamCallback delegate){
		provider.getTeamStatLeaders(current_subseason_id, leagues_prepsports_team_instance_id, sport_key, kind_key, delegate);
	}
	
	public void getSubSeasonStatLeaders(final long current_subseason_id, final String sport_key, final String kind_key, PrepSportsProvider.PrepSportsLeadersCallback delegate){
		provider.getSubSeasonStatLeaders(current_subseason_id, sport_key, kind_key, delegate);
	}
	
	public void getPlayerInfo(long leagues_prepsports_player_instance_id,PrepSportsProvider.PrepSportsTeamCallback delegate){
		provider.getPlayerInfo(leagues_prepsports_player_instance_id, delegate);
	}
	
	public void getGamesBySubseason(long current_subseason_id,long page,  Date gamesAfter, PrepSportsProvider.PrepSportsGamesCallback delegate){
		// SimpleDateFormat uses the default time zone, so the string reflects the device's local
		// calendar day, with two-digit month and day and a four-digit year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        String gamesAfterString = dateFormat.format(gamesAfter);
        provider.getGamesBySubseason(current_subseason_id, page, gamesAfterString, delegate);
	}



	public void getGamesRange(long season_id, PrepSportsProvider.PrepSportsGamesCallback delegate){
		provider.getGamesRange(season_id, delegate);
	}
	
	
	public void getGamesByTeam(long leagues_prepsports_team_instance_id,long page,  Date gamesAfter, PrepSportsProvider.PrepSportsGamesCallback delegate){
		// This is the same conversion as in getGamesBySubseason, so both game lists send the
		// after-date in one format.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        String gamesAfterString = dateFormat.format(gamesAfter);
        provider.getGamesByTeam(leagues_prepsports_team_instance_id, page, gamesAfterString, delegate);
	}
	
	public void getGame(long leagues_prepsports_game_instance_id,String gameStatus, PrepSportsProvider.PrepSportsGamesCallback delegate){
		provider.getGame(leagues_prepsports_game_instance_id, gameStatus, delegate);
	}
}
