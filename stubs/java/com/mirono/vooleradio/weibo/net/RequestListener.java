// 替身：新浪微博 SDK 旧版的请求回调（com.sina.weibo.sdk.net.RequestListener），本程序把它改放在自己的包里。
package com.mirono.vooleradio.weibo.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
