/*
 * Hosts an embedded WebView that shows a tour line's HTML introduction and turns links inside that
 * HTML into in-app navigation. The constructor inflates the browser layout, configures the WebView
 * and its cookies, wires the toolbar buttons to onClick, and then calls setWebView to install the
 * page, progress and download callbacks. startLoad supplies content as an HTML string rather than
 * a URL. The installed client intercepts every link tap, mapping prefixed ids to detail screens
 * and tel: links to the dialer. The horizontal progress bar is shown at page start, advanced by
 * the chrome client and hidden at page finish.
 */
package com.cylalix.phtour.home.news;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.home.news.bean.ToursLineDetailBean;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.wicity.core.BrowserSettings;
import com.cylalix.wicity.core.StringUtil;

import java.util.Locale;

public class TourLineDetailRView extends LinearLayout implements View.OnClickListener,DownloadListener {
	private static final String OPENWABKEY    = "WAPURL";
	private static final String OPENWABTITLE  = "WAPTITLE";
	Context mContext;
	private WebView appWebView;
	private ImageButton mBtnHome;
	private ImageButton mBtnRefersh;
	private ImageButton mBtnCancel;
	private ImageButton mBtnBack;
	private ImageButton mBtnPrevious;
	private ProgressBar mHorizontalProgress;
	private ImageView mHandle;
	
	private String url="/task/groupTravel!getGroupTravelDetail.action?id=";
	
	public TourLineDetailRView(Context context) {
		this(context,null);
		mContext=context;
	}

	public TourLineDetailRView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		// The shared BrowserSettings instance has to be created here before getInstance is called
		// a few lines below.
		BrowserSettings.createInstance(mContext);
		LayoutInflater.from(context).inflate(R.layout.pagein_browser, this);
		appWebView=(WebView) findViewById(R.id.webview);
		appWebView.setScrollBarStyle(
				View.SCROLLBARS_OUTSIDE_OVERLAY
				);
		
		appWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		BrowserSettings browserSettings = BrowserSettings.getInstance();
		// The user agent is set on the shared settings before they are applied to this WebView, so
		// pages see the string built by getLongUA.
		browserSettings.setUserAgentsString(getLongUA());
		browserSettings.updateWebViewSettings(appWebView.getSettings());
		// These per-view settings come after updateWebViewSettings, so they are the last ones
		// applied to this WebView.
		appWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		appWebView.getSettings().setDomStorageEnabled(true);
		appWebView.getSettings().setGeolocationEnabled(true);
		
		CookieSyncManager.createInstance(mContext);
		CookieSyncManager.getInstance().startSync();
		// Session cookies, the cache and the history are cleared each time this view is
		// constructed, so a new instance starts without state from earlier pages.
		CookieManager.getInstance().removeSessionCookie();
		
		appWebView.clearCache(true);
		appWebView.clearHistory();
		
		mBtnHome        =(ImageButton) findViewById(R.id.btn_home);
		mBtnRefersh     =(ImageButton) findViewById(R.id.btn_refersh);
		mBtnCancel      =(ImageButton) findViewById(R.id.btn_cancel);
		mBtnBack        =(ImageButton) findViewById(R.id.btn_back);
		mBtnPrevious    =(ImageButton) findViewById(R.id.btn_previous);
		mHorizontalProgress=(ProgressBar)findViewById(R.id.progress_horizontal);
		
		mBtnHome.setOnClickListener(this);
		mBtnRefersh.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
		
		setWebView(appWebView);
	}

	/**
	 * Builds a mobile Safari-style user agent from device values: for release 9, language en,
	 * model M and build ID B it yields "Mozilla/5.0 (Linux; U; Android 9 ; en ; M Build/B )
	 * AppleWebKit/533.1 ...".
	 */
	public String getLongUA() {
        return "Mozilla/5.0 (Linux; U; "
        +"Android" + " " + Build.VERSION.RELEASE
        + " ; " + Locale.getDefault().getLanguage()
        + " ; " + Build.MODEL + " Build/" + Build.ID
        + " ) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    }
	
	ToursLineBean bean;
	
	
	/**
	 * A null bean leaves the page untouched, while an empty introduce loads an empty document so
	 * earlier content is cleared.
	 */
	public void startLoad(ToursLineDetailBean t) {
		if (t != null) {	
			if(!StringUtil.isNullOrEmpty(t.getIntroduce())){
				// The viewport meta is prepended so the HTML fragment renders at scale 1.0 with
				// user zoom turned off.
				String header="<header><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" /></header>";
			appWebView.loadDataWithBaseURL("", header+t.getIntroduce(), "text/html", "UTF-8", "");
			}else
			   appWebView.loadDataWithBaseURL("", "", "text/html", "UTF-8", "");
		}

	}
	
	
	private void setWebView(WebView webview) {
		appWebView.setWebViewClient(new WebViewClient() {

			// Every link in the loaded HTML is claimed here: the method always returns true, so
			// the WebView never navigates itself, and links matching no branch are ignored. For
			// "introduce3_#42" the id becomes "42" and phDetailItem gets collect type 7 with a
			// final argument of 0, while the other six prefixes pass -1.
			@Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {  
				if(!StringUtil.isNullOrEmpty(mUrl)){
					if (mUrl.startsWith("introduce1_#")) {//景点
					    int collectType = 1;
					    String id = mUrl.substring("introduce1_#".length());
					    TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType,"景区",-1);
					}else if (mUrl.startsWith("introduce2_#")) {//餐饮
					    int collectType = 6;
					    String id = mUrl.substring("introduce2_#".length());
					    TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType,"餐饮",-1);
					}else if (mUrl.startsWith("introduce3_#")) {//酒店
					    int collectType = 7;
					    String id = mUrl.substring("introduce3_#".length());
					    TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType,"酒店",0);
					}else if (mUrl.startsWith("introduce4_#")) {//特产
					    int collectType = 8;
					    String id = mUrl.substring("introduce4_#".length());
					    TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType,"特产",-1);
					}else if (mUrl.startsWith("introduce5_#")) {//购物
					    int collectType = 9;
					    String id = mUrl.substring("introduce5_#".length());
					    TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType,"购物",-1);
					}else if (mUrl.startsWith("introduce6_#")) {//娱乐
					    int collectType = 10;
					    String id = mUrl.substring("introduce6_#".length());
					    TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType,"娱乐",-1);
					}else if (mUrl.startsWith("introduce7_#")) {//相关线路
					    int collectType = 5;
					    String id = mUrl.substring("introduce7_#".length());
					    TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType,"线路",-1);
					}else if(mUrl.contains("tel:")){
					  Intent intent=  new Intent(Intent.ACTION_DIAL,Uri.parse(mUrl));
					  mContext.startActivity(intent);
					}
				}
                return true;  
	        }
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				mHorizontalProgress.setVisibility(View.GONE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mHorizontalProgress.setVisibility(View.VISIBLE);
			}
			@Override
			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				handler.cancel();// 证书有误时停止加载
			}
		});
		
		appWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress is a percentage from 0 to 100.
				mHorizontalProgress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
				
			}

		});
        
		appWebView.setDownloadListener(this);
		// setInitialScale takes a percentage, so 1 asks for the smallest starting zoom.
		appWebView.setInitialScale(1);
		
	}

	@Override
	public void onClick(View v) {
		// btn_home is given this listener in the constructor but has no case, so its clicks fall
		// to default and do nothing.
		switch (v.getId()) {
		case R.id.btn_refersh:
			appWebView.reload();
			break;
		case R.id.btn_cancel:
			appWebView.stopLoading();
			break;
		case R.id.btn_back:
			// Back and forward are guarded, so a click with no history in that direction does
			// nothing.
			if (appWebView.canGoBack()) {
				appWebView.goBack();

			}
			break;
		case R.id.btn_previous:
			if (appWebView.canGoForward()) {
				appWebView.goForward();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// The file is not fetched here; its URL goes to whatever app handles ACTION_VIEW, and if
		// there is none the exception is logged and the download is dropped.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			 e.printStackTrace();
		}

	}
}
