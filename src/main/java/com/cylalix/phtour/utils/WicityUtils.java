/*
 * Static helpers for an Android app. They launch this app's browser, rich-text and news screens by
 * explicit class name, and hand videos to an outside player or fall back to a download prompt.
 * They also query installed packages and intent resolution, convert between dip and pixels, and
 * probe network type, preferred APN and platform property files. The only shared state is the
 * class-level density, and every launcher needs a Context that can start activities.
 */
package com.cylalix.phtour.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cylalix.phtour.home.UpdateDownloadDialogActivity;
import com.cylalix.wicity.core.manager.ThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 只放工具类
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class WicityUtils {
	/**
	 * Read once when the class loads, from system display metrics rather than any app context;
	 * dipToPixel and pixelToDip both scale by it.
	 */
	public static final float DENSITY = Resources.getSystem()
			.getDisplayMetrics().density;

	private WicityUtils() {

	}

	public static void openVideo(Context c, String url) {
		openVideo(c, url, null);
	}

	private static final String VIDEOTITLEKEY = "VIDEOTITLE";
	private static String VIDEO_PACKAGENAME = "com.cylalix.videoplayer";

	/**
	 * 播放视频
	 * 
	 * @param c
	 * @param url
	 * @param Videotitle
	 *            视频名称
	 */
	public static void openVideo(Context c, String url, String Videotitle) {
		// The explicit component is only checked for whether it resolves; the intent actually
		// started is the generic view intent built below.
		Intent intent = new Intent();
		ComponentName cn = new ComponentName("com.wwwhty.play",
				"com.wwwhty.play.VideoActivity");
		intent.setComponent(cn);
		if (DialogUtils.isIntentAvailable(c, intent)) {
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse(url);
			intent1.setDataAndType(uri, "video/*");
			intent1.putExtra(VIDEOTITLEKEY, Videotitle);
			c.startActivity(intent1);
		} else {
			// With no matching activity, the download dialog screen opens with the player package
			// location in its downloadUrl extra.
			Intent in = new Intent(c, UpdateDownloadDialogActivity.class);
			in.putExtra("downloadUrl",
					"http://203.0.113.20:8080/upload/play/player.apk");
			c.startActivity(in);
		}
	}

	/**
	 * Check, whether a specific application is installed.
	 * 
	 * @param context
	 *            Application's environment.
	 * @param applicationPackage
	 *            Name of the application's package, which shall be checked.
	 * @return Returns <code>true</code>, if the application is installed.
	 *         Otherwise, it returns <code>false</code>.
	 */
	public static boolean isApplicationInstalled(Context context,
			String applicationPackage) {
		// Check parameters
		if (!TextUtils.isEmpty(applicationPackage)) {
			// Check parameters
			if (context == null) {
				// Thrown only when the package name is non-empty; an empty or null name returns
				// false without touching the context.
				throw new IllegalArgumentException(
						"context may not be null.");
			}

			// Check, if the application is installed
			try {
				context.getPackageManager().getPackageInfo(applicationPackage,
						0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		return false;
	}

	public static boolean isApplicationUpdatable(Context context,
			String applicationPackage, int VersionCode) {
		// Check parameters
		if (!TextUtils.isEmpty(applicationPackage)) {
			// Check parameters
			if (context == null) {
				throw new IllegalArgumentException(
						"context may not be null.");
			}

			// Check, if the application is installed
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(applicationPackage, 0);
				// Strictly lower means updatable: installed 5 against VersionCode 6 gives true,
				// while 6 against 6 gives false, as does a missing package.
				if (packageInfo.versionCode < VersionCode) {
					return true;
				}
				return false;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 转跳到指定的URL
	 * 
	 * @param context
	 * @param url
	 */
	public static void openURL(Context context, String url) {
		openURL(context, url, null);
	}

	/**
	 * 转跳到指定的URL
	 * 
	 * @param context
	 * @param url
	 */
	public static void openURL(Context context, String url, String title) {
		// A null or whitespace-only title becomes the theme's app_name string; an empty URL then
		// shows a toast instead of starting any screen.
		if (com.cylalix.wicity.core.StringUtil.isNullOrWhitespaces(title))
			title = ThemeManager.getInstance().getString("app_name");
		if (com.cylalix.wicity.core.StringUtil.isNullOrEmpty(url)) {
			ToastUtil.showMessage(context, "数据正在录入");
		} else {
			Intent intent = new Intent();
			// The explicit package and class name always target this app's browser screen; URL and
			// title travel in the WAPURL and WAPTITLE extras.
			intent.setClassName("com.cylalix.phtour",
					"com.cylalix.phtour.home.BrowserActivity");
			intent.putExtra("WAPURL", url);
			intent.putExtra("WAPTITLE", title);
			context.startActivity(intent);
		}
	}
	public static void openURLActivity(Context context, String url, String title) {
		// Unlike openURL, only null is replaced, with an empty string, and no app name is
		// substituted, so whitespace titles pass through.
		if(title==null){
			title="";
		}
		if (com.cylalix.wicity.core.StringUtil.isNullOrEmpty(url)) {
			ToastUtil.showMessage(context, "数据正在录入");
		} else {
			Intent intent = new Intent();
			intent.setClassName("com.cylalix.phtour",
					"com.cylalix.phtour.home.BrowserWapActivity");
			intent.putExtra("WAPURL", url);
			intent.putExtra("WAPTITLE", title);
			context.startActivity(intent);
		}
	}

	/**
	 * 图文详情
	 * 
	 * @param context
	 * @param data
	 * @param title
	 */
	public static void openDataURL(Context context, String data, String title) {
		if (com.cylalix.wicity.core.StringUtil.isNullOrWhitespaces(title))
			title = ThemeManager.getInstance().getString("app_name");
		Intent intent = new Intent();
		intent.setClassName("com.cylalix.phtour",
				"com.cylalix.phtour.home.card.TextImgBrowserActivity");
		// The raw data is wrapped in a full-width grey div with 50px text and passed as WAPDATA.
		String img = "<div style=\"width:100%;font-size:50px;color:#808080;vertical-align:text-top;overflow:hidden;\">"
				+ data + "</div>";
		intent.putExtra("WAPDATA", img);
		intent.putExtra("WAPTITLE", title);
		context.startActivity(intent);
	}

	/***
	 * 新闻详情
	 * 
	 * @param context
	 * @param data
	 * @param title
	 */
	public static void openDataText(Context context, String data, String title) {
		if (com.cylalix.wicity.core.StringUtil.isNullOrWhitespaces(title))
			title = ThemeManager.getInstance().getString("app_name");
		Intent intent = new Intent();
		intent.setClassName("com.cylalix.phtour",
				"com.cylalix.phtour.home.card.TextHtmlActivity");
		// This screen reads its text and title under the msg and title keys rather than the
		// WAP-prefixed keys.
		intent.putExtra("msg", data);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static int dipToPixel(int dip) {
		// 调节因子
		float factor=500f/480;
		float adjustDensity = DENSITY * factor;
		return (int) (dip * adjustDensity + 0.5f);
	}

	public static float pixelToDip(float px) {
		float factor=500f/480;
		float adjustDensity = DENSITY * factor;
		// Roughly inverts dipToPixel: 21 pixels at DENSITY 2.0 gives (21 - 0.5) / 2.083, about
		// 9.84 dip.
		return (px - 0.5f) / adjustDensity;
	}

	/**
	 * 是否是由移动网络连接
	 * 
	 * @return
	 */
	public static Boolean isMOBILE(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields false; otherwise the type name is upper-cased so the comparison
		// ignores case.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		String typeName = info.getTypeName();
		if (typeName.toUpperCase().equals("MOBILE")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前APN类型（CMWAP或CMNET）
	 * 
	 * @param context
	 * @return String
	 */
	public static String getAPN(Context context) {
		// Reads the preferred APN row from the telephony carriers provider; in the first row, an
		// exact proxy match gives CMWAP and any other proxy gives CMNET.
		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
		Cursor cr = null;
		try {
			cr = context.getContentResolver().query(uri, null, null, null, null);
			if (cr != null && cr.moveToNext()) {
				String proxy = cr.getString(cr.getColumnIndex("proxy"));
				if (proxy.equals("10.0.0.172"))
					return "CMWAP";
				else
					return "CMNET";
			}
		} catch (Exception e) {

		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		// Reached when there is no cursor or row, or when any exception was thrown, such as from a
		// null proxy; the cursor is closed in finally either way.
		return null;
	}

	/**
	 * 判断该机是否是OMS机器
	 * 
	 * @return boolean
	 */
	public static boolean isOMS() {
		// The stream is opened only to show that one of the property files exists and can be read,
		// then closed at once.
		FileInputStream in = getPropertyStream();
		if (in == null) {
			return false;
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		return true;
	}

	private static FileInputStream getPropertyStream() {
		FileInputStream properties = null;
		try {
			// The first path wins when it exists, and the second is only a fallback; null comes
			// back if neither exists or opening fails, and a returned stream must be closed by the
			// caller.
			File stander = new File("/opl/etc/properties.xml");
			if (stander.exists()) {
				properties = new FileInputStream(new File(
						"/opl/etc/properties.xml"));
			} else {
				File product = new File("/opl/etc/product_properties.xml");
				if (product.exists()) {
					properties = new FileInputStream(new File(
							"/opl/etc/product_properties.xml"));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return properties;
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
