/*
 * Two-table SQLite store used as one process-wide instance. init creates it and opens a writable
 * connection that every method reuses; getInstance returns it or throws. The history table holds
 * one row per message, filtered by the owner's and friend's numbers and read back in time order.
 * The icon table maps a number to an icon address and is written by update-or-insert.
 */
package com.cylalix.phtour.friends;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylalix.phtour.friends.manager.FriendsDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录（按本人号码和好友号码存）和好友头像（号码 → 头像地址）。
 */
public class MessageHistoryDatabase extends SQLiteOpenHelper {

	private static String DB_NAME = "message_history";
	private static String TABLE_HISTORY = "history";
	private static String TABLE_ICON = "friendicon";
	private static int DB_VERSION = 1;

	private static MessageHistoryDatabase sInstance;
	/**
	 * Opened in the constructor and shared by every query and write.
	 */
	private SQLiteDatabase sqLiteDatabase;

	public MessageHistoryDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here runs onCreate on first use, so both tables exist before any method touches
		// them.
		sqLiteDatabase = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// state：发消息成功后记为 "000"
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (msgid TEXT, myphone TEXT, friendphone TEXT, "
				+ "msgfrom TEXT, msgto TEXT, type INTEGER, foreignid TEXT, foreignname TEXT, "
				+ "content TEXT, time TEXT, foreignurl TEXT, icon TEXT, tab INTEGER, state TEXT);");
		// One row per number is kept by updateFriendSet, not by a key in the schema.
		db.execSQL("CREATE TABLE " + TABLE_ICON + " (phone TEXT, icon TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * getInstance 之前调用，只有第一次创建实例。
	 */
	public static MessageHistoryDatabase init(Context context) {
		// Later calls return the first instance and ignore their context.
		if (sInstance == null) {
			sInstance = new MessageHistoryDatabase(context);
		}
		return sInstance;
	}

	public static MessageHistoryDatabase getInstance(Context context) {
		if (sInstance == null) {
			// Throws when init has not yet run in this process.
			throw new IllegalArgumentException("You must init it first!");
		}
		return sInstance;
	}

	/**
	 * The state column is not written, so new rows have a null state until updateHistory sets it.
	 */
	public void addMessageHistory(FriendsDetailBean bean) {
		ContentValues values = new ContentValues();
		values.put("msgid", bean.getId());
		values.put("myphone", bean.getMyphone());
		values.put("friendphone", bean.getFriendphone());
		values.put("msgfrom", bean.getFrom());
		values.put("msgto", bean.getTo());
		values.put("type", bean.getMessagetype());
		values.put("foreignid", bean.getForeignId());
		values.put("foreignname", bean.getForeignName());
		values.put("content", bean.getContent());
		values.put("time", bean.getTime());
		values.put("foreignurl", bean.getForeignUrl());
		values.put("icon", bean.getIcon());
		values.put("tab", bean.getTab());
		sqLiteDatabase.insert(TABLE_HISTORY, null, values);
	}

	/**
	 * 和一个好友的记录，按时间先后。
	 */
	public List<FriendsDetailBean> getMessageList(String myPhone, String friendPhone) {
		List<FriendsDetailBean> list = new ArrayList<FriendsDetailBean>();
		// Ordering by the time column sorts as text, so the stored time format must sort in time
		// order. Appending "" turns a null number into the text "null" rather than passing a null
		// argument.
		Cursor cursor = sqLiteDatabase.query(TABLE_HISTORY, null, "myphone=? and friendphone=?",
				new String[] { myPhone + "", friendPhone + "" }, null, null, "time");
		// Each row becomes a new bean; the state column is not read back.
		while (cursor.moveToNext()) {
			FriendsDetailBean bean = new FriendsDetailBean();
			bean.setId(cursor.getString(cursor.getColumnIndex("msgid")));
			bean.setMyphone(cursor.getString(cursor.getColumnIndex("myphone")));
			bean.setFriendphone(cursor.getString(cursor.getColumnIndex("friendphone")));
			bean.setFrom(cursor.getString(cursor.getColumnIndex("msgfrom")));
			bean.setTo(cursor.getString(cursor.getColumnIndex("msgto")));
			bean.setMessagetype(cursor.getInt(cursor.getColumnIndex("type")));
			bean.setForeignId(cursor.getString(cursor.getColumnIndex("foreignid")));
			bean.setForeignName(cursor.getString(cursor.getColumnIndex("foreignname")));
			bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
			bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
			bean.setForeignUrl(cursor.getString(cursor.getColumnIndex("foreignurl")));
			bean.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			bean.setTab(cursor.getInt(cursor.getColumnIndex("tab")));
			list.add(bean);
		}
		// An empty result gives an empty list, not null.
		cursor.close();
		return list;
	}

	public void deleteFriendMessageList(String myPhone, String friendPhone) {
		// Removes the whole conversation with one friend.
		sqLiteDatabase.delete(TABLE_HISTORY, "myphone=? and friendphone=?",
				new String[] { myPhone + "", friendPhone + "" });
	}

	/**
	 * 删掉本账号的全部记录。
	 */
	public void deleteMessageList(String myPhone) {
		sqLiteDatabase.delete(TABLE_HISTORY, "myphone=?", new String[] { myPhone + "" });
	}

	public void updateHistory(String state, String myPhone) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		// Sets the state on every row of this owner, not on a single message.
		sqLiteDatabase.update(TABLE_HISTORY, values, "myphone=?", new String[] { myPhone + "" });
	}

	/**
	 * 存过的头像地址，没有时为 ""。
	 */
	public String getIcon(String phone) {
		String icon = "";
		Cursor cursor = sqLiteDatabase.query(TABLE_ICON, new String[] { "icon" }, "phone=?",
				new String[] { phone + "" }, null, null, null);
		// Only the first matching row is read.
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			icon = cursor.getString(0);
		}
		cursor.close();
		return icon;
	}

	public boolean isPhotoExist(String phone) {
		Cursor cursor = sqLiteDatabase.query(TABLE_ICON, null, "phone=?",
				new String[] { phone + "" }, null, null, null);
		// True whenever a row exists for the number, even if its icon is null.
		boolean isExist = cursor.moveToFirst();
		cursor.close();
		return isExist;
	}

	/**
	 * 记下号码的头像，已有则改写。
	 */
	public void updateFriendSet(String phone, String icon) {
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("icon", icon);
		// update returns how many rows changed. Zero means there is no row for the number yet, so
		// one is inserted. Example: the first call inserts, and a second call with a new address
		// rewrites the same row.
		if (sqLiteDatabase.update(TABLE_ICON, values, "phone=?", new String[] { phone + "" }) == 0) {
			sqLiteDatabase.insert(TABLE_ICON, null, values);
		}
	}
}
