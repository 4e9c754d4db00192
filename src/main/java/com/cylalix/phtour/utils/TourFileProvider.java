package com.cylalix.phtour.utils;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * 把下载好的文件以 content:// 只读交给别的程序打开（新系统不许把 file:// 交出去）；
 * 不对外公开，别的程序只能读 Intent 授权给它的那一个文件
 */
public class TourFileProvider extends ContentProvider {

	public static final String AUTHORITY = "com.cylalix.phtour.files";

	/**
	 * Puts the absolute path straight into the Uri path, so openFile can rebuild the same File
	 * from uri.getPath().
	 */
	public static Uri getUri(File file) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).path(file.getAbsolutePath()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Always opens read-only, whatever mode is requested, and throws FileNotFoundException
		// when the path does not exist.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported here; the opening Intent carries the type itself.
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
