// 替身：微信 SDK 发给微信的请求的基类（com.tencent.mm.sdk.modelbase.BaseReq）。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
