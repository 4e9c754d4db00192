/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager: a navigation engine with no maps,
 * voice or guidance of its own. init() reports initStart at once and initSuccess on the main
 * thread, after which isNaviInited() is true. launchNavigator() plans a route of two or more
 * nodes on an initialised engine by handing it straight to the caller's guide screen
 * (onJumpToNavigator, on the main thread); otherwise it reports onRoutePlanFailed.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean inited;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback) {
		listener.initStart();
		new Handler(Looper.getMainLooper()).post(() -> {
			inited = true;
			listener.initSuccess();
		});
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int strategy,
			boolean isGPSNav, final RoutePlanListener listener) {
		final boolean planned = inited && nodes.size() >= 2;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (planned) {
				listener.onJumpToNavigator();
			} else {
				listener.onRoutePlanFailed();
			}
		});
		return planned;
	}
}
