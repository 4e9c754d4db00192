/*
 * Thin static pass-throughs to Environment for the external storage directory and its state
 * string, with no checks of their own.
 */
package com.cylalix.wicity.core;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储
 */
public class StorageUtil {

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}
}
