/*
 * Process-wide singleton that stores response strings as files, one per URL, in the directory
 * CacheUtils reports. init must run before getInstance, or getInstance throws. Each file name
 * comes from the URL's hashCode as eight hex digits. A file counts as valid only if it is
 * non-empty and was modified less than five minutes ago. Checking an invalid file deletes it, so
 * validity checks and loads also clean the cache.
 */
package com.cylalix.phtour.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.cylalix.wicity.core.CacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CacheManager extends ContextWrapper {

	private static CacheManager sInstance = null;
	/**
	 * Static, and set by the private constructor, so the directory is fixed by the first init
	 * call.
	 */
	private static File mBaseDir;

	/**
	 * Later calls return the first instance and ignore the context passed in.
	 */
	public static CacheManager init(Context context) {
		if (sInstance == null) {
			sInstance = new CacheManager(context);
		}
		return sInstance;
	}

	public static CacheManager getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("You must init first");
		}
		return sInstance;
	}

	private CacheManager(Context base) {
		super(base);
		mBaseDir = CacheUtils.getInstance().getCacheDir();
	}

	public void cacheFile(String data, String url) {
		// Example: a hashCode of -1 formats as "ffffffff.cache". Two URLs with the same hashCode
		// share one file, and the later write overwrites the earlier one.
		File file = new File(mBaseDir,
				String.format("%08x.cache", url.hashCode()));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Writes with the platform default charset, which inputStream2String also reads with.
			// On any failure the stream is closed and the partial file deleted.
			fos.write(data.getBytes());
			fos.close();
			fos = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			file.delete();
		}
	}

	public File getCacheFile(String url) {
		File file = null;

		// A null or empty url returns null. Otherwise the parent directory is created as a side
		// effect, which cacheFile itself never does.
		if (!TextUtils.isEmpty(url)) {
			file = new File(mBaseDir,
					String.format("%08x.cache", url.hashCode()));
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}

		return file;
	}

	public boolean isFileCached(String url) {
		boolean ret = false;

		File cacheFile = getCacheFile(url);
		if (cacheFile != null) {
			ret = isCacheFileValid(cacheFile);
		}

		return ret;
	}

	public boolean isCacheFileValid(File file) {
		boolean ret = false;

		if (file != null && file.exists()) {
			ret = isCacheFileValidInternal(file);
		}

		return ret;
	}

	private boolean isCacheFileValidInternal(File cacheFile) {
		boolean ret = false;

		long time = cacheFile.lastModified();
		long cur = System.currentTimeMillis();
		// The cache is valid for 5 minutes.
		if (cacheFile.length() > 0 && cur - time < 5 * 60 * 1000) {
			ret = true;
		} else {
			cacheFile.delete();
		}

		return ret;
	}

	public String loadCacheFromUrl(String url) {
		String ret = null;

		File cacheFile = getCacheFile(url);
		if (cacheFile != null && isCacheFileValid(cacheFile)) {
			ret = loadCache(cacheFile);
		}
		return ret;
	}

	/**
	 * A file that has vanished yields null.
	 */
	private String loadCache(File file) {
		String ret = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			ret = inputStream2String(inputStream);
		} catch (FileNotFoundException e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}

		return ret;
	}

	/**
	 * readLine drops line breaks, so cached text comes back as one line joined together. A read
	 * error returns whatever was read before it.
	 */
	String inputStream2String(InputStream is) {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

}
