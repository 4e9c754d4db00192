/*
 * A shared holder of WebView options. createInstance replaces the single instance, and
 * updateWebViewSettings writes a fixed set of options plus the stored user agent into a given
 * WebSettings.
 */
package com.cylalix.wicity.core;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * 应用内浏览器的公共 WebView 设置
 */
public class BrowserSettings {
	private static BrowserSettings sInstance;
	private String mUserAgent;

	/**
	 * The context is not used. getInstance returns null until this runs.
	 */
	public static void createInstance(Context context) {
		sInstance = new BrowserSettings();
	}

	public static BrowserSettings getInstance() {
		return sInstance;
	}

	public void setUserAgentsString(String ua) {
		mUserAgent = ua;
	}

	/** 把公共设置写进某个 WebView 的设置 */
	public void updateWebViewSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		// mUserAgent is null until setUserAgentsString is called, and null makes WebView fall back
		// to its default agent.
		settings.setUserAgentString(mUserAgent);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
