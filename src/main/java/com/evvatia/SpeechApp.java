/*
 * Extends the shared application class, keeps a static reference to itself for getInstance, and
 * initializes ImageUtil after the parent's onCreate.
 */
package com.evvatia;

import android.view.WindowManager;

import com.cylalix.phtour.CommonApplication;
import com.evvatia.util.ImageUtil;

/**
 * 第二个程序的Application，与旅游程序的CommonApplication合为一个
 */
public class SpeechApp extends CommonApplication {
	/**
	 * Null until onCreate has run.
	 */
	private static SpeechApp mInstance;

	// 登录状态：-1未登录 1本地 2微博 3QQ 4短信 5微信
	public int bLoginSuccess = -1;

	// 悬浮窗参数
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ImageUtil.initImageUtil(this);
	}

	public static SpeechApp getInstance() {
		return mInstance;
	}

	/**
	 * Returns the same object on every call, so a change made by one caller is seen by all of
	 * them.
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
}
