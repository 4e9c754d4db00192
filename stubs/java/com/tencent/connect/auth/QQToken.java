// 替身：QQ 互联 SDK 的令牌（com.tencent.connect.auth.QQToken）：openid、access token、到期时间，
// 以及登录时得到的用户资料（测试设的结果）。
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
	private String mOpenId;
	private String mAccessToken;
	private long mExpiresTime;
	private JSONObject mUser;

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	/** expiresIn 是从现在起的秒数 */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mOpenId != null && mExpiresTime > System.currentTimeMillis();
	}

	public JSONObject getUser() {
		return mUser;
	}

	void setUser(JSONObject user) {
		mUser = user;
	}
}
