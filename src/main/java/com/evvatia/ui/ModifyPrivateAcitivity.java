/*
 * Shows the user's profile page in a WebView and lets the user replace the head image from the
 * camera or a picture picker, then uploads it. onCreate posts a message to myHandler, which shows
 * the stored head image and calls commint; commint sets up the WebView in webwork and loads
 * Config.s_WebPerson through loadNewUrl, which adds member and location parameters to URLs on that
 * page's host. photo() stores the new file name in strPhotoFileName, and checkphotodir reads it
 * back when the camera returns, so the two must run in that order. Upload results arrive at
 * mHandler, whose success branch sets headname for later page loads and clears the shared static
 * AddDynamicActivity.s_uUpdateBmpList and the photo directory.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.SpeechApp;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.evvatia.service.UploadService;
import com.evvatia.util.ImageUtil;
import com.evvatia.util.WaitDlg;
import com.evvatia.xc.TestPicActivity;
import com.cylalix.phtour.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ModifyPrivateAcitivity extends Activity {

	private static final String TAG = ModifyPrivateAcitivity.class.getName();
	public static final int PHOTOHRAPH = 1;// 拍照
	/**
	 * Name of the last camera file, set by photo() and read by checkphotodir(); it stays empty
	 * until a photo is taken.
	 */
	public String strPhotoFileName = "";
	/**
	 * Head image name from the last successful upload; loadNewUrl sends it as the portrait
	 * parameter, and it is reset to "" before each picker upload.
	 */
	public String headname = "";
	private TextView head_userinfo;
	private WebView webView = null;
	private myHandler myhandler = new myHandler();

	private ImageView ivhead;

	private LinearLayout lyZx;

	/**
	 * Receives upload results from UploadService. The wait dialog is closed for every message, not
	 * only for success.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			WaitDlg.getWaitDlg().closeWaitDialog();
			switch (msg.what) {
			case 291:

				// For message 291, msg.obj is taken as the uploaded head image name, and the full
				// image address is built by prefixing Config.s_HeadIconPic.
				headname = msg.obj.toString();
				ImageUtil
						.display(Config.s_HeadIconPic + headname, ivhead);
				MemDB.savePic(ModifyPrivateAcitivity.this, Config.s_HeadIconPic + headname);
				Toast.makeText(ModifyPrivateAcitivity.this, "上传成功", Toast.LENGTH_LONG)
						.show();
				if (AddDynamicActivity.s_uUpdateBmpList != null) {
					AddDynamicActivity.s_uUpdateBmpList.clear();
				}
				
				// The directory is created and then deleted at once; deleteDir removes the
				// directory itself too, so the camera path has to recreate it.
				File filedir = new File(Interhead.getHeadPhoto());
				if (!filedir.exists()) {
					filedir.mkdirs();
				}
				deleteDir(filedir);
				System.gc();

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Depth-first delete: each child is removed before its parent, because File.delete() fails on
	 * a non-empty directory. It returns false at the first child that cannot be deleted, leaving
	 * the rest in place.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			// 递规的方式删除文件夹
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private);
		((TextView) findViewById(R.id.head_title)).setText("个人信息");
		initView();
		// The message is handled on the main looper after onCreate returns, so myHandler runs
		// against a fully initialised view tree.
		if (myhandler != null) {
			myhandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Clears or creates the shared static selection list and sets the static selection count to 1
	 * before opening the picker with request code 500; onActivityResult later reads the same list.
	 */
	private void getXiangChe() {
		if (AddDynamicActivity.s_uUpdateBmpList == null) {
			AddDynamicActivity.s_uUpdateBmpList = new ArrayList<String>();
		} else {
			AddDynamicActivity.s_uUpdateBmpList.clear();
		}
		AddDynamicActivity.s_iSelNum = 1;

		Intent intent = new Intent(this, TestPicActivity.class);
		startActivityForResult(intent, 500);
	}

	/**
	 * 拍照
	 */
	public void photo() {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		final long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);

		final int mYear = mCalendar.get(Calendar.YEAR);
		final int mMonth = mCalendar.get(Calendar.MONTH);
		final int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		final int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		final int mMinuts = mCalendar.get(Calendar.MINUTE);
		final int mSecond = mCalendar.get(Calendar.SECOND);
		// Builds a name such as photo + yyyyMMddHHmmss + .jpg from the zero-padded calendar
		// fields. Two shots in the same second get the same name.
		String strTime = String.format("%04d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinuts, mSecond);
		System.out.println("photo:" + strPhotoFileName);

		strPhotoFileName = "photo" + strTime + ".jpg";
		File mPhotoFile = new File(Interhead.getHeadPhoto(), strPhotoFileName); // 通过路径创建保存文件
		// Creates the head photo directory again, since a successful upload deletes it.
		mPhotoFile.getParentFile().mkdirs();
		Uri uri = Uri.fromFile(mPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * Sets up the WebView with JavaScript on, zoom off and a fixed user agent, attaches the
	 * clients that route link clicks, and then loads the given URL.
	 */
	private void webwork(String url) {
		try {

			final WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);

			webSettings.setSupportZoom(false);

			webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.2; GT-I9500 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 evvatia/5.0");

			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// The page stays hidden after a load error, because only onPageFinished makes
					// it visible again.
					webView.setVisibility(View.INVISIBLE);
				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						// tel: links are handed to the system dialer and are not loaded in the
						// WebView.
						if (url.startsWith("tel:")) {// 拨打电话
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							return true;
						} else if (url.indexOf("shoucang=1") != -1) {

							if (url.indexOf("hljlynickname") != -1) {
								String strurl = Interhead.getEncoder(url);
								int iwhIndex = strurl.indexOf("?");
								// Takes the query after the first '?' and scans name=value pairs.
								// For a=1&hljlynickname=abc, the second pair splits into two parts
								// and abc is saved as the nickname. Pairs without exactly one '='
								// are skipped.
								String strskey = strurl.substring(iwhIndex + 1, strurl.length());
								String[] yhsplit = strskey.split("&");
								for (String str : yhsplit) {
									String[] eqsplit = str.split("=");
									if (eqsplit.length == 2) {
										if (eqsplit[0].equals("hljlynickname")) {
											MemDB.saveNick(ModifyPrivateAcitivity.this, eqsplit[1]);
											System.out.println("skey12:" + eqsplit[1]);
											break;
										}
									}
								}
							}
							Intent intent = new Intent();
							intent.putExtra("type", "refreshprivate");
							intent.putExtra("jumpurl", url);
							setResult(RESULT_OK, intent);
							finish();
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					// Any other link, including one that threw above, is reloaded through
					// loadNewUrl, so person-host links also get the member parameters.
					try {
						System.out.println("ly:ok:" + url);
						loadNewUrl(url, 0);

					} catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// The wait dialog and the hidden view set by loadNewUrl are restored here once
					// the page finishes.
					WaitDlg.getWaitDlg().closeWaitDialog();
					webView.setVisibility(View.VISIBLE);
					super.onPageFinished(view, url);
				}

			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					// Shows JavaScript alert() as a native dialog that cannot be cancelled.
					// result.confirm() must be called, or the page script stays blocked.
					AlertDialog.Builder builder = new AlertDialog.Builder(ModifyPrivateAcitivity.this)
							.setTitle("提示")
							.setMessage(message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(android.content.DialogInterface dialog, int which) {
									result.confirm();
								}
							});
					builder.setCancelable(false);
					builder.create();
					builder.show();
					return true;
				}
			});
			System.out.println(url);
			loadNewUrl(url, 0);
			// History is cleared one second later, after the load has started, so that Back does
			// not return to earlier pages.
			webView.postDelayed(new Runnable() {
				public void run() {
					try {
						webView.clearHistory();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads only URLs containing appUpdatePersonal.do and returns true for them; for all other
	 * URLs, or on an exception, it returns false.
	 */
	public boolean webFun(String strurl) {
		boolean bFlag = false;
		try {

			if (strurl.indexOf("appUpdatePersonal.do") != -1) {
				loadNewUrl(strurl, 1);
				bFlag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bFlag;
	}

	/**
	 * Hides the view and shows the wait dialog, then loads only when the app records a login
	 * (bLoginSuccess > 0); otherwise nothing is loaded. The onlylink argument is not read.
	 */
	public void loadNewUrl(String url, int onlylink) {
		try {
			webView.stopLoading();
			webView.setVisibility(View.INVISIBLE);
			WaitDlg.getWaitDlg().ShowWaitDialog(this, "请稍候...", null);

			if (SpeechApp.getInstance().bLoginSuccess > 0) {

				if (!isPersonHost(url)) {
					webView.loadUrl(url);
				} else if (url.indexOf("?") == -1) {
					url = url + "?uid=" + MemDB.getID(this) + "&city=" + MemDB.getCurCity(this) + "&y="
							+ MemDB.getMapposx(this) + "&x=" + MemDB.getMapposy(this) + "&portrait="+headname;
					System.out.println("ly:"+url);
					webView.loadUrl(url);
				} else {
					url = url + "&uid=" + MemDB.getID(this) + "&city=" + MemDB.getCurCity(this) + "&y="
							+ MemDB.getMapposx(this) + "&x=" + MemDB.getMapposy(this) + "&portrait="+headname;
					System.out.println("ly:"+url);
					webView.loadUrl(url);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares hosts case-insensitively. A URL with no host, such as javascript:, gives null and
	 * so counts as not the person host.
	 */
	private boolean isPersonHost(String url) {
		String host = Uri.parse(url).getHost();
		String base = Uri.parse(Config.s_WebPerson).getHost();
		return host != null && base != null && host.equalsIgnoreCase(base);
	}

	/**
	 * Stops and clears the current page before building the WebView again for the profile page.
	 */
	private void commint() {

		try {
			if (webView != null) {
				webView.stopLoading();
				webView.clearHistory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		webwork(Config.s_WebPerson);
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		View headlayout = findViewById(R.id.headlayouthead);
		View headlayout1 = findViewById(R.id.headlayouthead1);
		View backlayout = findViewById(R.id.backlayout);
		View relayoutuser = findViewById(R.id.relayoutuser);
		View headbmp = findViewById(R.id.headbmp);
		head_userinfo = (TextView) findViewById(R.id.head_userinfo);
		headlayout1.setVisibility(View.INVISIBLE);
		headlayout.setVisibility(View.VISIBLE);
		backlayout.setVisibility(View.VISIBLE);
		relayoutuser.setVisibility(View.VISIBLE);
		head_userinfo.setVisibility(View.VISIBLE);
		headbmp.setVisibility(View.INVISIBLE);
		backlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Back();
			}
		});
		head_userinfo.setVisibility(View.INVISIBLE);

		View upheadlayout = findViewById(R.id.upheadlayout);
		// Shows the lyZx choice panel; btcannel hides it again. lyZx is assigned at the end of
		// initView, before any click can happen.
		upheadlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lyZx.getVisibility() == View.GONE) {
					lyZx.setVisibility(View.VISIBLE);
				}
			}
		});

		ivhead = (ImageView) findViewById(R.id.ivhead);

		View btphoto = findViewById(R.id.btphoto);
		btphoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
			}
		});
		

		View btxc = findViewById(R.id.btxc);
		btxc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getXiangChe();
			}
		});
		
		
		View btcannel = findViewById(R.id.btcannel);
		btcannel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (lyZx.getVisibility() == View.VISIBLE) {
					lyZx.setVisibility(View.GONE);
				}

			}
		});
		
		
		lyZx = (LinearLayout) findViewById(R.id.lyZx);

	}

	/**
	 * Uploads the camera photo only if the file named by strPhotoFileName exists. When the camera
	 * is cancelled, no file is written and nothing is sent.
	 */
	public void checkphotodir() {
		File filedir = new File(Interhead.getHeadPhoto());
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		File mTmp = new File(filedir, strPhotoFileName);
		File[] fileArray = filedir.listFiles();
		if (fileArray.length != 0 && mTmp.isFile()) {
			final String path = mTmp.getAbsolutePath();

			// 上传图片
			if (AddDynamicActivity.s_uUpdateBmpList == null) {
				AddDynamicActivity.s_uUpdateBmpList = new ArrayList<String>();
			} else {
				AddDynamicActivity.s_uUpdateBmpList.clear();
			}
			Map<String, String> params = new HashMap<String, String>();
			StringBuffer sbFileTypes = new StringBuffer();
			File file = new File(path);
			ArrayList<File> files = new ArrayList<File>();
			files.add(file);

			String fileName = file.getName();
			sbFileTypes.append(getFileType(fileName));
			params.put("fileTypes", sbFileTypes.toString());
			params.put("method", "upload");

			params.put("member_id", MemDB.getID(ModifyPrivateAcitivity.this));

			// The result of the upload goes to mHandler, which updates the head image on success.
			UploadService uploadService = new UploadService(mHandler, Config.s_UpdateHead);
			uploadService.uploadFileToServer(params, files);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The photo branch runs whatever the resultCode is; checkphotodir's file check covers
		// cancellation. Every other request needs RESULT_OK.
		if (requestCode == PHOTOHRAPH) {
			checkphotodir();
		} else if (resultCode == RESULT_OK) {

			// The picker must return a state extra. Each path in the shared list is uploaded
			// separately, and each upload shows the wait dialog again.
			String result = data.getExtras().getString("state");
			if (result != null && AddDynamicActivity.s_uUpdateBmpList != null) {
				for (int i = 0; i < AddDynamicActivity.s_uUpdateBmpList.size(); i++) {

					String path = AddDynamicActivity.s_uUpdateBmpList.get(i);
					WaitDlg.getWaitDlg().ShowWaitDialog(ModifyPrivateAcitivity.this, "正在发送请稍后！", null);
					headname = "";
					// 上传图片
					Map<String, String> params = new HashMap<String, String>();
					StringBuffer sbFileTypes = new StringBuffer();
					File file = new File(path);
					ArrayList<File> files = new ArrayList<File>();
					files.add(file);

					String fileName = file.getName();
					sbFileTypes.append(getFileType(fileName));
					params.put("fileTypes", sbFileTypes.toString());
					params.put("method", "upload");

					params.put("member_id", MemDB.getID(ModifyPrivateAcitivity.this));

					UploadService uploadService = new UploadService(mHandler, Config.s_UpdateHead);
					uploadService.uploadFileToServer(params, files);
				}
			}
		}

	}

	/**
	 * Returns the extension with its dot, so photo1.jpg gives .jpg. A name without a dot makes
	 * lastIndexOf return -1, and substring then throws.
	 */
	private String getFileType(String fileName) {
		return fileName.substring(fileName.lastIndexOf("."), fileName.length());
	}

	public void hiddenInput(final EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (editText != null && imm != null)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back() always returns true, so the back key is always consumed here and never
			// reaches the default handler.
			if (!Back()) {
				result = super.onKeyDown(keyCode, event);
			}

			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Returns type refreshprivate with an empty jumpurl, so the caller refreshes without jumping
	 * to another page.
	 */
	private boolean Back() {

		Intent intent = new Intent();
		intent.putExtra("type", "refreshprivate");
		intent.putExtra("jumpurl", "");
		setResult(RESULT_OK, intent);
		finish();

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Runs once after onCreate. It moves focus to the head image, shows the stored head picture,
	 * and then starts the profile page through commint().
	 */
	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ivhead != null) {
				ivhead.setFocusable(true);
				ivhead.setFocusableInTouchMode(true);
				ivhead.requestFocus();
				String sHead = MemDB.getPic(ModifyPrivateAcitivity.this);
				System.out.println("ly:headpic:"+sHead);
				ImageUtil.display(sHead, ivhead);
			}

			commint();
		}
	}

}
