/*
 * Wraps DatabaseHelper with helpers that insert, look up, update, delete and count name/value rows
 * in a table the caller names. Table names are concatenated into the SQL text, while names and
 * values are bound as parameters. Each database operation gets the database from the helper, runs
 * its statement and closes the database, so the next call reopens it. Caught errors are passed to
 * UtilLog.ExceptionDealLog rather than thrown, so failures surface as unchanged tables, null,
 * partial maps, 0 or an empty string. close() drops the helper, so the service cannot be used
 * afterwards.
 */
package com.evvatia.sql;

import android.content.Context;
import android.database.Cursor;

import com.evvatia.log.UtilLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通用数据库操作对象
 */
public class DatabaseService {
	// 创建一个数据帮助对象
	private DatabaseHelper dbHelper;

	/**
	 * Used only to report caught exceptions to the logger.
	 */
	private Context mContext;

	public DatabaseService(Context mContext) {
		this.dbHelper = new DatabaseHelper(mContext);
		this.mContext = mContext;
	}

	/**
	 * 数据插入
	 * @param db 表名
	 * @param dbData 数据
	 */
	public void save(String db, CSQLData dbData) {
		try {
			// Appends a row without checking for an existing name, so saving one name twice leaves
			// two rows; update changes rows in place instead.
			String sql = "insert into " + db + " (name,value) values(?,?)";
			Object[] bindArgs = { dbData.getName(), dbData.getValue() };
			this.dbHelper.getWritableDatabase().execSQL(sql, bindArgs);
			this.dbHelper.getWritableDatabase().close();
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
	}

	/**
	 * 数据插入
	 * @param db  表名
	 * @param name  数据name
	 * @param value 数据value
	 */
	public void save(String db, String name, String value) {
		try {
			// Same insert as the CSQLData overload, but it takes the two strings directly.
			String sql = "insert into " + db + " (name,value) values(?,?)"; 
			Object[] bindArgs = { name, value };
			this.dbHelper.getWritableDatabase().execSQL(sql, bindArgs);
			this.dbHelper.getWritableDatabase().close();
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
	}

	
	/**
	 * 数据获取
	 * @param db  表名
	 * */
	public Map<String, String> getAll(String db) {
		Cursor cursor = null;
		// LinkedHashMap keeps rows in cursor order. Rows that share a name collapse into one entry
		// holding the last row's value.
		Map<String, String> mylist = new LinkedHashMap<String, String>();
		try {
			String sql = "SELECT name,value from " + db;
			cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, null);

			if (cursor != null) {
				cursor.moveToFirst();
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					// A NULL name or value makes toString throw, which ends the loop; the map
					// still holds the rows read before that row.
					mylist.put(cursor.getString(0).toString(), cursor.getString(1).toString());
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		} finally {
			// Closes the cursor when an exception skipped the close inside the try.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		try {
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(mContext, e);
		}

		return mylist;
	}

	/**
	 * 删除特定前缀的数据
	 * @param db 表名
	 * @param name 前缀
	 */
	public void delfx(String db, String name) {
		try {
			String sql = "delete from " + db + " where name like ?";
			// Matches names made of the prefix plus two colons, e.g. prefix user removes user::a
			// and user::b but not user itself. A % or _ inside the prefix still acts as a LIKE
			// wildcard.
			Object[] bindArgs = { name + "::%" };
			this.dbHelper.getReadableDatabase().execSQL(sql, bindArgs);
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
	}

	/**
	 * 查找特定前缀的数据
	 */
	public CSQLData findex(String db, String name) {
		Cursor cursor = null;
		String sql = "SELECT name,value from " + db + " where name like ?";
		String[] selectionArgs = { name + "::%" };
		CSQLData sqlData = new CSQLData();
		// fz records whether a row was found. Without a match the prepared object is discarded and
		// null is returned. With several matches, only the first row the query returns is used.
		boolean fz = false;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fz = true;
					sqlData.setName(cursor.getString(0));
					sqlData.setValue(cursor.getString(1));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
		try {
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(mContext, e);
		}

		if (!fz) {
			sqlData = null;
		}
		return sqlData;
	}

	/**
	 * @param name  需要查询的name
	 * @param db    表名
	 * @return 查询得到的value
	 * */
	public CSQLData find(String db, String name) {
		Cursor cursor = null;
		// Exact name match; when repeated saves left duplicates, only the first returned row is
		// read.
		String sql = "SELECT name,value from " + db + " where name=?";
		String[] selectionArgs = { name };
		CSQLData sqlData = new CSQLData();
		boolean fz = false;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery(sql,
					selectionArgs);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fz = true;
					sqlData.setName(cursor.getString(0));
					sqlData.setValue(cursor.getString(1));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
		try {
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(mContext, e);
		}

		if (!fz) {
			sqlData = null;
		}
		return sqlData;
	}

	// 判断字符串是否非空
	public boolean bValid(String strData) {
		boolean bV = false;
		// Null and the empty string give false; a string of only spaces gives true.
		if ((strData != null) && (!(strData.equals("")))) {
			bV = true;
		}
		return bV;
	}

	/**
	 * 数据更新
	 * @param db  表名
	 * @param item  更新内容
	 */
	public void update(String db, CSQLData item) {
		try {
			String sql = "update " + db + " set value=? where name=?";
			// A null value or name makes toString throw, which is logged, and nothing is updated.
			// A name with no row changes nothing and inserts nothing.
			String[] bindArg = { item.getValue().toString(),
					item.getName().toString() };
			this.dbHelper.getWritableDatabase().execSQL(sql, bindArg);
			this.dbHelper.getWritableDatabase().close();
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(mContext, e);
		}
	}

	/**
	 * 数据删除
	 * @param db  表名
	 * @param name 删除行name
	 */
	public void delete(String db, String name) {
		try {
			String sql = "delete from " + db + " where name=?";
			Object[] bindArgs = { name };
			// Removes every row with this exact name, including duplicates left by save.
			this.dbHelper.getReadableDatabase().execSQL(sql, bindArgs);
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
	}

	public void deleteall(String db) {
		try {
			String sql = "delete from " + db;
			// Empties the table but keeps it; rundata logs its own failures.
			rundata(sql);
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
	}


	/**
	 * Runs caller-built SQL with no bound arguments and returns no result, so it serves statements
	 * rather than queries.
	 */
	public void rundata(String sqlstring) {
		try {
			this.dbHelper.getReadableDatabase().execSQL(sqlstring);
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
	}


	public int getCount(String tablename) {
		int m = 0;
		String sql = "select count(*) from " + tablename;
		// The query runs before the try, so a failure here reaches the caller instead of being
		// logged. Otherwise the method returns 0 when no row comes back.
		Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					m = cursor.getInt(0);
				}
				cursor.close();
			}
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
		return m;

	}

	public void close() {
		try {
			if (this.dbHelper != null) {
				this.dbHelper.close();
			}
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		}
		// Later database calls fail once the helper is null, so build a new service after close.
		this.dbHelper = null;
		System.gc();
	}


	public String alarmsqlfindone(String pondsql) {
		// Returns the first column of the first row, or an empty string when there is no row or
		// the query fails; a NULL column yields null.
		String str = "";
		Cursor cursor = null;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery(pondsql,
					null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					str = cursor.getString(0);
				}
				cursor.close();
			}
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(mContext, e);
		}
		return str;
	}

	// 判断是否存在有返回key value
	public Map<String, String> alarmsqlfind(String pondsql,
			Map<String, String> _inputparams) {
		Cursor cursor = null;
		// Stays null when the query has no rows or _inputparams is null. Otherwise each key of
		// _inputparams maps to the same-named column of the first row, and the input values are
		// ignored. If reading a column throws, the returned map holds only the keys filled before
		// it.
		Map<String, String> _model=null;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery(pondsql,
					null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					if(_inputparams!=null){
						_model=new HashMap<String, String>();
						for (Map.Entry<String, ?> entry : _inputparams.entrySet()) {
							_model.put(entry.getKey().toString(), cursor.getString(cursor.getColumnIndex(entry.getKey().toString())));
						}
					}					
				}
				cursor.close();
			}
			this.dbHelper.getReadableDatabase().close();
		} catch (Exception ex) {
			UtilLog.ExceptionDealLog(mContext, ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return _model;
	}

}
