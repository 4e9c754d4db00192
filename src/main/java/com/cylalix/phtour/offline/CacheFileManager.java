/*
 * Chooses the offline download folder once. It is the app's external "offline" folder, or an
 * "offline" folder under internal files when external storage returns null.
 */
package com.cylalix.phtour.offline;

import android.content.Context;

import java.io.File;

/**
 * 离线下载文件的目录：有存储卡时在应用的外部目录下（安装程序读得到），否则在应用私有目录下。
 */
public class CacheFileManager {

	private static File sOfflineDir;

	/**
	 * Must run before getOfflineDir, which returns null until then.
	 */
	public static void init(Context context) {
		sOfflineDir = context.getExternalFilesDir("offline");
		if (sOfflineDir == null) {
			sOfflineDir = new File(context.getFilesDir(), "offline");
		}
		sOfflineDir.mkdirs();
	}

	public static File getOfflineDir() {
		return sOfflineDir;
	}
}
