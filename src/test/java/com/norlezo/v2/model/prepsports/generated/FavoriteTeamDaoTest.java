/*
 * Opens a named database through LiveOpenHelper and takes the favorite-team DAO from a new
 * DaoMaster session. It inserts three teams, two of them in league 12, then queries, deletes and
 * counts them.
 */
package com.norlezo.v2.model.prepsports.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTeamDaoTest {

    @Test
    public void favoritesAreKeptPerLeagueOrderedByNameAndDeletedByRowKey() {
        LiveOpenHelper helper = new LiveOpenHelper(RuntimeEnvironment.getApplication(), "favorites-test-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        favoriteTeamDao dao = new DaoMaster(db).newSession().getFavoriteTeamDao();

        // A null id lets insert assign the row key and write it back into the object, which
        // deleteByKey uses later.
        favoriteTeam eagles = new favoriteTeam(null, 12, 77, "Eagles", "http://localhost:8642/img/77.png");
        dao.insert(eagles);
        dao.insert(new favoriteTeam(null, 12, 78, "Bears", null));
        dao.insert(new favoriteTeam(null, 99, 79, "Comets", null));
        assertNotNull(eagles.getId());

        // League 12 ordered by name puts Bears before Eagles, so Eagles' team id 77 comes second.
        List<favoriteTeam> league12 = dao.queryBuilder().where(favoriteTeamDao.Properties.LeagueId.eq(12L))
                .orderAsc(favoriteTeamDao.Properties.Name).list();
        assertEquals(2, league12.size());
        assertEquals("Bears", league12.get(0).getName());
        assertEquals(77, league12.get(1).getTeamId());
        assertEquals("http://localhost:8642/img/77.png", league12.get(1).getThumbnail());

        dao.deleteByKey(eagles.getId());

        List<favoriteTeam> left = dao.queryBuilder().where(favoriteTeamDao.Properties.LeagueId.eq(12L),
                favoriteTeamDao.Properties.TeamId.eq(77L)).list();
        // Deleting Eagles leaves Bears and Comets, so the count is 2.
        assertEquals(0, left.size());
        assertEquals(2, dao.count());
        helper.close();
    }
}
