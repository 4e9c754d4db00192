// 替身：QQ 互联 SDK 的用户资料（com.tencent.connect.UserInfo）。
// 在主线程上回答：令牌有效且由登录得来时给出登录时的资料，否则报错。
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mToken.isSessionValid() && mToken.getUser() != null) {
					listener.onComplete(mToken.getUser());
				} else {
					listener.onError(new UiError(-1, "未登录", "没有可用的 QQ 授权"));
				}
			}
		});
	}
}
