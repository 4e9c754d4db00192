/*
 * Looks up a request's key in the disk cache and wraps the resulting snapshot so its stream can be
 * handed on.
 */
package com.cylalix.wicity.core.cache.loader;

import com.cylalix.wicity.core.cache.disc.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从磁盘缓存读取
 */
public class DiskLoader {
	private final DiskLruCache mCache;

	public DiskLoader(DiskLruCache cache) {
		mCache = cache;
	}

	/** 没有缓存时返回null */
	public DiskLruCache.Snapshot getSnapshot(LoaderRequest request) throws IOException {
		return mCache.get(request.getKey());
	}

	public static class DiskInputSupplier {
		private final DiskLruCache.Snapshot mSnapshot;

		public DiskInputSupplier(LoaderRequest request, DiskLruCache.Snapshot snapshot) {
			mSnapshot = snapshot;
		}

		/**
		 * Returns the snapshot's stream as it is; closing it is left to the caller.
		 */
		public InputStream getInput() {
			return mSnapshot.getInputStream();
		}
	}
}
