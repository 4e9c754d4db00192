// 替身：QQ 互联 SDK 入口（com.tencent.tauth.Tencent）。登录交给 QQAuth 替身：
// 没有设结果时按“取消”回答，不会有登录的用户。
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	/**
	 * 仅供测试：下一次 login 的结果，用过即清。null 按取消回答；否则按完成回答这个对象，
	 * 其中 openid、access_token、expires_in（秒）成为令牌，UserInfo 对这个令牌回答同一个对象。
	 */
	public static JSONObject nextResult;

	private QQAuth mAuth;

	public static Tencent createInstance(String appId, Context context) {
		Tencent tencent = new Tencent();
		tencent.mAuth = QQAuth.createInstance(appId, context);
		return tencent;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		return mAuth.login(activity, scope, listener);
	}

	public void logout(Context context) {
		getQQToken().setOpenId(null);
		getQQToken().setAccessToken(null, "0");
	}

	public boolean isSessionValid() {
		return mAuth.isSessionValid();
	}

	public QQToken getQQToken() {
		return mAuth.getQQToken();
	}

	public void setOpenId(String openId) {
		getQQToken().setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		getQQToken().setAccessToken(accessToken, expiresIn);
	}
}
