/*
 * Builds download requests (source address, description and target file) and enqueues them through
 * the service. Each request is stamped with the package that should receive the notification-click
 * broadcast.
 */
package com.cylalix.phtour.common.download;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 应用自己的下载管理（系统 DownloadManager 的这个构造方法不对应用开放）：
 * enqueue 把请求排进 DownloadService 的队列，由服务依次下载。
 */
public class DownloadManager {

	private String mPackageName;

	/**
	 * @param packageName 下载完成后点通知时，通知广播发给这个包
	 */
	public DownloadManager(ContentResolver resolver, String packageName) {
		mPackageName = packageName;
	}

	/**
	 * @return 下载编号
	 */
	public long enqueue(Request request) {
		// Stamped here so the service can address the click broadcast to the right package.
		request.mPackageName = mPackageName;
		return DownloadService.enqueue(request);
	}

	/**
	 * 一个下载请求；排队后服务在上面记下状态和进度，下载列表据此显示。
	 */
	public static class Request {
		/**
		 * These fields are package-private: the service writes id, status and progress, and the
		 * list screen reads them.
		 */
		final Uri mUri;
		String mDescription;
		File mFile;
		String mPackageName;
		long mId;
		/** 已下载的百分比 */
		int mProgress;
		/** 0 等待，1 下载中，2 完成，3 失败 */
		int mStatus;

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setDescription(String description) {
			mDescription = description;
			return this;
		}

		/**
		 * 存到公共目录 dirType 下的 subPath；subPath 以 "/" 结尾时文件名取地址最后一段。
		 */
		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			// Example: with dir "Download", subPath "app/" and an address ending in x.apk, the
			// file is Download/app/x.apk. With subPath "app/y.apk", it is Download/app/y.apk.
			mFile = subPath.endsWith("/") ? new File(new File(dir, subPath), mUri.getLastPathSegment())
					: new File(dir, subPath);
			return this;
		}
	}
}
