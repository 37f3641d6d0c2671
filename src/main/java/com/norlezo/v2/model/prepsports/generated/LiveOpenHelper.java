package com.norlezo.v2.model.prepsports.generated;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Open helper for the released app. Unlike a development helper it never drops tables on an
 * upgrade, so saved favorites survive; it only creates tables that are missing.
 */
public class LiveOpenHelper extends DaoMaster.OpenHelper {

    public LiveOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping all data");
        DaoMaster.createAllTables(db, true);
    }
}
