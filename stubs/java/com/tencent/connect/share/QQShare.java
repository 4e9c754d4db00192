// 替身：QQ 互联 SDK 的分享（com.tencent.connect.share.QQShare）。没有 QQ 客户端：在主线程上按“取消”回答。
package com.tencent.connect.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

public class QQShare {
	/**
	 * The activity and params arguments are never read, while the SDK hands them to QQ to build
	 * the share.
	 */
	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}
}
