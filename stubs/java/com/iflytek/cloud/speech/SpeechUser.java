// 替身：讯飞语音 SDK（MSC 旧版，com.iflytek.cloud.speech）的应用登录。
// 本替身的合成器不需要账号，登录总是成功，在主线程上报告 onCompleted(null)。
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
	private static final SpeechUser sUser = new SpeechUser();

	public static SpeechUser getUser() {
		return sUser;
	}

	/**
	 * The user, password and params arguments are never read, so no appid or account is checked
	 * before success is posted; the SDK's login does check the appid passed in params.
	 */
	public boolean login(Context context, String user, String password, String params, final SpeechListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCompleted(null);
			}
		});
		return true;
	}

	public boolean logout() {
		return true;
	}
}
