// 替身：QQ 互联 SDK 的结果回调（com.tencent.tauth.IUiListener）。
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
