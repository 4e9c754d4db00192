/*
 * Chooses a storage folder path: the external storage directory when StorageUtil reports the state
 * "mounted", otherwise the app's internal files directory. The state must equal "mounted" exactly;
 * any other state takes the fallback.
 */
package com.cylalix.phtour.utils;

import android.content.Context;

import com.cylalix.wicity.core.StorageUtil;

import java.io.File;

public class SDCardUtils {

	public static String getSDCardFolder(final Context con) {
		String folderPath = "";
		String sdStatus = StorageUtil.getExternalStorageState();
		File sdDir = null;
		if (sdStatus.equals("mounted")) {
			sdDir = StorageUtil.getExternalStorageDirectory();
			folderPath = sdDir.getAbsolutePath();

		} else {
			File file = con.getFilesDir();
			folderPath = file.getAbsolutePath();
		}
		return folderPath;
	}

	public static boolean SDCard_MOUNTED() {
		String sdStatus = StorageUtil.getExternalStorageState();
		if (sdStatus.equals("mounted")) {
			return true;
		} else {
			return false;
		}
	}
}
