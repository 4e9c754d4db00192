// 替身：新浪微博 SDK 的访问令牌（com.sina.weibo.sdk.auth.Oauth2AccessToken）。
// 从授权结果里的 access_token、expires_in（秒）、uid 得出。
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mToken;
	private String mUid;
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mToken = values.getString("access_token");
		token.mUid = values.getString("uid");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
		return token;
	}

	public String getToken() {
		return mToken;
	}

	public String getUid() {
		return mUid;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
	}
}
