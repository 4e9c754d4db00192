/*
 * Keeps decoded bitmaps in an in-memory map from URL string to soft reference, and separately
 * decodes images from an on-disk cache file that ImageManager locates. Only addCache fills the map
 * and getBitmap reads it. getCacheBitmap never touches the map, so a caller that wants a disk hit
 * remembered must pass the result to addCache itself.
 */
package com.cylalix.phtour.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylalix.wicity.core.manager.ImageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Set;
import java.util.WeakHashMap;

public class ImageUtils {
	/**
	 * Weak keys let an entry drop once its String key is no longer referenced elsewhere, and soft
	 * values let the VM clear bitmaps under memory pressure, so an entry that was put can later
	 * read as missing.
	 */
	private WeakHashMap<String, SoftReference<Bitmap>> mImageCache = new WeakHashMap<String, SoftReference<Bitmap>>();
	private static ImageUtils imageUtils = new ImageUtils();
	private ImageManager imageManager;

	public static ImageUtils getInstance() {
		return imageUtils;
	}

	/**
	 * Returns null both for an unknown href and for one whose bitmap the VM has already cleared.
	 */
	public Bitmap getBitmap(String href) {
		if (mImageCache.containsKey(href)) {
			SoftReference<Bitmap> sr = mImageCache.get(href);
			Bitmap bmp = sr.get();
			if (bmp != null) {
				return bmp;
			}
		}
		return null;
	}

	public void addCache(String url, Bitmap bmp) {
		mImageCache.put(url, new SoftReference<Bitmap>(bmp));
	}

	/**
	 * Recycles every still-live, not-yet-recycled bitmap before clearing the map, so any bitmap
	 * handed out earlier from here is unusable after this call.
	 */
	public void releaseImageAll() {
		if (mImageCache.size() > 0) {
			Set<String> set = mImageCache.keySet();
			for (String key : set) {
				SoftReference<Bitmap> srf = mImageCache.get(key);
				Bitmap tempBitmap = srf.get();
				if (tempBitmap != null && !tempBitmap.isRecycled()) {
					tempBitmap.recycle();
				}
			}

			mImageCache.clear();
		}
	}
	
	public Bitmap getCacheBitmap(final String imgUrl) {
		Bitmap bitmap = null;
		if (imgUrl != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving memory but
			// dropping alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			imageManager = ImageManager.getInstance();
			File f = imageManager.getImageCacheFile(imgUrl);
			if (f.exists()) {
				InputStream fis = null;
				try {
					fis = new BufferedInputStream(new FileInputStream(f));
					bitmap = BitmapFactory.decodeStream(fis, null, options);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return bitmap;
	}
}
