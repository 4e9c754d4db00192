// 替身：微信 SDK 的接口（com.tencent.mm.sdk.openapi.IWXAPI），由 WXAPIFactory 给出。
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The SDK's interface also has handleIntent, which passes WeChat's replies to the app; it is
 * absent here.
 */
public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
