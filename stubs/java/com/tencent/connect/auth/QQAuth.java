// 替身：QQ 互联 SDK 的授权（com.tencent.connect.auth.QQAuth）。
// 没有 QQ 客户端也没有授权网页：login 在主线程上按“取消”回答；测试设的 Tencent.nextResult 让它完成。
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class QQAuth {
	private final QQToken mToken = new QQToken();

	/**
	 * The appId and context arguments are never read, so any app id behaves the same; the SDK uses
	 * the app id to identify the app at login.
	 */
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject values = Tencent.nextResult;
		Tencent.nextResult = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (values == null) {
					listener.onCancel();
					return;
				}
				mToken.setOpenId(values.optString("openid", null));
				mToken.setAccessToken(values.optString("access_token", null), String.valueOf(values.optLong("expires_in")));
				mToken.setUser(values);
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
