/*
 * Builds a new Properties on each call, whose only entry is APPID.
 */
package com.mirono.vooleradio.tencent.api.util;

import java.util.Properties;

/**
 * QQ互联的应用配置
 */
public class Util {

	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APPID", "YOUR_QQ_APP_ID");
		return config;
	}
}
