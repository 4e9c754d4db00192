/*
 * Maps an image URL to a file in the images folder under the app cache directory, named by the
 * LoaderRequest key.
 */
package com.cylalix.wicity.core.manager;

import android.content.Context;

import com.cylalix.wicity.core.cache.loader.LoaderRequest;

import java.io.File;

/**
 * 图片文件缓存：缓存目录下的 images/，文件名为图片地址的摘要
 */
public class ImageManager {
	private static ImageManager sInstance;
	private File mImageDir;

	/**
	 * getInstance returns null until this has run.
	 */
	public static void init(Context context) {
		sInstance = new ImageManager();
		sInstance.mImageDir = new File(context.getCacheDir(), "images");
	}

	public static ImageManager getInstance() {
		return sInstance;
	}

	public File getImageCacheFile(String url) {
		// Only builds the path; it creates neither the folder nor the file.
		return new File(mImageDir, new LoaderRequest(url).getKey());
	}
}
