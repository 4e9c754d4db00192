/*
 * Runs each download on its own thread and writes it into the offline folder, resuming with an
 * HTTP Range header when asked. Every stage is posted through one main-thread Handler as a code,
 * where the task is dropped from mTasks and the matching OfflineDownloadEvent method is called. A
 * completed file is then handed to DownloadUtils.onOpen. Cancelling only raises a flag that the
 * worker checks between reads. Posts run in the order they were made, so start always reaches the
 * listener before progress and the final callback.
 */
package com.cylalix.phtour.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.cylalix.phtour.common.download.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 离线下载：每个任务一个线程，下到 CacheFileManager 的目录，文件名取地址最后一段；
 * 下完后打开文件（升级包交给安装程序）。回调都转到主线程。
 */
public class OfflineDownloadManager {

	private static OfflineDownloadManager sInstance;
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 任务号 → 进行中的任务，只在主线程读写 */
	private SparseArray<DownloadTask> mTasks = new SparseArray<DownloadTask>();

	private OfflineDownloadManager(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the application context of the first caller, so the singleton does not hold on to an
	 * activity.
	 */
	public static OfflineDownloadManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OfflineDownloadManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * @param isResume 为 true 时接着已有的同名文件下
	 */
	public void startDownloadTask(int busId, String url, OfflineDownloadEvent event, boolean isResume) {
		DownloadTask task = new DownloadTask(busId, url, event, isResume);
		// A second task with the same busId replaces the first in the map. The first keeps
		// running, and the identity check in post stops its final callback from removing the newer
		// task.
		mTasks.put(busId, task);
		new Thread(task).start();
	}

	/**
	 * 停掉进行中的任务，任务随后回调 cancal；没有这个任务时什么也不做。
	 */
	public void cancelDownloadTask(int busId) {
		DownloadTask task = mTasks.get(busId);
		if (task != null) {
			// Removing the task here means a later complete or error post finds no map entry to
			// clear; the worker sees the flag on its next read.
			task.cancelled = true;
			mTasks.remove(busId);
		}
	}

	private class DownloadTask implements Runnable {
		final int busId;
		final String url;
		final OfflineDownloadEvent event;
		final boolean isResume;
		volatile boolean cancelled;
		File file;

		DownloadTask(int busId, String url, OfflineDownloadEvent event, boolean isResume) {
			this.busId = busId;
			this.url = url;
			this.event = event;
			this.isResume = isResume;
		}

		@Override
		public void run() {
			// Takes the text after the last '/' as the file name, so ".../pkg/app.apk" is saved as
			// "app.apk" and a URL ending in '/' gives an empty name.
			file = new File(CacheFileManager.getOfflineDir(), url.substring(url.lastIndexOf('/') + 1));
			post(0, 0);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Resumes only when asked and a partial file exists, sending its length as the
				// first byte wanted, for example "bytes=5000-".
				long done = isResume && file.exists() ? file.length() : 0;
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int status = conn.getResponseCode();
				// Any status other than 200 or 206 is reported as an error that carries that
				// status.
				if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
					post(3, status);
					return;
				}
				// 服务器没按 Range 续传时从头下
				if (status == HttpURLConnection.HTTP_OK) {
					done = 0;
				}
				// Content length is the size of the remaining part, so adding the bytes already on
				// disk gives the full size. An unknown length of -1 can leave total at zero or
				// below, and then no progress is posted.
				long total = done + conn.getContentLength();
				InputStream is = conn.getInputStream();
				// Appends only when resuming; otherwise an old file with this name is overwritten.
				FileOutputStream fos = new FileOutputStream(file, done > 0);
				byte[] buffer = new byte[8192];
				int len, percent = -1;
				try {
					while ((len = is.read(buffer)) != -1) {
						if (cancelled) {
							post(4, 0);
							return;
						}
						fos.write(buffer, 0, len);
						done += len;
						// Posts only when the whole percent changes: with total 2048, reaching
						// done 512 posts 25, and further reads that stay under 25% post nothing.
						if (total > 0 && done * 100 / total != percent) {
							percent = (int) (done * 100 / total);
							post(1, percent);
						}
					}
				} finally {
					fos.close();
					is.close();
				}
				// Reached only after the stream hits its end without being cancelled.
				post(2, 0);
			} catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure, including a failed connection, is reported with status -1.
				post(3, -1);
			}
		}

		/** what：0 开始，1 进度，2 完成，3 出错，4 取消 */
		private void post(final int what, final int arg) {
			// Callbacks and map changes move to the main thread here, so the listener never runs
			// on the worker.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 取消后只回调 cancal
					if (cancelled && what != 4) {
						if (what >= 2) {
							event.cancal(busId);
						}
						return;
					}
					// Clears the entry only if it still belongs to this task, so a newer task with
					// the same busId stays tracked.
					if (what >= 2 && mTasks.get(busId) == DownloadTask.this) {
						mTasks.remove(busId);
					}
					switch (what) {
					case 0:
						event.start(busId);
						break;
					case 1:
						event.progress(busId, arg);
						break;
					case 2:
						event.complete(busId);
						DownloadUtils.onOpen(mContext, file.getPath());
						break;
					case 3:
						event.error(busId, arg);
						break;
					case 4:
						event.cancal(busId);
						break;
					}
				}
			});
		}
	}
}
