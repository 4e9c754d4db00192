// 替身：新浪微博 SDK 的异常（com.sina.weibo.sdk.exception.WeiboException）。
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
