/*
 * Builds a view Intent for a local file, with a MIME type guessed from its extension and a content
 * Uri that grants read access.
 */
package com.cylalix.phtour.utils;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;

public class TourFileUtils {

	/**
	 * 按扩展名取类型，返回打开该文件的 Intent；apk 交给安装程序，不认识的交给任意类型。
	 */
	public static Intent openFile(String filePath) {
		// The extension is lowercased, so "Photo.JPG" looks up "jpg". With no dot, lastIndexOf
		// gives -1 and the whole path is used as the extension.
		String end = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
		String type = "apk".equals(end) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(TourFileProvider.getUri(new File(filePath)), type == null ? "*/*" : type);
		// Without this flag the receiving app could not read the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
