/*
 * Shows a web page passed in through the launching intent in a WebView and bridges that page to
 * native screens. onCreate configures the WebView, attaches the page-event client, the progress
 * client, the download listener and a script object named Android, then loads the WAPURL extra.
 * Link clicks pass through shouldOverrideUrlLoading, which turns custom-prefixed URLs into detail
 * screens, dial or video intents, share pop-ups or an external browser, and loads every other URL
 * in place. After each page loads, a script rewrites new-window links so they come back with a
 * newtab: prefix, and script callbacks reach the views through myHandler or runOnUiThread.
 */
package com.cylalix.phtour.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.views.PopWindowShareWeixin;
import com.cylalix.wicity.core.BrowserSettings;
import com.cylalix.wicity.core.StringUtil;

@SuppressLint("JavascriptInterface")
public class BrowserWapActivity extends BaseCommenActivity implements
		View.OnClickListener, DownloadListener {

	protected WebView appWebView;
	protected ImageButton btn_left;
	protected ImageButton btn_right;
	protected ProgressBar mHorizontalProgress;
	/**
	 * URL from the WAPURL extra; it is the first page loaded, and both the home button and the
	 * login_client link load it again.
	 */
	private String widgetUUid;
	TextView mTitle;
	private boolean noTitle = false;
	private String webtitle = "";

	private String adPosition = "";
	private String adId = "";



	/**
	 * Installed as the base class's baseReceiver in onCreate; when its action runs it closes the
	 * share pop-up, if one has been opened.
	 */
	BaseReceiver meReceiver = new BaseReceiver() {
		@Override
		public void baseReceiverAction(Intent i) {
			if (share != null) {
				share.hidePop();
			}
		}
	};
	WebChromeClientBase webChromeClient = new WebChromeClientBase();


	/**
	 * Created on the main thread, so messages from script callbacks on other threads are handled
	 * where views can be changed. A message with what 1 carries a page title in obj, and it is set
	 * on mTitle only when non-empty.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				String title = (String) msg.obj;
				if (!StringUtil.isNullOrEmpty(title)) {
					if (mTitle != null) {
						mTitle.setText(title);
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Latest pop-up made by gotoNEwShare; it is null until the first share link, and meReceiver
	 * reads it to hide the pop-up.
	 */
	PopWindowShare share;
	WebViewClientBase webViewClient = new WebViewClientBase();

	/**
	 * Dereferences appWebView, so it can only run after onCreate has found the WebView; the
	 * version check guards setters that need API 7.
	 */
	@TargetApi(7)
	private void initWeb() {
		if (Build.VERSION.SDK_INT >= 7) {
			// 启用DOM存储
			appWebView.getSettings().setDomStorageEnabled(true);
			// 启用地理定位
			appWebView.getSettings().setGeolocationEnabled(true);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the base class's receiver with meReceiver so that its action hides the share
		// pop-up.
		baseReceiver = meReceiver;
		// The instance is created here and fetched below with getInstance, so creation has to come
		// first.
		BrowserSettings.createInstance(this);
		setContentView(R.layout.app_wap);

		appWebView = (WebView) findViewById(R.id.wap);

		btn_left = (ImageButton) findViewById(R.id.b_left);
		btn_right = (ImageButton) findViewById(R.id.b_right);
		mHorizontalProgress = (ProgressBar) findViewById(R.id.progressBar1);
		appWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// WebSettings
		BrowserSettings browerSettings = BrowserSettings.getInstance();

		// The user agent is stored on the shared settings before those settings are applied to
		// this WebView on the next call.
		browerSettings.setUserAgentsString(PhoneUtils.getLongUA());
		// 设置WebSetting
		browerSettings.updateWebViewSettings(appWebView.getSettings());
		// Each load goes to the network; together with clearCache below, no earlier copy of a page
		// is shown.
		appWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		initWeb();

		// JavaScript has to be on for the link-rewriting script in onPageFinished and for the
		// Android bridge calls to work.
		appWebView.getSettings().setJavaScriptEnabled(true);
		appWebView.setWebChromeClient(webChromeClient);
		appWebView.setWebViewClient(webViewClient);
		// Exposes JavaScriptInterface to page scripts as window.Android; for example,
		// Android.titleString('x') puts x in the title bar.
		appWebView.addJavascriptInterface(new JavaScriptInterface(),
				"Android");
		// Starts cookie syncing, then drops session cookies, so each opening of this screen starts
		// without the previous session's cookies.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();

		appWebView.clearCache(true);
		appWebView.clearHistory();
		appWebView.setDownloadListener(this);
		appWebView.setInitialScale(70);

		mTitle = (TextView) findViewById(R.id.educate_txt);
		Button ib = (Button) findViewById(R.id.go_back_btn);
		ib.setBackgroundResource(R.drawable.btn_left_wap);
		// The title-bar back button closes the screen at once, while the hardware back key first
		// steps back through history (see onKeyDown).
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取传入参数
		Intent intent = getIntent();
		widgetUUid = intent.getStringExtra("WAPURL");
		String title = intent.getStringExtra("WAPTITLE");
		// Back and forward start disabled; onPageFinished enables them again from the WebView's
		// history.
		btn_left.setEnabled(false);
		btn_right.setEnabled(false);
		mTitle.setText(title);
		// The title stays INVISIBLE, and nothing in this class makes it visible again, even after
		// titleString changes its text.
		mTitle.setVisibility(View.INVISIBLE);
		appWebView.loadUrl(widgetUUid);

	}

	/**
	 * Each call makes a new pop-up anchored on the title view, and only the newest is kept in
	 * share.
	 */
	private void gotoNEwShare(String msg, String url) {
		share = new PopWindowShare();
		share.initSortPopActivity(this, findViewById(R.id.educate_txt), false,
				msg, url);
	}

	private void callWebView() {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	PopWindowShareWeixin shareWeixin;

	/**
	 * Reached from the script bridge through runOnUiThread; each call replaces the previous pop-up
	 * reference.
	 */
	public void shareWeixin(String mstr, String url) {

		shareWeixin = new PopWindowShareWeixin(mstr, url);
		shareWeixin.initSortPopActivity(this, findViewById(R.id.educate_txt),
				false, mstr, url);

	}

	/**
	 * Back and forward move through history or, when there is nowhere to go, disable their own
	 * button; refresh reloads the page and home returns to widgetUUid.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_left:
			if (appWebView.canGoBack()) {
				appWebView.goBack();
			} else {
				btn_left.setEnabled(false);
			}
			break;
		case R.id.b_right:
			if (appWebView.canGoForward()) {
				appWebView.goForward();
			} else {
				btn_right.setEnabled(false);
			}
			break;
		case R.id.b_refresh:
			appWebView.reload();
			break;
		case R.id.b_home:
			appWebView.loadUrl(widgetUUid);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (appWebView.canGoBack()) {
				appWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class WebViewClientBase extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!StringUtil.isNullOrEmpty(url)) {
				// Links marked as new-window links by the onPageFinished script lose the
				// 7-character newtab: prefix and are then handled like any other link.
				if (url.startsWith("newtab:")) {
					url = url.substring(7);
				}
				// Each introduceN_# prefix carries an item id after the #; for example,
				// introduce3_#42 opens detail 42 with collect type 7. The seven prefixes map to
				// types 1, 6, 7, 8, 9, 10 and 5, each with its own label, and only introduce3
				// passes 0 rather than -1 as the last argument.
				if (url.startsWith("introduce1_#")) {
					int collectType = 1;
					String id = url.substring("introduce1_#".length());
					TourLoadingUtils.getInstance(BrowserWapActivity.this)
							.phDetailItem(id, 0, collectType, "景区", -1);
				} else if (url.startsWith("introduce2_#")) {
					int collectType = 6;
					String id = url.substring("introduce2_#".length());
					TourLoadingUtils.getInstance(BrowserWapActivity.this)
							.phDetailItem(id, 0, collectType, "餐饮", -1);
				} else if (url.startsWith("introduce3_#")) {
					int collectType = 7;
					String id = url.substring("introduce3_#".length());
					TourLoadingUtils.getInstance(BrowserWapActivity.this)
							.phDetailItem(id, 0, collectType, "酒店", 0);
				} else if (url.startsWith("introduce4_#")) {
					int collectType = 8;
					String id = url.substring("introduce4_#".length());
					TourLoadingUtils.getInstance(BrowserWapActivity.this)
							.phDetailItem(id, 0, collectType,"特产",-1);
				} else if (url.startsWith("introduce5_#")) {
					int collectType = 9;
					String id = url.substring("introduce5_#".length());
					TourLoadingUtils.getInstance(BrowserWapActivity.this)
							.phDetailItem(id, 0, collectType,"购物",-1);
				} else if (url.startsWith("introduce6_#")) {
					int collectType = 10;
					String id = url.substring("introduce6_#".length());
					TourLoadingUtils.getInstance(BrowserWapActivity.this)
							.phDetailItem(id, 0, collectType,"娱乐",-1);
				} else if (url.startsWith("introduce7_#")) {
					int collectType = 5;
					String id = url.substring("introduce7_#".length());
					TourLoadingUtils.getInstance(BrowserWapActivity.this)
							.phDetailItem(id, 0, collectType,"线路",-1);
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse(url));
					startActivity(intent);
				} 	else if (url.startsWith("tel:")) {
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse(url));
					startActivity(intent);
				}   else if (url.startsWith("rtsp")) {

					WicityUtils.openVideo(BrowserWapActivity.this, url, null);
				} else if (url.startsWith("http://login_client")) {
					appWebView.loadUrl(widgetUUid);
				} else if (url.startsWith("http://share_client_a")) {
					gotoNEwShare("特价门票哪家强！黑龙江旅游来帮忙，更有1元秒杀惊喜等着你！麻溜下载黑龙江旅游参加活动！",
							"http://ti50.3g.qq.com/open/s?aid=jumpurl&url=http://url.cn/KkPcKO");

				} else if (url.startsWith("http://share_client_b")) {
					gotoNEwShare("1元秒杀、特价抢票，“黑龙江旅游”邀您一起玩耍，如此给力，还不速速下载。",
							"http://ti50.3g.qq.com/open/s?aid=jumpurl&url=http://url.cn/KkPcKO");

				} else if (url.contains("caiyun.feixin.10086.cn")) {

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");

					if (WicityUtils
							.isIntentAvailable(BrowserWapActivity.this, intent)) {
						startActivity(intent);
					} else {

						Intent intentv = new Intent();
						intentv.setAction("android.intent.action.VIEW");
						Uri content_urlv = Uri.parse(url);
						intentv.setData(content_urlv);
						if (WicityUtils
								.isIntentAvailable(BrowserWapActivity.this,
										intentv)) {
							startActivity(intentv);
						} else {
							view.loadUrl(url);
						}

					}
				} else {
					view.loadUrl(url);
				}
			}

			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mHorizontalProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mHorizontalProgress.setVisibility(View.GONE);
			// The buttons follow the history as it stands after this load, so they stay correct
			// after link clicks as well as after back or forward.
			if (!view.canGoBack()) {
				btn_left.setEnabled(false);
			} else {
				btn_left.setEnabled(true);
			}
			if (!view.canGoForward()) {
				btn_right.setEnabled(false);
			} else {
				btn_right.setEnabled(true);
			}

			// Changes every link whose target is _blank so that it opens in this same view, with
			// newtab: put before its href; clicks on those links then still reach
			// shouldOverrideUrlLoading, which strips the prefix.
			view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href;}}}");	

		}

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
			// Too many redirects always cancel the load.
			cancelMsg.sendToTarget();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// When a tel: URL fails to load as a page, the dialer is opened for it and the screen
			// closes. If starting the dialer throws, the exception is ignored and the screen stays
			// open; errors for other URLs are not acted on.
			if (failingUrl.startsWith("tel:")) {
				try {
					Uri uri = Uri.parse(failingUrl);
					Intent intent = new Intent("android.intent.action.DIAL", uri);
					startActivity(intent);
					BrowserWapActivity.this.finish();
				} catch (Exception ignored) {
				}

			}
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Returning false lets the WebView handle every key event itself.
			return false;
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any page that raises an SSL error is cancelled rather than shown.
			handler.cancel();
		}
	}

	public class WebChromeClientBase extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar receives load progress from 0 to 100.
			mHorizontalProgress.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Page titles are not shown from here; the title bar changes only through the
			// titleString bridge call.
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Each download link is handed to an app that can view the URL, and the screen closes only
		// if one is found. Without one, the exception is printed and the page stays.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			startActivity(intent);
			finish();
		} catch (ActivityNotFoundException e) {

			e.printStackTrace();
		}
	}

	class JavaScriptInterface {

		@JavascriptInterface
		public String getAction() {
			return "shareAndroid";
		}

		@JavascriptInterface
		public void titleString(String msg) {
			// Empty titles are dropped here; a non-empty one goes to myHandler as what 1, which
			// sets it on mTitle on the main thread.
			if (!StringUtil.isNullOrEmpty(msg)) {

				if (mTitle != null) {
					Message msgtitle = new Message();
					msgtitle.obj = msg;
					msgtitle.what = 1;
					myHandler.sendMessage(msgtitle);
				}
			}

		}

		@JavascriptInterface
		public void shareAndroid(String mstr) {
			Message msg = new Message();
			msg.obj = mstr;
			msg.what = 0;
			myHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public String shareAndroidAll(String msg, String url) {
			StringUtil.isNullOrEmpty(msg);
			return "1";
		}

		/*
		 * 分享信息给微信
		 * 
		 * @param mstr 需要分享的数据
		 * 
		 * @return 总是返回"1"
		 */
		@JavascriptInterface
		public String shareAndroidWeixin(final String mstr, final String url) {
			// 脚本的调用在 WebView 的后台线程上，弹窗回到主线程建
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareWeixin(mstr, url);
				}
			});
			return "1";
		}

	}
}
