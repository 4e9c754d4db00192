// 替身：微信 SDK 的授权登录请求（com.tencent.mm.sdk.modelmsg.SendAuth）。
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
