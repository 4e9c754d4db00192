package com.evvatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylalix.phtour.R;

/**
 * 网页（extra：url；type为"maptype"时，页面里点开的链接交回调用方：maptype、url）
 */
public class WapActivity extends Activity {
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitywap);
		type = getIntent().getStringExtra("type");
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView head_title = (TextView) findViewById(R.id.head_title);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if ("maptype".equals(type)) {
					Intent intent = new Intent();
					intent.putExtra("maptype", type);
					intent.putExtra("url", url);
					setResult(RESULT_OK, intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				head_title.setText(view.getTitle());
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
