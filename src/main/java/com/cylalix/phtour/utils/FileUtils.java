/*
 * Returns the text after the last dot in a name, so "a.tar.gz" gives "gz" and a name ending in a
 * dot gives "".
 */
package com.cylalix.phtour.utils;

import android.text.TextUtils;

public class FileUtils {

	/**
	 * 文件扩展名（不带点），如 "/a/b.jpg" 得 "jpg"；没有扩展名时为 ""
	 */
	public static String getFileFormat(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		return point < 0 ? "" : fileName.substring(point + 1);
	}
}
