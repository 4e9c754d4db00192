/*
 * Static wrappers around the MobclickAgent analytics API. resumeDo and pauseDo forward an
 * Activity's resume and pause, init sets debug mode and auto location, errorStatistics skips a
 * null activity, and destroy flushes pending data before calling onKillProcess.
 */
package com.cylalix.phtour.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmStatistics {
	private static final boolean ERROR_STATISTICS = true;
	private static final boolean DEBUG = false;// 友盟打印debug

	public static void resumeDo(Activity mActivity) {
		MobclickAgent.onResume(mActivity);
	}

	public static void pauseDo(Activity mActivity) {
		MobclickAgent.onPause(mActivity);
	}

	public static void init(Context mContext) {
		MobclickAgent.updateOnlineConfig(mContext);
		MobclickAgent.setDebugMode(DEBUG);
		MobclickAgent.setAutoLocation(true);
	}

	public static void errorStatistics(Activity mActivity) {
		if (mActivity != null)
			MobclickAgent.onError(mActivity);
	}

	public static void destroy(Activity mActivity) {
		MobclickAgent.flush(mActivity);
		MobclickAgent.onKillProcess(mActivity);
	}
}
