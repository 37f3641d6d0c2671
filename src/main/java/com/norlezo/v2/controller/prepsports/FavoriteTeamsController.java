/*
 * Opens the database once in the constructor and keeps a single greenDAO session and favoriteTeam
 * DAO for every later call. Inserts, deletes by key and queries by league, or by league and team,
 * all go straight through that DAO on the calling thread.
 */
package com.norlezo.v2.controller.prepsports;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlezo.v2.model.prepsports.generated.DaoMaster;
import com.norlezo.v2.model.prepsports.generated.DaoSession;
import com.norlezo.v2.model.prepsports.generated.LiveOpenHelper;
import com.norlezo.v2.model.prepsports.generated.favoriteTeam;
import com.norlezo.v2.model.prepsports.generated.favoriteTeamDao;

import java.util.List;

/**
 * Store of favorite teams in the "norlezo-db" database, accessed through greenDAO.
 */
public class FavoriteTeamsController {

    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private favoriteTeamDao ftDao;

    public FavoriteTeamsController(Context context) {

        LiveOpenHelper openHelper = new LiveOpenHelper(context, "norlezo-db", null);
        // The database is opened for writing during construction, so creating a controller does
        // disk work on the calling thread.
        db = openHelper.getWritableDatabase();
        this.daoMaster = new DaoMaster(db);
        this.daoSession = daoMaster.newSession();

        this.ftDao = this.daoSession.getFavoriteTeamDao();
    }

    public void addNew(long leagueId, long teamId, String name, String logo) {

        // The null first argument leaves the key for greenDAO to assign on insert.
        favoriteTeam team = new favoriteTeam(null, leagueId, teamId, name, logo);
        // There is no duplicate check, so the same league and team can be stored twice; findTeam
        // then returns only the first match.
        this.ftDao.insert(team);
    }

    public void delete(long id) {

        this.ftDao.deleteByKey(id);
    }

    public favoriteTeam findTeam(long leagueId, long teamId) {

        favoriteTeam foundTeam = null;
        List<favoriteTeam> teams = this.ftDao.queryBuilder().where(favoriteTeamDao.Properties.LeagueId.eq(leagueId), favoriteTeamDao.Properties.TeamId.eq(teamId)).list();

        // Returns null when no row matches.
        if (teams != null && teams.size() >= 1) {
            foundTeam = teams.get(0);
        }
        return foundTeam;
    }

    public List<favoriteTeam> getByLeague(long leagueId) {
        // Teams come back sorted by name in ascending order; the list is empty when the league has
        // none.
        List<favoriteTeam> teams = this.ftDao.queryBuilder().where(favoriteTeamDao.Properties.LeagueId.eq(leagueId)).orderAsc(favoriteTeamDao.Properties.Name).list();
        return teams;
    }
}
