// 替身：微信 SDK 的工厂（com.tencent.mm.sdk.openapi.WXAPIFactory）。
// 默认没有装微信：isWXAppInstalled、registerApp、sendReq 都答 false，请求不送出，也没有回应。
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** 仅供测试：当作装了微信（请求算送出，但没有微信会回应） */
	public static boolean wxAppInstalled;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return wxAppInstalled;
			}

			// The appId argument is ignored here, as it is in createWXAPI, and no registration
			// with WeChat takes place.
			public boolean registerApp(String appId) {
				return wxAppInstalled;
			}

			public boolean sendReq(BaseReq req) {
				return wxAppInstalled;
			}
		};
	}
}
