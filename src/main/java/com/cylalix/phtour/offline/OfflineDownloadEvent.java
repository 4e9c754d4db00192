package com.cylalix.phtour.offline;

/**
 * 离线下载任务的回调，都在主线程；busId 为任务号。
 */
public interface OfflineDownloadEvent {

	void start(int busId);

	/** @param speed 已下载的百分比 */
	void progress(int busId, int speed);

	/** @param status HTTP 状态码，连不上或读写出错为 -1 */
	void error(int busId, int status);

	void complete(int busId);

	void cancal(int busId);
}
