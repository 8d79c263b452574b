/*
 * SQLite helper whose database file name comes from the caller; the first open creates the
 * name-to-real lookup table.
 */
package cn.renvarel.infoplatform.sysu.schtool.bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 公交数据库：LOCALDATABASE(name, real)，简称与实际名称的对照
 */
public class BusLineDbHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public BusLineDbHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only for a new file, and "if not exists" also tolerates a file that
		// already has the table.
		db.execSQL("create table if not exists LOCALDATABASE(name text, real text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
