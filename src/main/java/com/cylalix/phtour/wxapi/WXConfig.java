/*
 * Creates the shared IWXAPI with the app id from Config and registers that id. api stays null
 * until regToWx runs, and each call replaces it.
 */
package com.cylalix.phtour.wxapi;

import android.content.Context;

import com.evvatia.config.Config;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信接口：向微信注册本应用
 */
public class WXConfig {
	public static IWXAPI api;

	public static void regToWx(Context context) {
		api = WXAPIFactory.createWXAPI(context, Config.APP_ID);
		api.registerApp(Config.APP_ID);
	}
}
