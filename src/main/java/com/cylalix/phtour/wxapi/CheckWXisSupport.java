/*
 * Returns whether WeChat is installed according to IWXAPI.isWXAppInstalled. When it is not, it
 * shows a short toast before returning false.
 */
package com.cylalix.phtour.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 检查是否装有微信
 */
public class CheckWXisSupport {

	public static boolean getIsSupport(IWXAPI api, Context context) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
