// 替身：新浪微博 SDK 旧版的微博接口（openapi.legacy.StatusesAPI，statuses/update），本程序把它改放在自己的包里。
// 不连微博：令牌无效时在主线程上按出错回答；令牌有效时回答按请求组成的新微博（text、发布者 idstr）。
package com.mirono.vooleradio.weibo.openApi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.mirono.vooleradio.weibo.net.RequestListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class StatusesAPI {
	private final Oauth2AccessToken mToken;

	public StatusesAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	/**
	 * The lat and lon arguments are never read, so the answer never carries a location;
	 * statuses/update stores a location when one is given.
	 */
	public void update(final String content, String lat, String lon, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mToken == null || !mToken.isSessionValid()) {
					listener.onError(new WeiboException("invalid access token"));
					return;
				}
				try {
					JSONObject user = new JSONObject().put("idstr", mToken.getUid());
					listener.onComplete(new JSONObject().put("text", content).put("user", user).toString());
				} catch (Exception e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		});
	}
}
