// 替身：新浪微博 SDK 的授权（com.sina.weibo.sdk.auth.sso.SsoHandler）。
// 没有微博客户端也没有授权网页：authorize 在主线程上按“取消”回答；测试可设 nextResult 让它完成。
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	/** 仅供测试：下一次授权的结果（access_token、expires_in、uid），用过即清；null 按取消回答 */
	public static Bundle nextResult;

	/**
	 * Both arguments are dropped here, while the SDK's handler uses the activity and the auth's
	 * key, redirect address and scope to run authorization.
	 */
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = nextResult;
		nextResult = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (values != null) {
					listener.onComplete(values);
				} else {
					listener.onCancel();
				}
			}
		});
	}

	/** 替身不打开授权页面，没有要交回的页面结果 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
