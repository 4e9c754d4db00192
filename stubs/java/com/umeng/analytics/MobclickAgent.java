// 替身：友盟统计（com.umeng.analytics.MobclickAgent）。什么也不记录、不上报。
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * The debug flag is ignored here, so turning it on produces no log output, whereas in the
	 * Umeng SDK passing true enables the SDK's debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void setAutoLocation(boolean auto) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void flush(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
