/*
 * Maps each key straight to a file of that name in the directory. get opens a stream on that file
 * and refreshes the file's modification time.
 */
package com.cylalix.wicity.core.cache.disc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 磁盘缓存：目录下一个键一个文件
 */
public class DiskLruCache {
	private final File mDirectory;

	public DiskLruCache(File directory) {
		mDirectory = directory;
	}

	/** 没有该键时返回null */
	public Snapshot get(String key) throws IOException {
		File file = new File(mDirectory, key);
		if (!file.exists()) {
			return null;
		}
		// 读一次即算最近使用
		file.setLastModified(System.currentTimeMillis());
		// The caller owns the opened stream and must close it through the snapshot.
		return new Snapshot(new FileInputStream(file));
	}

	/** 某个键在读取那一刻的内容 */
	public static class Snapshot {
		private final InputStream mIn;

		Snapshot(InputStream in) {
			mIn = in;
		}

		public InputStream getInputStream() {
			return mIn;
		}
	}
}
