/*
 * Decodes a whole stream into a full-size bitmap with BitmapFactory defaults, without sampling or
 * scaling.
 */
package com.cylalix.wicity.core.cache.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 位图解码
 */
public class BitmapUtils {

	/** 不是图片时返回null */
	public static Bitmap decodeStream(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
}
