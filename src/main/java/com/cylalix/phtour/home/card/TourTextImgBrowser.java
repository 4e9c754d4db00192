/*
 * Shows a tour item's HTML introduction in an embedded WebView, with its own button bar and a
 * horizontal progress bar. startLoad wraps the introduction text in a styled div and loads it. The
 * WebViewClient then catches every link: links with an "introduceN_#" prefix open the matching
 * detail screen through TourLoadingUtils, and "tel:" links open the dialer. The chrome client and
 * the page callbacks move the progress bar, and any download is handed to an outside app through a
 * VIEW intent. The buttons drive refresh, stop, back and forward on the same WebView.
 */
package com.cylalix.phtour.home.card;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.bean.ToursLineDetailBean;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.wicity.core.BrowserSettings;
import com.cylalix.wicity.core.StringUtil;

import java.util.Locale;

public class TourTextImgBrowser extends LinearLayout implements
		View.OnClickListener, DownloadListener {

	private static final String OPENWABTITLE = "WAPTITLE";
	private static final String OPENWABKEY = "WAPURL";

	/**
	 * 页面之间切换的按钮
	 */
	private ImageButton mBtnHome;
	private ImageButton mBtnRefersh;
	private ImageButton mBtnCancel;
	private ImageButton mBtnBack;
	private ImageButton mBtnPrevious;

	private WebView appWebView;
	private ImageView mHandle;
	private ProgressBar mHorizontalProgress;

	Context mContext;

	public TourTextImgBrowser(Context context) {
		this(context, null);
	}

	/**
	 * BrowserSettings.createInstance must run before initView, because initView reads the shared
	 * instance through getInstance; the layout must be inflated first so that findViewById finds
	 * the WebView and the buttons.
	 */
	public TourTextImgBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		BrowserSettings.createInstance(mContext);
		LayoutInflater.from(context).inflate(R.layout.tourtext_browser, this);
		initView();
	}

	/**
	 * Builds a mobile browser user agent from the OS release, the default language, the device
	 * model and the build id; initView gives it to BrowserSettings for this WebView.
	 */
	public String getLongUA() {
		return "Mozilla/5.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE
				        + " ; " + Locale.getDefault().getLanguage() + " ; "
				        + android.os.Build.MODEL + " Build/" + android.os.Build.ID
				        + " ) AppleWebKit/533.1 (KHTML, " + "like Gecko) Version/4.0 Mobile Safari/533.1";

	}

	public void initView() {

		appWebView = (WebView) findViewById(R.id.webview);

		appWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		appWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		BrowserSettings browsersettings = BrowserSettings.getInstance();
		// The user agent is stored on the shared settings before they are applied to this
		// WebView's own WebSettings.
		browsersettings.setUserAgentsString(getLongUA());
		browsersettings.updateWebViewSettings(appWebView.getSettings());

		// Turning off caching, clearing the cache and history, and removing session cookies makes
		// each new browser start without pages or session state left from an earlier load.
		appWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		appWebView.getSettings().setDomStorageEnabled(true);
		appWebView.getSettings().setGeolocationEnabled(true);

		CookieSyncManager.createInstance(mContext);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		appWebView.clearCache(true);
		appWebView.clearHistory();

		mBtnHome = (ImageButton) findViewById(R.id.btn_home);
		mBtnRefersh = (ImageButton) findViewById(R.id.btn_refersh);
		mBtnCancel = (ImageButton) findViewById(R.id.btn_cancel);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnPrevious = (ImageButton) findViewById(R.id.btn_previous);
		mHorizontalProgress = (ProgressBar) findViewById(R.id.progress_horizontal);

		mBtnHome.setOnClickListener(this);
		mBtnRefersh.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
		// The clients are attached only after every view has been looked up, because their
		// callbacks use mHorizontalProgress.
		setWebView(appWebView);
	}

	/**
	 * Used as the history URL for the inlined HTML; the back button compares the current URL with
	 * it to know when to rebuild the page from data.
	 */
	String murl = "file:///com.cylalix.phtour.home.BrowserActivity";

	/**
	 * Takes the introduction as a ready HTML fragment. The fragment is not escaped, so any links
	 * inside it reach shouldOverrideUrlLoading below.
	 */
	public void startLoad(ToursLineDetailBean detail) {
		// 视市，景点，住宿，餐饮信息介绍
		if (!StringUtil.isNullOrEmpty(detail.getIntroduce())) {
			// The "???" placeholder in the style is replaced with the font size text read from the
			// web_line_font resource.
			String beginTags = "<div style=\"width:100%;font-size:???;color:#808080;vertical-align:text-top;overflow:hidden;\">".replace("???", mContext.getString(R.dimen.web_line_font));
			String headTag = "<header><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" /></header>";
			String endTags = "</div>\"";
			String data = beginTags + detail.getIntroduce() + endTags;
			// The base URL is empty and murl is passed as the history URL, so after this load the
			// page reports murl as its URL.
			appWebView.loadDataWithBaseURL("", headTag + data, "text/html", "UTF-8", murl);
		} else {
			// An empty introduction loads a blank page, which also clears whatever an earlier call
			// had shown.
			appWebView.loadDataWithBaseURL("", "", "text/html", "UTF-8", "");
		}

	}

	/**
	 * HTML that refresh and back load again; when it is null or empty, refresh falls back to
	 * WebView.reload.
	 */
	String data;

	@SuppressLint("NewApi")
	private void setWebView(WebView webview) {
		appWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
				if (!StringUtil.isNullOrEmpty(mUrl)) {
					if (mUrl.startsWith("introduce1_#")) {
						int isCollect = 1;
						// The id is everything after the prefix, e.g. "introduce1_#42" gives id
						// "42", which is opened with code 1 and label "景区".
						String id = mUrl.substring("introduce1_#".length());
						TourLoadingUtils.getInstance(mContext).phDetailItem(
								id, 0, isCollect, "景区", -1);
					} else if (mUrl.startsWith("introduce2_#")) {
						int isCollect = 6;
						String id = mUrl.substring("introduce2_#".length());
						TourLoadingUtils.getInstance(mContext).phDetailItem(
								id, 0, isCollect, "餐饮", -1);
					} else if (mUrl.startsWith("introduce3_#")) {
						int isCollect = 7;
						String id = mUrl.substring("introduce3_#".length());
						// The hotel case is the only one that passes 0 as the last argument; every
						// other case passes -1.
						TourLoadingUtils.getInstance(mContext).phDetailItem(
								id, 0, isCollect, "酒店", 0);
					} else if (mUrl.startsWith("introduce4_#")) {
						int isCollect = 8;
						String id = mUrl.substring("introduce4_#".length());
						TourLoadingUtils.getInstance(mContext).phDetailItem(
								id, 0, isCollect, "特产", -1);
					} else if (mUrl.startsWith("introduce5_#")) {
						int isCollect = 9;
						String id = mUrl.substring("introduce5_#".length());
						TourLoadingUtils.getInstance(mContext).phDetailItem(
								id, 0, isCollect, "购物", -1);
					} else if (mUrl.startsWith("introduce6_#")) {
						int isCollect = 10;
						String id = mUrl.substring("introduce6_#".length());
						TourLoadingUtils.getInstance(mContext).phDetailItem(
								id, 0, isCollect, "娱乐", -1);
					} else if (mUrl.startsWith("introduce7_#")) {
						int isCollect = 5;
						String id = mUrl.substring("introduce7_#".length());
						TourLoadingUtils.getInstance(mContext).phDetailItem(
								id, 0, isCollect, "线路", -1);
					} else if (mUrl.contains("tel:")) {
						Intent inte = new Intent(Intent.ACTION_DIAL,
								Uri.parse(mUrl));
						mContext.startActivity(inte);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the progress bar and shows the WebView once a load ends; onPageStarted
				// shows the bar again when the next load begins.
				mHorizontalProgress.setVisibility(View.GONE);
				appWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mHorizontalProgress.setVisibility(View.VISIBLE);
			}

			@Override
			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时不加载该资源
				handler.cancel();
			}

		});

		appWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Passes the page's load progress (0–100) to the horizontal progress bar.
				mHorizontalProgress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		// File downloads are not handled here; onDownloadStart passes them on to another app.
		appWebView.setDownloadListener(this);
		appWebView.setInitialScale(1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 刷新
		case R.id.btn_refersh:
			// Refresh rebuilds the inlined page from data when data is set, because reload alone
			// would not bring back content that came from loadDataWithBaseURL.
			if (!StringUtil.isNullOrEmpty(data)) {
				appWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8",
						murl);
			} else {
				appWebView.reload();
			}
			break;
		// 取消
		case R.id.btn_cancel:
			appWebView.stopLoading();
			break;
		// 返回
		case R.id.btn_back:
			if (appWebView.canGoBack()) {
				appWebView.goBack();
			}
			// After stepping back, if the page reports murl (the inlined introduction), its HTML
			// is loaded again from data with the same history URL.
			String url = appWebView.getUrl();
			if ((url != null) && murl.equals(url)) {
				appWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8",
						murl);
			}
			break;
		case R.id.btn_previous:
			// Forward is skipped when there is no forward history, so the button does nothing
			// then.
			if (appWebView.canGoForward()) {
				appWebView.goForward();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		// Opens the download URL with whichever app handles VIEW for it; when no app does, the
		// exception is caught and only its stack trace is printed.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
