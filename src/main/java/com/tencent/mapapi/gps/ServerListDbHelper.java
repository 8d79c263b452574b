package com.tencent.mapapi.gps;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ServerListDbHelper extends SQLiteOpenHelper {

    /**
     * Schema version 1. onUpgrade runs only after this number is raised.
     */
    public ServerListDbHelper(String dbName) {
        super(AppContext.getContext(), dbName, null, 1);

    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // no need
        // as "create table if not exists" is executed in ServerListCache's static block
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version now
    }
}
