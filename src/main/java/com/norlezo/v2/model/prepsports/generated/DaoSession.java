/*
 * Binds a greenDAO session to one SQLite database and exposes its DAO for favoriteTeam entities,
 * with an identity scope of cached objects.
 */
package com.norlezo.v2.model.prepsports.generated;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteTeamDaoConfig;
    private final favoriteTeamDao favoriteTeamDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config from the shared map is cloned, so this session's identity scope is separate
        // from other sessions built from the same map.
        favoriteTeamDaoConfig = daoConfigMap.get(favoriteTeamDao.class).clone();
        favoriteTeamDaoConfig.initIdentityScope(type);

        favoriteTeamDao = new favoriteTeamDao(favoriteTeamDaoConfig, this);

        // Registering routes the session's generic entity calls for favoriteTeam to this DAO.
        registerDao(favoriteTeam.class, favoriteTeamDao);
    }

    public void clear() {
        favoriteTeamDaoConfig.getIdentityScope().clear();
    }

    public favoriteTeamDao getFavoriteTeamDao() {
        return favoriteTeamDao;
    }

}
