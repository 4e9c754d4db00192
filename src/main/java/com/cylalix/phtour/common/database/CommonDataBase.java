/*
 * Keeps a single app-wide SQLite database holding two tables: a search-history table and a table
 * of page-visit records built from Umeng beans. getInstance must be called first; it opens the
 * file, rebuilds it once if opening fails, and brings the schema up to DATABASE_VERSION inside a
 * transaction. Every later method reads the shared static connection and returns a neutral value
 * (null, 0, -1 or nothing) when no connection could be opened. Calls on the history table hold
 * mRecommendLock and calls on the visit table hold mCountumengLock, so work on one table never
 * waits on the other.
 */
package com.cylalix.phtour.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cylalix.phtour.entity.HistorySearchBean;
import com.cylalix.phtour.entity.Umeng;

import java.util.ArrayList;

public class CommonDataBase {
    /**
     * Set on the first getInstance call even if the database could not be opened, so later calls
     * return the same instance and do not retry opening.
     */
    private static CommonDataBase mInstance = null;
    public static final String DATABASE_FILE = "PHTourDatabase.db";
    /**
     * Stored as the SQLite user version; getInstance compares the file's version with this value
     * to decide whether upgradeDatabase runs.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * TABLE_RECOMMEND and TABLE_COUNTUMENG are indexes into mTableNames, not SQL values; changing
     * either requires keeping the array order in step.
     */
    private static final int TABLE_RECOMMEND = 0;
    private static final int TABLE_COUNTUMENG = 1;
    /**
     * Static and shared by every caller; stays null when opening and the rebuild both fail, which
     * every public method checks before touching it.
     */
    private static SQLiteDatabase mDatabase = null;

    /**
     * Two lock objects let the history table and the visit table be used from different threads at
     * once while keeping access to each table one call at a time.
     */
    private final Object mRecommendLock = new Object();
    private final Object mCountumengLock = new Object();

    /**
     * Table names are built into SQL by string concatenation, so they must stay plain identifiers.
     */
    public static final String[] mTableNames = { "historyseach", // TABLE_RECOMMEND
            "countumeng", // TABLE_COUNTUMENG
    };

    private static final String ID_COL = "_id";
    private static final String RECOMMEND_NAME = "name";
    private static final String RECOMMEND_USERID = "userid";
    private static final String RECOMMEND_TIME = "time";

    private static final String COUNTUMENG_DEVICEID = "deviceid";
    private static final String COUNTUMENG_MOBILE = "mobile";
    private static final String COUNTUMENG_ISSTART = "isstart";
    private static final String COUNTUMENG_PAGE = "page";
    private static final String COUNTUMENG_ENTERTIME = "entertime";
    private static final String COUNTUMENG_LEAVETIME = "leavetime";
    private static final String COUNTUMENG_VISITTIME = "visittime";
    private static final String COUNTUMENG_DATACOUNT = "datacount";
    private static final String COUNTUMENG_NETACCESSTYPE = "netaccesstype";
    private static final String COUNTUMENG_UATYPE = "uatype";
    private static final String COUNTUMENG_UAINFO = "uainfo";
    private static final String COUNTUMENG_OSVERSION = "osversion";
    private static final String COUNTUMENG_UPDATETIME = "updatetime";
    private static final String COUNTUMENG_APPVERSION = "appversion";
    private static final String COUNTUMENG_OHTER = "ohter";

    /**
     * Only the id column is fetched because hasEntries needs to know whether a row exists, not
     * what it holds.
     */
    private static final String[] ID_PROJECTION = { ID_COL };

    /**
     * Synchronized so two threads calling at start-up cannot both open the file or both run the
     * upgrade.
     */
    public static synchronized CommonDataBase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonDataBase();
            try {
                // The first attempt may throw SQLiteException, for example on a file that cannot
                // be opened as a database.
                mDatabase = context.openOrCreateDatabase(DATABASE_FILE,
                        Context.MODE_PRIVATE, null);
            } catch (SQLiteException ex) {
                // The damaged file is deleted and opened once more only if the delete succeeded;
                // if the retry also throws, the exception leaves this method and mInstance is
                // already set with a null database.
                boolean ret = context.deleteDatabase(DATABASE_FILE);
                if (ret == true) {
                    mDatabase = context.openOrCreateDatabase(DATABASE_FILE,
                            Context.MODE_PRIVATE, null);
                }
            }

            // A new file reports version 0, so it also takes this path and gets both tables
            // created.
            if ((null != mDatabase)
                    && (mDatabase.getVersion() != DATABASE_VERSION)) {
                // The table creation and setVersion share one transaction: if any execSQL throws,
                // endTransaction rolls everything back and the version stays old, so the next
                // start tries the upgrade again.
                mDatabase.beginTransaction();
                try {
                    upgradeDatabase();
                    mDatabase.setTransactionSuccessful();
                } finally {
                    mDatabase.endTransaction();
                }
            }
            if (null != mDatabase) {
                // SQLiteDatabase's own locking is turned off, so serialising access rests on the
                // lock objects held by the methods below.
                mDatabase.setLockingEnabled(false);
            }

        }
        return mInstance;
    }

    /**
     * Must run inside the caller's transaction with mDatabase already open; it reads the old
     * version first because setVersion at the end overwrites it.
     */
    private static void upgradeDatabase() {
        int oldVersion = mDatabase.getVersion();
        System.out.println("---------oldVersion--------" + oldVersion);
        // version 1 already has the search history table, only the umeng table is missing
        if (oldVersion == 0) {
            createTable();
            createUMENGTable();
        } else if (oldVersion == 1) {
            createUMENGTable();
        } else {
            createTable();
            createUMENGTable();
        }
        // Written last so a file only reports version 2 once both CREATE TABLE statements have
        // run.
        mDatabase.setVersion(DATABASE_VERSION);
    }

    /**
     * Reports whether the search-history table holds at least one row, under the same lock the
     * other history methods use.
     */
    public boolean hasRecommendTable() {
        synchronized (mRecommendLock) {
            return hasEntries(TABLE_RECOMMEND);
        }
    }

    /**
     * The AUTOINCREMENT id gives each history row a rising id, which getRecommendState orders by
     * to list the newest searches first.
     */
    private static void createTable() {
        System.out.println("----------createTable------");
        String command = "CREATE TABLE " + mTableNames[TABLE_RECOMMEND] + " ( "
                + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + RECOMMEND_NAME + " TEXT " + ", " + RECOMMEND_USERID + " TEXT "
                + ", " + RECOMMEND_TIME + " TEXT " +
                ") ";
        mDatabase.execSQL(command);
    }

    private static void createUMENGTable() {
        System.out.println("----------createTable------");
        // Column types such as Long and LONG are accepted by SQLite as declared type names; the
        // values written come from the Umeng getters through ContentValues.
        String command = "CREATE TABLE " + mTableNames[TABLE_COUNTUMENG] + " ( "
                + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + COUNTUMENG_DEVICEID + " TEXT " + ", "
                + COUNTUMENG_MOBILE + " TEXT " + ", "
                + COUNTUMENG_ISSTART + " INTEGER " + ", "
                + COUNTUMENG_PAGE + " TEXT " + ", "
                + COUNTUMENG_ENTERTIME + " TEXT " + ", "
                + COUNTUMENG_LEAVETIME + " TEXT " + ", "
                + COUNTUMENG_VISITTIME + " Long " + ", "
                + COUNTUMENG_DATACOUNT + " LONG " + ", "
                + COUNTUMENG_NETACCESSTYPE + " INTEGER " + ", "
                + COUNTUMENG_UATYPE + " INTEGER " + ", "
                + COUNTUMENG_UAINFO + " TEXT " + ", "
                + COUNTUMENG_OSVERSION + " TEXT " + ", "
                + COUNTUMENG_APPVERSION + " TEXT " + ", "
                + COUNTUMENG_OHTER + " TEXT " + ", "
                + COUNTUMENG_UPDATETIME + " LONG " +
                ") ";
        mDatabase.execSQL(command);
    }

    /**
     * Takes an index into mTableNames; returns false when there is no database, when the query
     * returns no rows, or when the cursor throws IllegalStateException.
     */
    private boolean hasEntries(int table_id) {
        if (mDatabase == null) {
            return false;
        }
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(mTableNames[table_id], ID_PROJECTION,
                    null, null, null, null, null);

            // moveToFirst is true only if the result has at least one row, so an empty table gives
            // false.
            flag = cursor.moveToFirst();
        } catch (IllegalStateException ex) {
            flag = false;
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released on both the normal and the exception
                // path.
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Returns the new row id from insert, or -1 when the bean or database is null, when insert
     * reports failure with -1, or when any exception is thrown and swallowed.
     */
    public long addUmeng(Umeng bean) {
        if (bean == null || mDatabase == null) {
            return -1;
        }
        synchronized (mCountumengLock) {
            try {
                ContentValues values = new ContentValues();
                values.put(COUNTUMENG_DEVICEID, bean.getDeviceId());
                values.put(COUNTUMENG_MOBILE, bean.getMobile());
                values.put(COUNTUMENG_ISSTART, bean.getIsStart());
                values.put(COUNTUMENG_PAGE, bean.getPage());
                values.put(COUNTUMENG_ENTERTIME, bean.getEnterTime());
                values.put(COUNTUMENG_LEAVETIME, bean.getLeaveTime());
                values.put(COUNTUMENG_VISITTIME, bean.getVisitTime());
                values.put(COUNTUMENG_DATACOUNT, bean.getDataCount());
                values.put(COUNTUMENG_NETACCESSTYPE, bean.getNetAccessType());
                values.put(COUNTUMENG_UATYPE, bean.getUaType());
                values.put(COUNTUMENG_UAINFO, bean.getUaInfo());
                values.put(COUNTUMENG_OSVERSION, bean.getOsVersion());
                values.put(COUNTUMENG_UPDATETIME, bean.getUpdatetime());
                values.put(COUNTUMENG_APPVERSION, bean.getAppVersion());
                values.put(COUNTUMENG_OHTER, bean.getOther());
                
                // The second argument is null, so an all-null ContentValues would not be turned
                // into an empty-row insert; every column here is always put, even when its value
                // is null.
                long retID = mDatabase.insert(mTableNames[TABLE_COUNTUMENG],
                        null, values);
                return retID;
            } catch (Exception exp) {
            }
        }
        return -1;
    }
    
    /**
     * Counts visit rows whose updatetime is strictly below updateTime; with updateTime 1000, a row
     * stored with 999 counts and one stored with 1000 does not.
     */
    public int getUmengCount(long updateTime) {
        if (mDatabase == null) {
            return 0;
        }
        int umengCount = 0;
        Cursor cursor = null;
        synchronized (mCountumengLock) {
            try {
                // Uses the same filter as getUmengList and removeCollection, so calls made with
                // the same bound cover the same rows unless another thread writes between them.
                cursor = mDatabase.rawQuery("SELECT * FROM "
                        + mTableNames[TABLE_COUNTUMENG] + " where "
                        + COUNTUMENG_UPDATETIME + " < ?  order by  _id desc ",
                        new String[] { updateTime + "" });
                // getCount walks the whole result set; the ordering has no effect on the number
                // returned.
                umengCount = cursor.getCount();
            } catch (IllegalStateException ex) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return umengCount;
    }

    /**
     * Returns null when the database is absent, otherwise a list that is empty when nothing
     * matches; rows come back with the highest _id first.
     */
    public ArrayList<Umeng> getUmengList(long updateTime) {
        if (mDatabase == null) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<Umeng> list = new ArrayList<Umeng>();
        synchronized (mCountumengLock) {
            try {
                cursor = mDatabase.rawQuery(
                        "SELECT * FROM " + mTableNames[TABLE_COUNTUMENG]
                                + " where " + COUNTUMENG_UPDATETIME + " < ?  order by  _id desc ",
                        new String[] { updateTime + "" });

                // moveToFirst returning false means no rows, which skips the do-while and leaves
                // the list empty instead of reading an empty cursor.
                if (cursor.moveToFirst()) {
                    do {
                        // The row's _id is not copied into the bean, so callers cannot pass these
                        // beans to updateUmeng by id without tracking the id elsewhere.
                        Umeng bean = new Umeng();
                        bean.setDeviceId(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_DEVICEID)));
                        bean.setMobile(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_MOBILE)));
                        bean.setIsStart(cursor.getInt(cursor
                                .getColumnIndex(COUNTUMENG_ISSTART)));
                        bean.setPage(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_PAGE)));
                        bean.setEnterTime(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_ENTERTIME)));
                        bean.setLeaveTime(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_LEAVETIME)));
                        bean.setVisitTime(cursor.getLong(cursor
                                .getColumnIndex(COUNTUMENG_VISITTIME)));
                        bean.setDataCount(cursor.getLong(cursor
                                .getColumnIndex(COUNTUMENG_DATACOUNT)));
                        bean.setNetAccessType(cursor.getInt(cursor
                                .getColumnIndex(COUNTUMENG_NETACCESSTYPE)));
                        bean.setUaType(cursor.getInt(cursor
                                .getColumnIndex(COUNTUMENG_UATYPE)));
                        bean.setUaInfo(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_UAINFO)));
                        bean.setOsVersion(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_OSVERSION)));
                        bean.setUpdatetime(cursor.getLong(cursor
                                .getColumnIndex(COUNTUMENG_UPDATETIME)));
                        bean.setAppVersion(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_APPVERSION)));
                        bean.setOther(cursor.getString(cursor
                                .getColumnIndex(COUNTUMENG_OHTER)));
                        // If an IllegalStateException is thrown partway through the loop, the
                        // beans already added are still returned.
                        list.add(bean);
                    } while (cursor.moveToNext());
                }
            } catch (IllegalStateException ex) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Looks up one visit row by its primary key; returns null when the database is absent or no
     * row has that id.
     */
    public Umeng getUmengByID(long id) {
        if (mDatabase == null) {
            return null;
        }

        Cursor cursor = null;
        Umeng bean = null;
        synchronized (mCountumengLock) {
            try {
                cursor = mDatabase.rawQuery(
                        "SELECT * "
                                + " FROM " + mTableNames[TABLE_COUNTUMENG]
                                + " where " + ID_COL + " = ? ",
                        new String[] { id + "" });

                // _id is the primary key, so at most one row matches and only the first is read.
                if (cursor.moveToFirst()) {
                    bean = new Umeng();
                    bean.setDeviceId(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_DEVICEID)));
                    bean.setMobile(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_MOBILE)));
                    bean.setIsStart(cursor.getInt(cursor
                                .getColumnIndex(COUNTUMENG_ISSTART)));
                    bean.setPage(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_PAGE)));
                    bean.setEnterTime(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_ENTERTIME)));
                    bean.setLeaveTime(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_LEAVETIME)));
                    bean.setVisitTime(cursor.getLong(cursor
                            .getColumnIndex(COUNTUMENG_VISITTIME)));
                    bean.setDataCount(cursor.getLong(cursor
                            .getColumnIndex(COUNTUMENG_DATACOUNT)));
                    bean.setNetAccessType(cursor.getInt(cursor
                            .getColumnIndex(COUNTUMENG_NETACCESSTYPE)));
                    bean.setUaType(cursor.getInt(cursor
                            .getColumnIndex(COUNTUMENG_UATYPE)));
                    bean.setUaInfo(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_UAINFO)));
                    bean.setOsVersion(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_OSVERSION)));
                    bean.setUpdatetime(cursor.getLong(cursor
                            .getColumnIndex(COUNTUMENG_UPDATETIME)));
                    bean.setAppVersion(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_APPVERSION)));
                    bean.setOther(cursor.getString(cursor
                            .getColumnIndex(COUNTUMENG_OHTER)));
                }
            } catch (IllegalStateException ex) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return bean;
    }

    /**
     * Overwrites every column of the row whose _id equals id with the bean's values; when no row
     * has that id nothing changes and no error is reported.
     */
    public void updateUmeng(Umeng bean, long id) {
        if (bean == null || mDatabase == null) {
            return;
        }
        synchronized (mCountumengLock) {
            ContentValues values = new ContentValues();
            values.put(COUNTUMENG_DEVICEID, bean.getDeviceId());
            values.put(COUNTUMENG_MOBILE, bean.getMobile());
            values.put(COUNTUMENG_ISSTART, bean.getIsStart());
            values.put(COUNTUMENG_PAGE, bean.getPage());
            values.put(COUNTUMENG_ENTERTIME, bean.getEnterTime());
            values.put(COUNTUMENG_LEAVETIME, bean.getLeaveTime());
            values.put(COUNTUMENG_VISITTIME, bean.getVisitTime());
            values.put(COUNTUMENG_DATACOUNT, bean.getDataCount());
            values.put(COUNTUMENG_NETACCESSTYPE, bean.getNetAccessType());
            values.put(COUNTUMENG_UATYPE, bean.getUaType());
            values.put(COUNTUMENG_UAINFO, bean.getUaInfo());
            values.put(COUNTUMENG_OSVERSION, bean.getOsVersion());
            values.put(COUNTUMENG_UPDATETIME, bean.getUpdatetime());
            values.put(COUNTUMENG_APPVERSION, bean.getAppVersion());
            values.put(COUNTUMENG_OHTER, bean.getOther());

            // The id is written into the where clause as a quoted literal; SQLite still matches it
            // against the integer key because the column is declared INTEGER PRIMARY KEY.
            mDatabase.update(mTableNames[TABLE_COUNTUMENG], values, ID_COL
                    + " = '" + id + "'", null);
        }
    }

    /**
     * Deletes every visit row with updatetime strictly below updateTime, the same set
     * getUmengCount and getUmengList select for that bound.
     */
    public void removeCollection(long updateTime) {
        if (mDatabase == null) {
            return;
        }
        synchronized (mCountumengLock) {
            mDatabase.delete(
                    mTableNames[TABLE_COUNTUMENG],
                    "(" + COUNTUMENG_UPDATETIME + " < ? )",
                    new String[] { "" + updateTime });
        }
    }
    
    /**
     * Each call inserts a new row, so searching the same name twice leaves two rows; failures are
     * swallowed and the caller gets no result.
     */
    public void addHistorySearch(HistorySearchBean bean) {
        if (bean == null || mDatabase == null) {
            return;
        }
        synchronized (mRecommendLock) {
            try {
                ContentValues values = new ContentValues();
                values.put(RECOMMEND_NAME, bean.getName());
                values.put(RECOMMEND_USERID, bean.getUserid());
                values.put(RECOMMEND_TIME, bean.getTime());
                mDatabase.insert(mTableNames[TABLE_RECOMMEND], null, values);
            } catch (Exception exp) {
            }
        }
    }

    /**
     * Returns at most the 20 newest history rows by _id; "limit 0 , 20" means skip none and take
     * 20.
     */
    public ArrayList<HistorySearchBean> getRecommendState() {
        if (mDatabase == null) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<HistorySearchBean> list = new ArrayList<HistorySearchBean>();
        synchronized (mRecommendLock) {
            try {
                cursor = mDatabase.rawQuery(
                        "SELECT * FROM " + mTableNames[TABLE_RECOMMEND]
                                + " order by  _id desc " + " limit 0 , 20 ",
                        null);

                // An empty table skips the loop and an empty list is returned, while a missing
                // database returns null, so callers need to handle both.
                if (cursor.moveToFirst()) {
                    do {
                        HistorySearchBean bean = new HistorySearchBean();
                        bean.setName(cursor.getString(cursor
                                .getColumnIndex(RECOMMEND_NAME)));
                        bean.setUserid(cursor.getString(cursor
                                .getColumnIndex(RECOMMEND_USERID)));
                        bean.setTime(cursor.getString(cursor
                                .getColumnIndex(RECOMMEND_TIME)));
                        list.add(bean);
                    } while (cursor.moveToNext());
                }
            } catch (IllegalStateException ex) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Filters by substring: the name is wrapped in percent signs, so "par" matches "Paris" and
     * "park"; SQLite LIKE ignores ASCII case, and any % or _ inside name acts as a wildcard too.
     */
    public ArrayList<HistorySearchBean> getRecommendState(String name) {
        // A null name returns null rather than matching everything, unlike the no-argument
        // overload.
        if (mDatabase == null || name == null) {
            return null;
        }

        Cursor cursor = null;
        ArrayList<HistorySearchBean> list = new ArrayList<HistorySearchBean>();
        synchronized (mRecommendLock) {
            try {
                cursor = mDatabase.rawQuery(
                        "SELECT * FROM " + mTableNames[TABLE_RECOMMEND]
                                + " where " + RECOMMEND_NAME + " like ? "
                                + " order by  _id desc "
                                + " limit 0 , 20 ",
                        new String[] { "%" + name + "%" });

                if (cursor.moveToFirst()) {
                    do {
                        HistorySearchBean bean = new HistorySearchBean();
                        bean.setName(cursor.getString(cursor
                                .getColumnIndex(RECOMMEND_NAME)));
                        bean.setUserid(cursor.getString(cursor
                                .getColumnIndex(RECOMMEND_USERID)));
                        bean.setTime(cursor.getString(cursor
                                .getColumnIndex(RECOMMEND_TIME)));
                        list.add(bean);
                    } while (cursor.moveToNext());
                }
            } catch (IllegalStateException ex) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Same shape as the unfiltered overload: newest first, at most 20 beans, empty when
        // nothing matches.
        return list;
    }
}
