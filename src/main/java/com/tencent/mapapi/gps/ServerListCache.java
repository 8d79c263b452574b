/*
 * Stores the server list JSON text as rows of a single SQLite table through ServerListDbHelper.
 * The static initializer creates the helper and the table once per class load. Each method then
 * opens its own database handle and closes it before returning. Saving only ever inserts another
 * row, so callers replace the cached list by clearing first and then saving.
 */
package com.tencent.mapapi.gps;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ServerListCache {
    /**
     * Column order matters: readServerList reads index 1, which is Content.
     */
    private static final String[] COLUMNS = {"Key","Content"};

    private static SQLiteOpenHelper dbHelper;
    
    static {
        SQLiteDatabase db = null;
        try {
            if (dbHelper == null) {
                // create sqlite database & table
                dbHelper = new ServerListDbHelper("serverlist.db");
            }
            db = dbHelper.getWritableDatabase();
            final String SQL = "CREATE TABLE IF NOT EXISTS "
                    + "serverlist" + " (" 
                    + "ID" + " INTEGER PRIMARY KEY, "
                    + "Key" + " VARCHAR, "
                    + "Content" + " VARCHAR);";
            db.execSQL(SQL);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the Content of the first row the unfiltered query yields. It returns null when the
     * table is empty, the text is blank or a SQLException occurs.
     */
    public static String readServerList() {
        String result = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("serverlist", COLUMNS, null, null, null, null, null);
            
            cursor.moveToFirst();
            
            if (cursor.getCount() > 0) {
                result = cursor.getString(1);
                if (StringUtil.isEmpty(result)) {
                     result = null;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Returns false when the insert throws. getWritableDatabase is called outside the try, so its
     * exceptions reach the caller.
     */
    public static boolean saveServerList(String content) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // The key is a fixed literal and the content is bound as a parameter, so the JSON text
            // needs no escaping.
            String SQL = "insert into serverlist (Key, Content) values ('sosomap', ?)";

            db.execSQL(SQL, new Object[] {content});
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Deletes every row with the fixed key and returns false only when the statement throws.
     */
    public static boolean clearServerList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            String SQL = "DELETE FROM " + "serverlist" + " WHERE Key='sosomap'";

            db.execSQL(SQL);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return true;
    }
}
