/*
 * Maps favoriteTeam objects to rows of the FAVORITE_TEAM table through greenDAO. createTable
 * builds the table, bindValues fills insert and update statements, and readKey and both readEntity
 * methods turn cursor rows back into entities. DaoMaster registers this class and calls
 * createTable when the database is created or upgraded. The Long key is the _id column, which
 * stays null on a new entity until an insert assigns it.
 */
package com.norlezo.v2.model.prepsports.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FAVORITE_TEAM. Column order is the Properties ordinal order, and bindValues and
 * both readEntity methods must keep to it.
 */
public class favoriteTeamDao extends AbstractDao<favoriteTeam, Long> {

    public static final String TABLENAME = "FAVORITE_TEAM";

    /**
     * Properties of entity favoriteTeam, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set, and it maps to SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeagueId = new Property(1, long.class, "leagueId", false, "LEAGUE_ID");
        public final static Property TeamId = new Property(2, long.class, "teamId", false, "TEAM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Thumbnail = new Property(4, String.class, "thumbnail", false, "THUMBNAIL");
    };


    public favoriteTeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // LiveOpenHelper's upgrade passes true, so an existing table and its saved favorites are
        // left alone. The first-run onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FAVORITE_TEAM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LEAGUE_ID' INTEGER NOT NULL ," + // 1: leagueId
                "'TEAM_ID' INTEGER NOT NULL ," + // 2: teamId
                "'NAME' TEXT," + // 3: name
                "'THUMBNAIL' TEXT);"); // 4: thumbnail
    }

    /** Binds the entity's values, in column order; a null id lets SQLite assign the key. */
    @Override
    protected void bindValues(SQLiteStatement stmt, favoriteTeam entity) {
        // Statements can be reused, so the old bindings are cleared first. Without this, a null
        // name or thumbnail would keep the previous entity's value instead of going in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so column ordinal 0 binds at index 1 and ordinal 4
            // at index 5.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLeagueId());
        stmt.bindLong(3, entity.getTeamId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, for example 0 for a plain
        // query. The key is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public favoriteTeam readEntity(Cursor cursor, int offset) {
        // LEAGUE_ID and TEAM_ID are NOT NULL columns, so they are read without a null check and
        // map straight to primitive longs.
        favoriteTeam entity = new favoriteTeam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // leagueId
            cursor.getLong(offset + 2), // teamId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // thumbnail
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, favoriteTeam entity, int offset) {
        // Refills an existing instance in place, using the same column positions as the
        // constructor-based read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeagueId(cursor.getLong(offset + 1));
        entity.setTeamId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** The row id SQLite assigned becomes the entity's id. */
    @Override
    protected Long updateKeyAfterInsert(favoriteTeam entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(favoriteTeam entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Every favoriteTeam field has a setter, and updateKeyAfterInsert writes the assigned id
        // back into the entity.
        return true;
    }

}
