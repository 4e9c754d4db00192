/*
 * Displays a page in a WebView under a title, both taken from the launching intent's "url" and
 * "title" extras, with JavaScript and zoom turned off before loading. The back button closes the
 * screen.
 */
package com.cylalix.phtour.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;

public class ProtocolActivity extends BaseCommenActivity implements
		View.OnClickListener {
	private WebView mWebView;
	private ImageButton leftBtn;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol_view);
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(false);
		mWebView.getSettings().setSupportZoom(false); // 禁止缩放
		// Both extras come straight from the caller and are used without checks.
		String url = getIntent().getStringExtra("url");
		String titles = getIntent().getStringExtra("title");
		title.setText(titles);
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
	}

}
