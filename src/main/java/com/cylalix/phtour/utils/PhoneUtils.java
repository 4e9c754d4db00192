/*
 * Reads device details: the IMEI wrapped in PhoneInfo, the display size in pixels, and a
 * browser-style user-agent string built from the Android release, the model and the build id.
 */
package com.cylalix.phtour.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 手机信息
 */
public class PhoneUtils {

	/**
	 * The IMEI can only be set inside PhoneUtils; outside code can read it but not change it.
	 */
	public static class PhoneInfo {
		private String imei;

		public String getImei() {
			return imei;
		}
	}

	/**
	 * 设备号（IMEI），取不到时为 ""
	 */
	public static PhoneInfo getPhoneInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneInfo info = new PhoneInfo();
		info.imei = tm.getDeviceId();
		if (info.imei == null) {
			info.imei = "";
		}
		return info;
	}

	/**
	 * 屏幕宽、高（像素）
	 */
	public static int[] getDisplayScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Index 0 holds the width and index 1 the height.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 浏览器用的完整 UA
	 */
	public static String getLongUA() {
		// Only the release, model and build id vary; the rest of the string is fixed.
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE
				+ "; zh-cn; " + Build.MODEL + " Build/" + Build.ID
				+ ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	}
}
