/*
 * Persists a Weibo OAuth2 token in a private SharedPreferences file and rebuilds it later. The
 * write stores the uid, the token string and the absolute expiry time in milliseconds. The read
 * turns that absolute time back into a relative expires_in in seconds, because parseAccessToken
 * takes a Bundle shaped like the OAuth response.
 */
package com.mirono.vooleradio.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 在SharedPreferences里保存、读取微博的访问令牌
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime()).commit();
	}

	/**
	 * 没有保存过令牌时返回null
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Only the token key decides whether anything was saved; a missing uid then reads as an
		// empty string.
		if (!pref.contains(KEY_ACCESS_TOKEN)) {
			return null;
		}
		Bundle values = new Bundle();
		values.putString("access_token", pref.getString(KEY_ACCESS_TOKEN, ""));
		values.putString("uid", pref.getString(KEY_UID, ""));
		// Example: an expiry 1,000,000 ms after now gives expires_in 1000; a past expiry gives a
		// negative number, and a missing expiry defaults to 0, which gives a large negative one.
		long expiresIn = (pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
		values.putString("expires_in", "" + expiresIn);
		return Oauth2AccessToken.parseAccessToken(values);
	}
}
