/*
 * Shows either a web page or an HTML string from the launching intent inside a WebView, under a
 * title bar and a toolbar of home, refresh, stop, back and forward buttons. onCreate reads the
 * URL, title and HTML extras, then setWebView configures the view and its clients before anything
 * is loaded. Link taps never navigate inside the view: the client turns introduceN_# links into
 * detail screens through TourLoadingUtils, and tel: links into the dialer. The HTML in data and
 * the history URL in murl are shared with onClick, so refresh and back can render the string
 * again.
 */
package com.cylalix.phtour.home.card;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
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
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.wicity.core.StringUtil;

public class TextImgBrowserActivity extends BaseCommenActivity implements
		View.OnClickListener, DownloadListener
{
	private WebView mWebView;

	private ImageButton mBtnBack, mBtnPrevious, mBtnRefersh, mBtnCancel, mBtnHome;

	private ImageView mHandle;

	private ProgressBar mHorizontalProgress;
	
	/**
	 * Intent extra keys for the page URL and title; the HTML body is read under the literal key
	 * WAPDATA.
	 */
	private final static String OPENWABKEY = "WAPURL";
	private final static String OPENWABTITLE = "WAPTITLE";
	
	/**
	 * HTML body from the intent, kept so that refresh and back can render it again; it is null
	 * when only a URL was passed.
	 */
	String data;

	/**
	 * Passed as the history URL each time data is rendered, so onClick can recognise that history
	 * entry by comparing getUrl() against it.
	 */
	String murl = "file:///com.cylalix.phtour.home.BrowserActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		String url =intent.getStringExtra(OPENWABKEY);
		String title = intent.getStringExtra(OPENWABTITLE);
		data = intent.getStringExtra("WAPDATA");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_browser);

		// title
		TextView mTitle = (TextView) findViewById(R.id.educate_txt);
		mTitle.setText(title);
		Button goBackBtn = (Button) findViewById(R.id.go_back_btn);
		goBackBtn.setVisibility(View.VISIBLE);
		goBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mWebView = (WebView) findViewById(R.id.webview);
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
		// Settings and clients are installed before the first load call below, so the first page
		// already gets the progress and link handling.
		setWebView(mWebView);
		// A non-empty URL wins over data; with neither, an empty page is loaded so the view still
		// starts blank.
		if(url != null && !url.equals("")){
		mWebView.loadUrl(url);
		}else{
			if(!StringUtil.isNullOrEmpty(data))
			{
				mWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8", murl);
			}	else
			{
				mWebView.loadDataWithBaseURL("", "", "text/html", "UTF-8", "");
			}
			
		}
		
		

	}

	private void setWebView(WebView webview)
	{
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setSupportZoom(true);
		
		webSettings.setUseWideViewPort(true);//加载页面宽度自适应
		
		// Null makes the WebView use its default user agent.
		webSettings.setUserAgentString(null);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// The APN adjustment is only attempted when WicityUtils.isOMS() is false.
		if (!WicityUtils.isOMS())
		{
			setAPN();
		}

		mWebView.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String mUrl)
			{
				// Every link tap ends here and the method returns true, so the WebView never
				// follows a link itself; only the prefixes below and tel: links do anything, and
				// other links are ignored.
				if(!StringUtil.isNullOrEmpty(mUrl)){				
				// Each introduceN_# prefix is exactly 12 characters, so substring(12) is the id:
				// introduce3_#42 gives id 42, opened as collectType 7 with a final argument of 0
				// instead of the -1 used by the other types.
				if (mUrl.startsWith("introduce1_#"))
				{
					// 景区
					int collectType = 1;
					String id = mUrl.substring(12);
					TourLoadingUtils.getInstance(TextImgBrowserActivity.this)
							.phDetailItem(id, 0, collectType, "景区", -1);
				} else if (mUrl.startsWith("introduce2_#"))
				{
					// 餐饮
					int collectType = 6;
					String id = mUrl.substring(12);
					TourLoadingUtils.getInstance(TextImgBrowserActivity.this)
							.phDetailItem(id, 0, collectType, "餐饮", -1);
				} else if (mUrl.startsWith("introduce3_#"))
				{
					// 酒店
					int collectType = 7;
					String id = mUrl.substring(12);
					TourLoadingUtils.getInstance(TextImgBrowserActivity.this)
							.phDetailItem(id, 0, collectType, "酒店", 0);

				} else if (mUrl.startsWith("introduce4_#"))
				{
					// 特产
					int collectType = 8;
					String id = mUrl.substring(12);
					TourLoadingUtils.getInstance(TextImgBrowserActivity.this)
							.phDetailItem(id, 0, collectType, "特产", -1);

				} else if (mUrl.startsWith("introduce5_#"))
				{
					// 购物
					int collectType = 9;
					String id = mUrl.substring(12);
					TourLoadingUtils.getInstance(TextImgBrowserActivity.this)
							.phDetailItem(id, 0, collectType, "购物", -1);

				} else if (mUrl.startsWith("introduce6_#"))
				{
					// 娱乐
					int collectType = 10;
					String id = mUrl.substring(12);
					TourLoadingUtils.getInstance(TextImgBrowserActivity.this)
							.phDetailItem(id, 0, collectType, "娱乐", -1);

				}else if (mUrl.startsWith("introduce7_#"))
				{
					// 线路
					int collectType = 5;
					String id = mUrl.substring(12);
					TourLoadingUtils.getInstance(TextImgBrowserActivity.this)
							.phDetailItem(id, 0, collectType, "线路", -1);

				}else if (mUrl.contains("tel:"))
				{

					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(mUrl));
					startActivity(intent);
				}
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// The bar is shown at each page start and hidden on finish, while the chrome
				// client below moves its value.
				mHorizontalProgress.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				mHorizontalProgress.setVisibility(View.VISIBLE);
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error)
			{
				// Any certificate error cancels the load instead of proceeding, so that page stays
				// unloaded.
				handler.cancel();
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				mHorizontalProgress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

		});
		mWebView.setDownloadListener(this);
		// An initial scale of 1 percent starts the page as far zoomed out as WebView allows, so a
		// wide page opens in full.
		mWebView.setInitialScale(1); // 网页缩小
	}

	// cmwap 接入点下设置代理地址
	private void setAPN()
	{
		try
		{
			if (WicityUtils.isMOBILE(this))
			{
				String apn = WicityUtils.getAPN(this);
				if (!StringUtil.isNullOrWhitespaces(apn))
				{
					if (apn.equals("CMWAP"))
						mWebView.setHttpAuthUsernamePassword("10.0.0.172", "", "",
								"");
				}
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_home:
			this.finish();
			break;
		case R.id.btn_refersh:
			// A page that came from data is rendered again from the string; otherwise the current
			// URL is reloaded.
			if(!StringUtil.isNullOrEmpty(data) )
			{
				mWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8", murl);
			}else
			{
				mWebView.reload();
			}
			
			break;
		case R.id.btn_cancel:
			mWebView.stopLoading();
			break;
		case R.id.btn_back:
			if (mWebView.canGoBack())
			{
				mWebView.goBack();
			}
			// After stepping back, if the current entry is the data page, identified by murl, the
			// HTML is rendered again from data so that entry shows its content.
			String url = mWebView.getUrl();
			if(url != null && murl.equals(url)){
				mWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8", murl);
			}
			break;
		case R.id.btn_previous:
			if (mWebView.canGoForward())
			{
				mWebView.goForward();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength)
	{

		// Downloads are not handled in the app: the URL is offered to any app that handles
		// ACTION_VIEW, and if none exists the exception is only logged.
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setData(Uri.parse(url));

		try
		{

			startActivity(intent);

		} catch (ActivityNotFoundException e)
		{

			e.printStackTrace();

		}
	}

}
