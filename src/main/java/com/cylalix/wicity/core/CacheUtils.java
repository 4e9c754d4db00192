/*
 * Keeps the app's internal cache directory in a single instance set by init, and deletes a
 * directory's contents recursively.
 */
package com.cylalix.wicity.core;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录
 */
public class CacheUtils {
	private static CacheUtils sInstance;
	private File mCacheDir;

	public static void init(Context context) {
		sInstance = new CacheUtils();
		sInstance.mCacheDir = context.getCacheDir();
	}

	public static CacheUtils getInstance() {
		return sInstance;
	}

	public File getCacheDir() {
		return mCacheDir;
	}

	/** 删除目录下的所有文件（目录本身保留），全部删掉才返回true */
	public boolean removeAllCacheFiles(File dir) {
		boolean ok = true;
		// listFiles gives null for a missing path or a plain file, which counts as success with
		// nothing deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Subdirectories are emptied before their own delete, because delete fails on
					// a non-empty directory. The &= keeps going after a failure but still reports
					// false at the end.
					ok &= removeAllCacheFiles(f);
				}
				ok &= f.delete();
			}
		}
		return ok;
	}
}
