// 替身：PhoneGap 的 DroidGap（com.phonegap.DroidGap）：一个整屏 WebView 的 Activity，loadUrl 在其中打开网址
// （含 javascript: 网址）。没有 PhoneGap 插件和 JS 桥。
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DroidGap extends Activity {
	protected WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.setWebViewClient(new WebViewClient());
		setContentView(appView);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}
}
