/*
 * Turns an image Uri returned by a picker into a file path. It either reads the path straight from
 * a file Uri or looks up the DATA column of a content Uri.
 */
package com.cylalix.phtour.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选图返回的 Uri 转成文件路径
 */
public class ImageUtils2 {

	/**
	 * file:// 形式的 Uri 直接取路径，其他返回 null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * content:// 形式的 Uri 从媒体库查路径，查不到返回 null
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		String path = null;
		// Asks only for the DATA column and reads just the first row; an empty result leaves path
		// null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Throws IllegalArgumentException if the provider's result has no DATA column.
				path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
