/*
 * Wrappers over the system Wi-Fi and connectivity services read connection info and Wi-Fi state,
 * drop a network, and match a hotspot name. They also map the current connection to short numeric
 * string codes. Both code methods first call getWifiState and then check the active network's type
 * and extra info.
 */
package com.cylalix.phtour.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

	/**
	 * 获得wifi连接信息
	 * 
	 * @param context
	 * @return
	 */
	public static WifiInfo getWifiInfo(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo();
	}

	/**
	 * Wifi是否开启
	 * 
	 * @param context
	 * @return Wifi未知：WIFI_STATE_UNKNOWN = 4 正在关闭：WIFI_STATE_DISABLING = 0
	 *         已经关闭：WIFI_STATE_DISABLED = 1 正在打开：WIFI_STATE_ENABLING = 2 已经打开：WIFI_STATE_ENABLED
	 *         = 3
	 */
	public static int getWifiState(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getWifiState();

	}

	public static void DisconnectWifi(Context context, int netId) {
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Disables the configured network id before disconnecting; any exception from either
			// call is swallowed, so failures pass silently.
			wifiManager.disableNetwork(netId);
			wifiManager.disconnect();
		} catch (Exception e) {
		}
	}

	/**
	 * 是否是CMCC热点
	 * 
	 * @param SSID
	 * @return
	 */
	public static boolean isCMCCHotspot(String SSID) {
		// Null fails the second clause. A name equal to CMCC ignoring case matches, as does one
		// containing CMCC after its first character: xCMCC gives true, but CMCC-EDU gives false
		// because indexOf returns 0.
		return !"".equals(SSID)
				&& SSID != null
				&& ("CMCC".equalsIgnoreCase(SSID) || SSID.indexOf("CMCC") > 0);
	}

	public static String getNetType(Context context) {
		String strNetworkType = "";

		int i = getWifiState(context);
		NetworkInfo activeInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// State 3 is WIFI_STATE_ENABLED, and Wi-Fi must also be the active network, so enabled
		// Wi-Fi while on mobile data falls to the APN branch.
		if (i == 3 && activeInfo != null
				&& activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			strNetworkType = "5";
		} else {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conManager.getActiveNetworkInfo();
			if (ni != null) {

				String str = ni.getExtraInfo();
				// On mobile the extra info holds the APN name; CMWAP maps to 2, CMNET to 1, and
				// anything else leaves the empty string.
				if ("CMWAP".equals(str)) {
					strNetworkType = "2";
				} else if ("CMNET".equals(str)) {
					strNetworkType = "1";
				}
			}
		}

		return strNetworkType;
	}
	/**
	 * 连接
	 */
	public static String getSwitchCityNetType(Context context) {
		// Defaults to 0 when no rule matches; both Wi-Fi and CMNET give 1, and CMWAP gives 2.
		String strNetworkType = "0";

		int i = getWifiState(context);
		NetworkInfo activeInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (i == 3 && activeInfo != null
				&& activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			strNetworkType = "1";
		} else {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conManager.getActiveNetworkInfo();
			if (ni != null) {
				String str = ni.getExtraInfo();
				if ("CMWAP".equals(str)) {
					strNetworkType = "2";
				} else if ("CMNET".equals(str)) {
					strNetworkType = "1";
				}
			}
		}

		return strNetworkType;
	}

}
