/*
 * Shows a web page or inline HTML passed in by Intent inside a WebView with its own toolbar for
 * home, refresh, stop, back and forward. onCreate reads the extras, sets up the WebView through
 * setWebView, then loads either the URL or the HTML. The WebViewClient intercepts every
 * navigation, turning custom link prefixes into detail screens, dialing, video playback, login or
 * a share popup. The data and murl fields tie inline HTML to its history entry, so refresh and
 * back can re-inject it.
 */
package com.cylalix.phtour.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.wicity.core.BrowserSettings;
import com.cylalix.wicity.core.StringUtil;

import java.util.Locale;

public class BrowserActivity extends BaseCommenActivity implements
		OnClickListener, DownloadListener {

	public static final String OPENWABKEY = "WAPURL";
	public static final String OPENWABTITLE = "WAPTITLE";
	private ImageButton mBtnHome;
	private ImageButton mBtnRefersh;
	private ImageButton mBtnCancel;
	private ImageButton mBtnBack;
	private ImageButton mBtnPrevious;
	private ProgressBar mHorizontalProgress;
	private WebView appWebView;
	private ImageView mHandle;
	/**
	 * Inline HTML from the "WAPDATA" extra; refresh and back reload it when it is non-empty.
	 */
	String data;
	/**
	 * History URL recorded for inline HTML; the back button compares history entries against it to
	 * know when to re-inject data.
	 */
	String murl = "file:///com.cylalix.phtour.home.BrowserActivity";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before BrowserSettings.getInstance below, which reads the instance created
		// here.
		BrowserSettings.createInstance(this);
		Intent intent=getIntent();
		String url=intent.getStringExtra(OPENWABKEY);
		String title=intent.getStringExtra(OPENWABTITLE);
		data=intent.getStringExtra("WAPDATA");
		 super.onCreate(savedInstanceState);
		 // meReceiver is a field initialized at construction, so it is already non-null when
		 // handed to the base class here.
		 baseReceiver = meReceiver;
		// Remove the default window title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser);
		
		
		TextView  mTitle=(TextView)findViewById(R.id.educate_txt);
		
		mTitle.setText(title);

		Button ib = (Button) findViewById(R.id.go_back_btn);
	    ib.setVisibility(View.VISIBLE);
	    ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BrowserActivity.this.finish();
			}
		});
	
		appWebView = (WebView) findViewById(R.id.webview);
		appWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		appWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	
		BrowserSettings browserSettings=BrowserSettings.getInstance();
		// The user agent from getLongUA is set before updateWebViewSettings copies the settings
		// onto the WebView.
		browserSettings.setUserAgentsString(getLongUA());
		browserSettings.updateWebViewSettings(appWebView.getSettings());

	
		   appWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		   appWebView.getSettings().setDomStorageEnabled(true);
		appWebView.getSettings().setGeolocationEnabled(true);

		// Session cookies, cache and history are cleared so each opening of this screen starts
		// without state left by a previous one.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();// 移除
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
		
		setWebView(appWebView);
		
		// A non-empty URL takes priority; data is used only when no URL was passed, and a blank
		// page is loaded when neither is present.
		if (url!=null&&!url.equals("")) {
		
		appWebView.loadUrl(url);
		
		}else{
			if (!StringUtil.isNullOrEmpty(data)) {
				
			
			
			// Empty base URL with murl as the history URL, so the history entry for this HTML can
			// later be recognised by the back button.
			appWebView.loadDataWithBaseURL("",data, "text/html",
					"UTF-8", murl);
			}else {
				appWebView.loadDataWithBaseURL("","", "text/html",
						"UTF-8", "");	
			}
		}
	}
	
	
	 /**
	  * Builds a mobile user agent from the OS release, default language, device model and build
	  * ID, e.g. "Mozilla/5.0 (Linux; U; Android 4.4 ; en ; ModelX Build/ABC ) ...".
	  */
	 public String getLongUA() {
		     return "Mozilla/5.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE + " ; " + Locale.getDefault().getLanguage() + " ; " + android.os.Build.MODEL + " Build/" + android.os.Build.ID + " ) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

		    }

	// Web View settings
	private void setWebView(WebView webview) {
		appWebView.setWebViewClient(new WebViewClient() {

			@Override
			   public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    if(!StringUtil.isNullOrEmpty(url)){
			    
			    if(url.startsWith("introduce1_#")){
			    // Each "introduceN_#" prefix is 12 characters, so "introduce3_#42" yields id "42";
			    // N selects the arguments passed to phDetailItem.
			    String id=url.substring(12);
			    TourLoadingUtils.getInstance(BrowserActivity.this).phDetailItem(id, 0, 1, "景区", -1);
			    	
			    }else if(url.startsWith("introduce2_#")){
			    	String id=url.substring(12);
			    	TourLoadingUtils.getInstance(BrowserActivity.this).phDetailItem(id, 0, 6, "餐饮", -1);
				 
			    }else if(url.startsWith("introduce3_#")){
			    	String id=url.substring(12);
			    	TourLoadingUtils.getInstance(BrowserActivity.this).phDetailItem(id, 0, 7, "酒店", 0);
			    }else if(url.startsWith("introduce4_#")){
			    	String id=url.substring(12);
			    	TourLoadingUtils.getInstance(BrowserActivity.this).phDetailItem(id, 0, 8, "特产", -1);
			    }else if(url.startsWith("introduce5_#")){
			    	String id=url.substring(12);
			    	TourLoadingUtils.getInstance(BrowserActivity.this).phDetailItem(id, 0, 9, "购物", -1);
			    }else if(url.startsWith("introduce6_#")){
			    	String id=url.substring(12);
			    	TourLoadingUtils.getInstance(BrowserActivity.this).phDetailItem(id, 0, 10, "娱乐", -1);
			    }else if(url.startsWith("introduce7_#")){
			    	String id=url.substring(12);
			    	TourLoadingUtils.getInstance(BrowserActivity.this).phDetailItem(id, 0, 5, "线路", -1);
			    }else if(url.startsWith("tel:")){
			    	Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
			        startActivity(intent);
			    	
			    }else if(url.startsWith("tel:")){
			    	Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
			        startActivity(intent);
			    	
			    }else if(url.startsWith("rtsp")){
			    	   
		    	     WicityUtils.openVideo(BrowserActivity.this,url, null);
			    	
			    	
			    }else if(url.startsWith("http://login_client")){
			    	// The "islogin" preference defaults to false, so a missing value opens the
			    	// login screen.
			    	boolean b=PreferenceUtils.getInstance().getSettingBool("islogin", false);
			    	if (!b) {
			    	Intent intent2=new Intent(BrowserActivity.this,LoginActivity.class);
					  startActivity(intent2);	
					}else {
						ToastUtil.showMessage(BrowserActivity.this, "当前是登录状态，如果信息不全，请去个人中心修改");
					}
			    
			    }else if(url.startsWith("http://share_client_a")){
			    	// Shares the URL of the page currently shown, not the intercepted share link.
			    	gotoNEwShare( "通过“黑龙江旅游”APP抢购景点门票不仅优惠大还可以参加大抽奖，关注微信公众号“黑龙江移动手机导游 ”下载客户端参加活动！",webview.getUrl());
			    }else if(url.startsWith("http://share_client_b")){
			    	gotoNEwShare( "我得意滴笑，30元手机话费到手，朕号召你来参与！关注微信公众号“黑龙江移动手机导游”下载客户端参加活动！ ",webview.getUrl());
			    }else{
			    	
					view.loadUrl(url);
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


			// Cancelling the handler stops loading any page whose certificate check fails.
			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view,   
	                SslErrorHandler handler, SslError error) {   
	            handler.cancel();
			}
		});

		appWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// newProgress runs 0 to 100 and drives the bar that onPageStarted shows and
				// onPageFinished hides.
				mHorizontalProgress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);

			}
		});
		appWebView.setDownloadListener(this);
		
		appWebView.setInitialScale(1);
	}
	
	 PopWindowShare share;
		/**
		 * Creates a new popup on each call anchored at the title view; the share field keeps the
		 * latest one so meReceiver can hide it.
		 */
		private void gotoNEwShare(String msg,String url) {
			share=new PopWindowShare();

			share.initSortPopActivity(BrowserActivity.this, findViewById(R.id.educate_txt), false,msg,url);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
	
			finish();

			break;
		case R.id.btn_refersh:
			
			// Mirrors onCreate: inline HTML is re-injected with murl, otherwise the current page
			// is reloaded.
			if (!StringUtil.isNullOrEmpty(data)) {
				
				
				
				appWebView.loadDataWithBaseURL("",data, "text/html",
						"UTF-8", murl);
				}else {
			appWebView.reload();
			}
	
			break;
		case R.id.btn_cancel:
	
			appWebView.stopLoading();
			break;
		case R.id.btn_back:
		    String   url=null;
			// The previous entry's URL is read before goBack; with the current index at 2, the
			// entry at index 1 is the one returned to.
			if (appWebView.canGoBack()) {
				WebBackForwardList list=appWebView.copyBackForwardList();
				url=list.getItemAtIndex(list.getCurrentIndex()-1).getUrl();
				appWebView.goBack();
			}
		    // Returning to the inline HTML entry re-injects data so the page shows its content;
		    // url stays null when there is no history, so nothing happens.
		    if (url!=null&& murl.equals(url)) {
		    	 appWebView.loadDataWithBaseURL("",data, "text/html",
							"UTF-8", murl);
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
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Downloads are handed to whatever app views the URL; if none is installed, the exception
		// is logged and the download is dropped.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}
	
		
	 /**
	  * Hides the share popup on any broadcast delivered through the base class; does nothing if no
	  * popup was ever opened.
	  */
	 BaseReceiver meReceiver = new BaseReceiver() {

		    @Override
		    public void baseReceiverAction(Intent intent) {
		
		    	if (share!=null) {
		    	 share.hidePop();
				}
		    
		    }
		};
	
	

}
