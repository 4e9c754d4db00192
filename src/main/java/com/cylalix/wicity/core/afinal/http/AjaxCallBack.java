package com.cylalix.wicity.core.afinal.http;

/**
 * 请求回调，全部在主线程调用；子类只覆写需要的方法
 */
public abstract class AjaxCallBack<T> {
	/** 是否回调 onLoading */
	private boolean mProgress = true;
	/** onLoading 的最小间隔，毫秒 */
	private int mRate = 1000;

	public boolean isProgress() {
		return mProgress;
	}

	public int getRate() {
		return mRate;
	}

	/** 设置是否回调 onLoading 以及回调间隔（毫秒） */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		mProgress = progress;
		mRate = rate;
		return this;
	}

	public void onStart() {
	}

	/** count 总字节数（未知时为-1），current 已收到的字节数 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** HTTP 错误时 t 为 HttpResponseException、errorNo 为状态码；连不上或超时 t 为 ConnectException */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
