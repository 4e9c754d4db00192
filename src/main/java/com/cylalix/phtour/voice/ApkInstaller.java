/*
 * Copies a named asset byte for byte to a file of the same name at the root of external storage,
 * then passes that path to DownloadUtils.onOpen. Any exception while opening or copying is
 * printed, returns false and skips the open step. Both streams are closed in finally, whichever
 * way the copy ends.
 */
package com.cylalix.phtour.voice;

import android.content.Context;
import android.os.Environment;

import com.cylalix.phtour.common.download.DownloadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 安装 assets 里带的 apk：先拷到存储卡，再交给安装程序。
 */
public class ApkInstaller {

	/**
	 * @return 拷贝并打开安装界面后为 true，assets 里没有或拷贝失败为 false
	 */
	public static boolean installFromAssets(Context context, String assetsApk) {
		// The asset name is used as the path, so a name containing folders needs those folders to
		// already exist.
		File file = new File(Environment.getExternalStorageDirectory(), assetsApk);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(assetsApk);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// The copy runs in 8 KB chunks until read returns -1 at the end of the stream.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			// Closing here makes a failing close count as a failure. The finally block then closes
			// again and ignores any IOException.
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}
		DownloadUtils.onOpen(context, file.getPath());
		return true;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
