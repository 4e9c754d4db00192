/*
 * Process-wide SQLite store of blocked pairs, using the same init-then-getInstance pattern as the
 * history store. The constructor opens one writable connection that the add, delete and lookup
 * methods reuse. A pair counts as blocked while at least one matching row exists.
 */
package com.cylalix.phtour.friends;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylalix.phtour.friends.manager.FriendSet;

/**
 * 消息设置：一行 (本人号码, 好友号码) 表示不接收这个联系人的消息。
 */
public class MessageSetDatabase extends SQLiteOpenHelper {

	private static String DB_NAME = "message_set";
	private static String TABLE_NAME = "friendset";
	private static int DB_VERSION = 1;

	public static String COL_PHONE = "phone";
	public static String COL_FRIENDPHONE = "friendphone";

	private static MessageSetDatabase sInstance;
	private SQLiteDatabase sqLiteDatabase;

	public MessageSetDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		sqLiteDatabase = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no key or unique constraint, so adding the same pair twice stores two rows.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL_PHONE + " TEXT, "
				+ COL_FRIENDPHONE + " TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * getInstance 之前调用，只有第一次创建实例。
	 */
	public static MessageSetDatabase init(Context context) {
		if (sInstance == null) {
			sInstance = new MessageSetDatabase(context);
		}
		return sInstance;
	}

	/**
	 * Throws when init has not yet run in this process.
	 */
	public static MessageSetDatabase getInstance(Context context) {
		if (sInstance == null) {
			throw new IllegalArgumentException("You must init it first!");
		}
		return sInstance;
	}

	public void addInqeryHistory(FriendSet friendSet) {
		ContentValues values = new ContentValues();
		values.put(COL_PHONE, friendSet.getPhone());
		values.put(COL_FRIENDPHONE, friendSet.getFriendphone());
		// Inserts without checking for an existing row, so duplicates are possible.
		sqLiteDatabase.insert(TABLE_NAME, null, values);
	}

	public void deleteFriendSet(FriendSet friendSet) {
		// The delete removes every matching row, duplicates included. Appending "" makes a null
		// number the text "null" rather than a null argument.
		sqLiteDatabase.delete(TABLE_NAME, COL_PHONE + "=? and " + COL_FRIENDPHONE + "=?",
				new String[] { friendSet.getPhone() + "", friendSet.getFriendphone() + "" });
	}

	public boolean isFriendSetExist(String phone, String friendphone) {
		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, COL_PHONE + "=? and "
				+ COL_FRIENDPHONE + "=?", new String[] { phone + "", friendphone + "" },
				null, null, null);
		// True if any row matches both numbers exactly as text.
		boolean isExist = cursor.moveToFirst();
		cursor.close();
		return isExist;
	}
}
