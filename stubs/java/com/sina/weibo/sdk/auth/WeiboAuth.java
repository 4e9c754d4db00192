// 替身：新浪微博 SDK 的授权信息（com.sina.weibo.sdk.auth.WeiboAuth）：应用的 key、回调地址和权限。
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	final String mAppKey;
	final String mRedirectUrl;
	final String mScope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
		mScope = scope;
	}
}
