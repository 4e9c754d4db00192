/*
 * Hosts an in-app browser page that loads the URL given through setUrl and offers back, forward,
 * refresh and home buttons. onActivityCreated wires the buttons, applies WebView settings through
 * BrowserSettings, clears session cookies, cache and history, and then loads the start URL.
 * WebViewClientBase routes each navigation: prefixed app links open detail screens through
 * TourLoadingUtils, tel: opens the dialer, rtsp opens video, share links open PopWindowShare, and
 * everything else loads in the same WebView. Page callbacks drive the progress bar and the
 * back/forward enable state. After each load, injected script redirects links that would open a
 * new window through a newtab: prefix.
 */
package com.cylalix.phtour.home.main;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.views.PopWindowShareWeixin;
import com.cylalix.wicity.core.BrowserSettings;
import com.cylalix.wicity.core.StringUtil;

public class SpecialFragment extends Fragment implements View.OnClickListener,DownloadListener{

	protected ImageButton btn_left, btn_right;
	protected ProgressBar mHorizontalProgress;
	private WebView mWebView;
	private Context mContext;
	private String url;
	private View mView;
	private View parents;
	WebViewClientBase webViewClient = new WebViewClientBase();
	WebChromeClientBase webChromeClient = new WebChromeClientBase();
	PopWindowShare share;
	PopWindowShareWeixin shareWeixin;
	
	/**
	 * Passed as the anchor view to PopWindowShare in gotoNEwShare.
	 */
	public void setmView(View mView) {
		this.mView = mView;
	}

	/**
	 * Start page: loaded in onActivityCreated and loaded again by the home button, so it has to be
	 * set before the activity is created.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public SpecialFragment(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in parents because onActivityCreated looks up every child view through it.
		parents = inflater.inflate(R.layout.fragment_special, null);
		return parents;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// createInstance runs before getInstance is used further down.
		BrowserSettings.createInstance(mContext);
		mHorizontalProgress = (ProgressBar) parents.findViewById(R.id.progressBar1);
		
		btn_left = (ImageButton) parents.findViewById(R.id.b_left);
		btn_right = (ImageButton) parents.findViewById(R.id.b_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		parents.findViewById(R.id.b_refresh).setOnClickListener(this);
		parents.findViewById(R.id.b_home).setOnClickListener(this);
		
		mWebView = (WebView) parents.findViewById(R.id.special_webview);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		BrowserSettings browserSettings = BrowserSettings.getInstance();
		// The user agent is set on BrowserSettings before its values are copied into this
		// WebView's settings.
		browserSettings.setUserAgentsString(PhoneUtils.getLongUA());
		browserSettings.updateWebViewSettings(mWebView.getSettings());

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		initWeb();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(webViewClient);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The bridge is exposed to page script as "Android" only on API 17 and later, where
			// only methods marked @JavascriptInterface are reachable.
			mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
		}
		
		// The sync manager is created and started before CookieManager is used; removing session
		// cookies means each opening starts without a prior session.
		CookieSyncManager.createInstance(getActivity());
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.setDownloadListener(this);
		mWebView.setInitialScale(50);
		
		// Both buttons stay disabled until onPageFinished checks the history.
		btn_left.setEnabled(false);
		btn_right.setEnabled(false);
		mWebView.loadUrl(url);
	}
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void initWeb(){
		// DOM storage and geolocation settings are only touched on API 7 and later.
		if (android.os.Build.VERSION.SDK_INT >= 7){
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setGeolocationEnabled(true);
		}
	}
	// 下载链接交给外部应用打开
    @Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Hands the download URL to any app that handles ACTION_VIEW and closes the host activity;
		// if no app matches, the exception is printed and the activity stays open.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			startActivity(intent);
			getActivity().finish();
		} catch (ActivityNotFoundException a) {
			a.printStackTrace();
		}
	}
    
	private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 1){
                String mstr=(String)msg.obj;
            }
            super.handleMessage(msg);
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_left:								//后退
			// With no back history the button is disabled instead, and onPageFinished enables it
			// again once history exists.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}
			else{
				btn_left.setEnabled(false);
			}
			break;
		case R.id.b_right:								//前进
			if(mWebView.canGoForward()){
				mWebView.goForward();
			}
			else{
				btn_right.setEnabled(false);
			}
			break;
		case R.id.b_refresh:		
			mWebView.reload();		
			break;			
		case R.id.b_home:															//首页						
			// Home reloads the start URL; it does not clear the history.
			mWebView.loadUrl(url);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Methods here are callable from page script as Android.<name>. shareAndroid posts its text
	 * through myHandler, so that handling runs on the handler's thread rather than the bridge
	 * thread.
	 */
	class JavaScriptInterface {

		@JavascriptInterface
		public String getAction() {
			return "shareAndroid";
		}
		@JavascriptInterface
		public void shareAndroid(String mstr) {
            Message msg = new Message();
            msg.obj = mstr; //可以是基本类型，可以是对象，可以是List、map等；
            msg.what = 0;
            myHandler.sendMessage(msg); 
		}
		@JavascriptInterface
		public String shareAndroidAll(String str, String im) {
			StringUtil.isNullOrEmpty(str);
			return "1";
		}
		@JavascriptInterface
		public String shareAndroidWeixin(String str, String im) {
			return "1";
		}
		@JavascriptInterface
		public void titleString(String string) {
			
		}
	}
	private void gotoNEwShare(String msg,String url) {
		share=new PopWindowShare();
		share.initSortPopActivity(mContext, mView,false,msg,url);
	}
	
	public class WebChromeClientBase extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100 and maps straight onto the bar.
			mHorizontalProgress.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}

	public class WebViewClientBase extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!StringUtil.isNullOrEmpty(url)) {
				if (url.startsWith("newtab:")) {
					url = url.substring(7);
				}
				// Each introduceN_# prefix is 12 characters long, and the rest is the item id:
				// "introduce3_#42" opens item "42" with collectType 7 and its category label. Each
				// of the seven prefixes maps to a fixed collectType and label.
				if (url.startsWith("introduce1_#")) {
					String id = url.substring(12);
					int collectType=1;
					TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0,collectType,"景区",-1);
				} else if (url.startsWith("introduce2_#")) {
					String id = url.substring(12);
					int collectType=6;
					TourLoadingUtils.getInstance(mContext).phDetailItem(id,0,collectType,"餐饮",-1);
				} else if (url.startsWith("introduce3_#")) {
					String id = url.substring(12);
					int collectType=7;
					TourLoadingUtils.getInstance(mContext).phDetailItem(id,0,collectType,"酒店",0);
				} else if (url.startsWith("introduce4_#")) {
					String id = url.substring(12);
					int collectType=8;
					TourLoadingUtils.getInstance(mContext).phDetailItem(id,0,collectType,"特产",-1);
				} else if (url.startsWith("introduce5_#")) {
					String id = url.substring(12);
					int collectType=9;
					TourLoadingUtils.getInstance(mContext).phDetailItem(id,0,collectType,"购物",-1);
				} else if (url.startsWith("introduce6_#")) {
					String id = url.substring(12);
					int collectType=10;
					TourLoadingUtils.getInstance(mContext).phDetailItem(id,0,collectType,"娱乐",-1);
				} else if (url.startsWith("introduce7_#")) {
					String id = url.substring(12);
					int collectType=5;
					TourLoadingUtils.getInstance(mContext).phDetailItem(id,0,collectType,"线路",-1);
				} else if (url.startsWith("tel:")) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("rtsp")) {
					WicityUtils.openVideo(mContext, url, null);
				} else if (url.startsWith("http://login_client")) {
					// Login links are loaded in this WebView itself.
					mWebView.loadUrl(url);
				} else if (url.startsWith("http://share_client_a")) {
					// Share links open the share popup with fixed text and a fixed target link.
					gotoNEwShare("特价门票哪家强！黑龙江旅游来帮忙，更有1元秒杀惊喜等着你！麻溜下载黑龙江旅游参加活动！",
							"http://ti50.3g.qq.com/open/s?aid=jumpurl&url=http://url.cn/KkPcKO");
				} else if (url.startsWith("http://share_client_b")) {
					gotoNEwShare("1元秒杀、特价抢票，“黑龙江旅游”邀您一起玩耍，如此给力，还不速速下载。",
							"http://ti50.3g.qq.com/open/s?aid=jumpurl&url=http://url.cn/KkPcKO");
				}else if (url.contains("caiyun.feixin.10086.cn")) {
					// URLs containing this host first try the stock browser activity, then any
					// ACTION_VIEW handler, and only then load in this WebView.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					if (WicityUtils.isIntentAvailable(mContext, intent)) {
						startActivity(intent);
					} else {
						Intent intentv = new Intent();
						intentv.setAction("android.intent.action.VIEW");
						Uri content_urlv = Uri.parse(url);
						intentv.setData(content_urlv);
						if (WicityUtils.isIntentAvailable(mContext, intentv)) {
							startActivity(intentv);
						} else {
							view.loadUrl(url);
						}
					}
				} else {
					// Any other URL loads in place; returning true below marks every navigation as
					// handled here.
					view.loadUrl(url);
				}
			}
			return true;
		}

		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar shows while a page loads and onPageFinished hides it.
			mHorizontalProgress.setVisibility(View.VISIBLE);
		}

		/**
		 * After each load, this hides the progress bar, syncs the back/forward buttons with
		 * history, then runs script that also prefixes retargeted links with newtab:, which
		 * shouldOverrideUrlLoading removes again.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mHorizontalProgress.setVisibility(View.GONE);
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
			//将连接里的_blank属性改成_self
			view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if "
					+ "(allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target');"
					+ " if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href;}}}");
		}
		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
			// Sending cancelMsg stops a redirect chain instead of following it.
			cancelMsg.sendToTarget();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A tel: link that failed to load is handed to the dialer and the host activity is
			// closed; any exception is silently dropped.
			if (failingUrl.startsWith("tel:")) {
				try {
					Uri uri = Uri.parse(failingUrl);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
					getActivity().finish();
				} catch (Exception e) {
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
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling aborts the load of a page whose certificate check failed.
			handler.cancel();
		}
	}

}
