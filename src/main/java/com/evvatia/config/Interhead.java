/*
 * Static helpers and static screen-size fields: paths in a folder on external storage, a device id
 * with a fallback, UTF-8 URL encoding and decoding, dp conversion and MD5 hex digests.
 */
package com.evvatia.config;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 公共方法：设备号、编码、屏幕尺寸、本地目录
 */
public class Interhead {
	/**
	 * Both stay 0 until getScreen has run with an activity.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	// 新浪微博用户信息（登录前清空）
	public static String sinaUserInfo = null;

	private static String getRoot() {
		// Built on every call; nothing here creates the folder.
		return Environment.getExternalStorageDirectory().getPath() + "/黑龙江旅游/";
	}

	// 启动图目录（以"/"结尾）
	public static String getWaitPic() {
		return getRoot() + "waitpic/";
	}

	// 发布动态的拍照目录
	public static String getPhoto() {
		// Unlike getWaitPic, this has no trailing slash, so callers must add one before a file
		// name.
		return getRoot() + "photo";
	}

	// 头像拍照目录
	public static String getHeadPhoto() {
		return getRoot() + "headphoto";
	}

	/**
	 * 设备号；读不到时用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String sId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw, for example without the phone permission; the catch lets the
			// ANDROID_ID fallback below still run.
			sId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sId == null) {
			sId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null: the result is an empty string when neither id is available.
		return sId == null ? "" : sId;
	}

	// URL编码
	public static String setEncoder(String str) {
		try {
			// Encodes a space as +, so "a b" becomes "a+b"; if encoding fails, the input is
			// returned unchanged.
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}
	}

	// URL解码
	public static String getEncoder(String str) {
		try {
			// Turns + back into a space. A malformed % sequence makes decode throw, and the input
			// is then returned as it is.
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}
	}

	public static void getScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int dip2px(Context context, int dip) {
		// Rounds to the nearest pixel: 5 dip at density 1.5 gives 7.5 + 0.5 = 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// MD5（小写十六进制）
	public static String getMD5Str(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			for (byte x : b) {
				// Masking gives 0 to 255, so each byte prints as exactly two digits, 32 in all; if
				// hashing fails, the result is an empty string.
				sb.append(String.format("%02x", x & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
