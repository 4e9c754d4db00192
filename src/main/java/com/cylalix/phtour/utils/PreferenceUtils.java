/*
 * Wraps the private SharedPreferences file named by SettingFileName with typed getters and
 * setters, and lists the key names used with them. init creates the shared instance once from a
 * Context, and getInstance throws until it has run. The public constructor can also build extra
 * instances over the same file.
 */
package com.cylalix.phtour.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置管理
 * 
 */
public class PreferenceUtils {

	private static PreferenceUtils mInstance;

	private final static String SettingFileName = "base_config";

	private SharedPreferences settings;

	public PreferenceUtils(Context context) {
		settings = context.getSharedPreferences(SettingFileName,
				Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return settings;
	}

	public static final PreferenceUtils getInstance() {
		if (mInstance == null) {
			throw new IllegalArgumentException(
					"You must call init() method before call getInstance()");
		}
		return mInstance;
	}

	public static final void init(Context context) {
		if (mInstance == null) {
			mInstance = new PreferenceUtils(context);
		}
	}

	public String getSettingStr(String name, String defvalue) {
		return settings.getString(name, defvalue);
	}

	public String getSettingXmlStr(String name, String defvalue) {
		// Turns "&amp;" back into "&". The default also goes through replace, so a null default
		// with a missing key throws NullPointerException.
		return settings.getString(name, defvalue).replace("&amp;", "&");
	}

	public int getSettingInt(String name, int defvalue) {
		return settings.getInt(name, defvalue);
	}

	/**
	 * Returns a boxed Boolean built from the primitive result, so it is never null.
	 */
	public Boolean getSettingBool(String name, boolean defvalue) {
		return settings.getBoolean(name, defvalue);
	}

	/**
	 * Each setter opens its own editor and commits synchronously, so the value is on disk when the
	 * call returns; writing several keys this way does one commit per key.
	 */
	public void SetSettingString(String name, String Value) {
		settings.edit().putString(name, Value).commit();
	}

	public void SetSettingInt(String name, int Value) {
		settings.edit().putInt(name, Value).commit();
	}

	public void SetSettingBoolean(String name, boolean Value) {
		settings.edit().putBoolean(name, Value).commit();
	}

	// -------------------------Key---------------------------------
	public static final String ACCOUNT = "account";
	/**
	 * The stored strings, not the constant names, are the keys, so changing a string leaves data
	 * saved under the old key unread.
	 */
	public static final String PASSWORD = "password";
	public static final String ISTIP = "istip";
	public static final String ISLOGIN = "islogin";
	public static final String ISAUTO = "isAuto";
	public static final String ISHideFloat = "ishidefloat";
	public static final String BLOGISPRIVATE = "blogisprivate";
	public static final String ISPUSH = "ispush";
	public static final String ISNEARBY = "isnearby";
	public static final String ISNOTIFY = "isnotify";
	public static final String ImageLoadURL = "imageloadurl";
	public static final String HASH_MUSIC = "hash_music";
	public static final String NOTICE_HAS_LOAD = "NOTICE_HAS_LOAD";
	public static final String CLICK_NOTICE = "CLICK_NOTICE";
	public static final String isFirstLunch = "isfirstlunch";
	public static final String adview = "adview_isshowed";

	public static final String DOWNURL = "downurl";
	
	public static final String ISQQ = "qq_login";
	
	/**
	 * QQ 登陆用户信息
	 */
	public static final String IS_QQ_LOGIN = "is_qq_login";
	public static final String qq_access_token = "qq_access_token";
	public static final String qq_openid = "qq_openid";
	public static final String qq_expires_in = "qq_expires_in";

	public void setLoginUser(boolean state, Object obj) {

	}

	// 长整型
	public void SetSettingLong(String name, Long Value) {
		// Value is unboxed for putLong, so a null Value throws NullPointerException before
		// anything is written.
		settings.edit().putLong(name, Value).commit();
	}

	/**
	 * defvalue is unboxed in the same way, so it must not be null.
	 */
	public Long getSettingLong(String name, Long defvalue) {
		return settings.getLong(name, defvalue);
	}

	public static final String CLEAR_HISTORY_TIME = "CLEAR_HISTORY_TIME";

}
