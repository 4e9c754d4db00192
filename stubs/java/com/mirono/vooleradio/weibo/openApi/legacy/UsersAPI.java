// 替身：新浪微博 SDK 旧版的用户接口（openapi.legacy.UsersAPI，users/show），本程序把它改放在自己的包里。
// 不连微博：令牌无效时在主线程上按出错回答；令牌有效时回答所问用户的 idstr（替身没有昵称、头像）。
package com.mirono.vooleradio.weibo.openApi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.mirono.vooleradio.weibo.net.RequestListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class UsersAPI {
	private final Oauth2AccessToken mToken;

	public UsersAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mToken == null || !mToken.isSessionValid()) {
					listener.onError(new WeiboException("invalid access token"));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("id", uid).put("idstr", "" + uid).toString());
				} catch (Exception e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		});
	}
}
