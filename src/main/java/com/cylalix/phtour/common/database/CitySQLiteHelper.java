/*
 * On first open, it builds every table from the TABLES description, with each column as text. It
 * then reads the bundled raw file line by line and inserts each line whose first field names a
 * table. Nothing runs on later opens, and upgrades change nothing.
 */
package com.cylalix.phtour.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylalix.phtour.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 城市库：区域、省、城市三张表及常用城市表。第一次打开时建表，并从 res/raw/citydb.txt 填入
 * 区域、省和城市（每行：表名、各列值，以 Tab 分隔，列序同 TABLES）。
 */
public class CitySQLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "city.db";
	private static final int DB_VERSION = 1;

	/** 每张表：表名，然后是各列 */
	private static final String[][] TABLES = {
			{ "tbl_area", "areaid", "areaname" },
			{ "tbl_province", "provincecode", "subtitle", "areaid" },
			{ "tbl_city", "provinceid", "citycode", "cityname", "hotcity", "letter" },
			{ "regularly_city", "citycode" } };

	private Context mContext;

	public CitySQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] t : TABLES) {
			// For tbl_area this builds "create table tbl_area (areaid text, areaname text)".
			StringBuilder sql = new StringBuilder("create table " + t[0] + " (");
			for (int i = 1; i < t.length; i++) {
				sql.append(i > 1 ? ", " : "").append(t[i]).append(" text");
			}
			db.execSQL(sql.append(")").toString());
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getResources().openRawResource(R.raw.citydb), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split("\t");
				for (String[] t : TABLES) {
					// A line whose first field matches no table is skipped. Field i goes into
					// column i, so the file's column order must follow TABLES.
					if (t[0].equals(f[0])) {
						ContentValues values = new ContentValues();
						for (int i = 1; i < t.length; i++) {
							values.put(t[i], f[i]);
						}
						db.insert(t[0], null, values);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
