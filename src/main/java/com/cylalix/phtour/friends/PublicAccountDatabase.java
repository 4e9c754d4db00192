/*
 * SQLite store for public-account search keywords: one row per keyword plus the owning user's
 * phone, in a single table with no key. init creates one process-wide instance and getInstance
 * returns it. The constructor opens a writable connection that every method reuses. Reads use
 * parameterized queries and turn cursor rows into PublicAccountHistory objects. Exceptions are
 * swallowed, so callers get an empty list, zero or false instead.
 */
package com.cylalix.phtour.friends;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylalix.phtour.friends.manager.PublicAccountHistory;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountDatabase extends SQLiteOpenHelper {

    private static String DB_NAME = "publicaccount_history";
    private static String TABLE_NAME = "history";
    private static int DB_VERSION = 1;

    public static String COL_CONTENT = "publicaccount";//内容
    public static String COL_TYPE = "phone";

    private static PublicAccountDatabase sInstance;
    private SQLiteDatabase sqLiteDatabase;

    public PublicAccountDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening the database here runs onCreate on first use, which creates the table.
        sqLiteDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" + COL_CONTENT
                + " TEXT, " + COL_TYPE + " TEXT  );";

        db.execSQL(sql);
    }

    /**
     * Nothing to migrate while DB_VERSION is 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static PublicAccountDatabase init(Context context) {
        if (sInstance == null) {
            sInstance = new PublicAccountDatabase(context);
        }
        return sInstance;
    }

    /**
     * The context argument is ignored; this throws IllegalArgumentException if init has not run.
     */
    public static PublicAccountDatabase getInstance(Context context) {
        if (sInstance == null) {
            throw new IllegalArgumentException("You must init it first!");
        }
        return sInstance;
    }

    /**
     * Plain insert with no duplicate check; PublicAccountActivity scans the history itself before
     * calling this.
     */
    public void addInqeryHistory(PublicAccountHistory publicAccountHistory) {

        if (sqLiteDatabase != null) {
            ContentValues values = new ContentValues();
            values.put(COL_CONTENT, publicAccountHistory.getPublicaccount());
            values.put(COL_TYPE, publicAccountHistory.getPhone());
            sqLiteDatabase.insert(TABLE_NAME, null, values);
        }
    }

    public List<PublicAccountHistory> getPublicAccountHistory(String phone) {
        List<PublicAccountHistory> publicAccountHistory = new ArrayList<PublicAccountHistory>();
        Cursor cursor = null;
        if (sqLiteDatabase != null) {
            try {
                String sql = "select * from " + TABLE_NAME + " where "
                        + COL_TYPE + "=?";
                // phone + "" turns a null phone into the text "null", so a null argument matches
                // rows saved with that text rather than throwing.
                cursor = sqLiteDatabase.rawQuery(sql, new String[]{phone + ""});
                if (cursor != null) {

                    publicAccountHistory = getHistory(cursor);
                }
            } catch (Exception e) {
                return publicAccountHistory;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return publicAccountHistory;
    }

    /**
     * Reads rows until the cursor is exhausted. If reading throws midway, the rows read so far are
     * returned. The cursor is closed here as well as by the caller.
     */
    private List<PublicAccountHistory> getHistory(Cursor cursor) {
        PublicAccountHistory publicAccountHistory;
        List<PublicAccountHistory> fireLicenceHistorys = new ArrayList<PublicAccountHistory>();
        try {
            while (cursor.moveToNext()) {
                publicAccountHistory = new PublicAccountHistory();
                publicAccountHistory.setPublicaccount(cursor.getString(cursor
                        .getColumnIndex(COL_CONTENT)));
                publicAccountHistory.setPhone(cursor.getString(cursor
                        .getColumnIndex(COL_TYPE)));
                fireLicenceHistorys.add(publicAccountHistory);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fireLicenceHistorys;
    }

    /**
     * Counts rows whose phone column equals type; "select *" runs the full query just to get the
     * row count.
     */
    public int getHistoryCount(String type) {
        int count = 0;
        Cursor cursor = null;
        if (sqLiteDatabase != null) {
            try {
                String sql = "select * from " + TABLE_NAME + " where "
                        + COL_TYPE + "=?";
                cursor = sqLiteDatabase.rawQuery(sql, new String[]{type + ""});
                if (cursor != null) {

                    count = cursor.getCount();
                }
            } catch (Exception e) {
                return count;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * Matches on the keyword column only, so a keyword saved under any phone counts as existing.
     */
    public boolean isFireLicenceHistoryExist(String id) {
        Cursor cursor = null;
        boolean isExist = false;
        if (sqLiteDatabase != null) {
            try {
                String sql = "select * from " + TABLE_NAME + " where "
                        + COL_CONTENT + "=?";
                cursor = sqLiteDatabase.rawQuery(sql, new String[]{id + ""});
                if (cursor.moveToFirst()) {
                    isExist = true;
                }
            } catch (Exception e) {
                return isExist;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isExist;
    }

    /**
     * Deletes by keyword alone, removing that keyword for every phone; a null keyword is sent as
     * the text "null".
     */
    public void deleteFireLicenceHistory(
            PublicAccountHistory publicAccountHistory) {
        if (sqLiteDatabase != null && publicAccountHistory != null) {
            String where = null;
            where = COL_CONTENT + "=?";
            sqLiteDatabase.delete(TABLE_NAME, where, new String[]{publicAccountHistory.getPublicaccount() + ""});
        }
    }
}
