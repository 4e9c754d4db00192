/*
 * Requests live in one static list shared with the manager and the list screen. enqueue appends to
 * it and wakes the worker, and next() blocks until a request with status 0 exists. The single
 * worker thread started in onCreate downloads them one at a time. Each download moves a request
 * from 0 to 1 and then to 2 or 3, tracks progress as a percentage, and ends with a notification
 * keyed by the request id. onDestroy interrupts the worker.
 */
package com.cylalix.phtour.common.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylalix.phtour.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务：一个线程按先后下载 DownloadManager 排进来的请求，每个下完或失败时发一条通知，
 * 点通知发出 DOWNLOAD_NOTIFICATION_CLICKED 广播（主界面收到后打开下载列表）。
 */
public class DownloadService extends Service {

	public static final String SERVICE_DOWNLOAD = "com.cylalix.phtour.common.download.DownloadService";
	public static final String ACTION_NOTIFICATION_CLICKED = "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
	/**
	 * Built on the first getIntent call and reused afterwards.
	 */
	static Intent dIntent;
	/** 本进程的全部下载，按排队先后 */
	static final List<DownloadManager.Request> sRequests = new ArrayList<DownloadManager.Request>();
	private Thread mWorker;

	/** 指明组件的 Intent（隐式的服务 Intent 在 Android 5.0 起不能启动服务） */
	public static Intent getIntent() {
		if (dIntent == null) {
			dIntent = new Intent().setClassName("com.cylalix.phtour", SERVICE_DOWNLOAD);
		}
		return dIntent;
	}

	static synchronized long enqueue(DownloadManager.Request request) {
		// Ids come from the list size plus one, so the first request gets 1 and later ones count
		// up while nothing is removed.
		request.mId = sRequests.size() + 1;
		sRequests.add(request);
		// Wakes the worker if it is waiting in next(). The static synchronized method holds the
		// class lock, which notifyAll requires.
		DownloadService.class.notifyAll();
		return request.mId;
	}

	/** 等到有排队中的请求 */
	private static synchronized DownloadManager.Request next() throws InterruptedException {
		while (true) {
			// Scans from the front, so the oldest waiting request goes first. A request reset to 0
			// after an interruption is picked again before newer ones.
			for (DownloadManager.Request request : sRequests) {
				if (request.mStatus == 0) {
					return request;
				}
			}
			// Releases the class lock while waiting so enqueue can add. After waking, it scans the
			// list again.
			DownloadService.class.wait();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// next() blocks until there is work. An interrupt while waiting throws and
						// ends the thread.
						download(next());
					}
				} catch (InterruptedException e) {
				}
			}
		}, "DownloadService");
		mWorker.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If the worker is waiting, it exits through InterruptedException. If it is downloading,
		// the read loop sees the flag and returns.
		mWorker.interrupt();
	}

	private void download(DownloadManager.Request request) {
		// Set before connecting, so the list shows the request as running while the connection
		// opens.
		request.mStatus = 1;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.mUri.toString()).openConnection();
			// getContentLength gives -1 when the length is unknown. Progress then stays where it
			// is until the end sets it to 100.
			long total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos;
			try {
				// Creates missing parent folders first. If the file can't be opened, the input
				// stream is closed and the error reaches the outer catch, which marks the request
				// failed.
				request.mFile.getParentFile().mkdirs();
				fos = new FileOutputStream(request.mFile);
			} catch (Exception e) {
				is.close();
				throw e;
			}
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			try {
				while ((len = is.read(buffer)) != -1) {
					// 服务停了：放回队列，下次启动时重下
					if (mWorker.isInterrupted()) {
						request.mStatus = 0;
						// Returning here skips the notification; the partial file is closed by the
						// finally block and left on disk.
						return;
					}
					fos.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// Example: 3,000,000 of 12,000,000 bytes gives 25. The multiplication is
						// done in long, so large files don't overflow an int.
						request.mProgress = (int) (done * 100 / total);
					}
				}
			} finally {
				fos.close();
				is.close();
			}
			request.mProgress = 100;
			request.mStatus = 2;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an HTTP error status raised by getInputStream, marks the
			// request failed (3) and still sends a notification.
			request.mStatus = 3;
		}
		Intent clicked = new Intent(ACTION_NOTIFICATION_CLICKED);
		// Limits the click broadcast to the package stamped by the manager.
		clicked.setPackage(request.mPackageName);
		// The request id is both the PendingIntent request code and the notification id, so each
		// download has its own notification and its own click intent.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(DownloadList.getTitle(request))
				.setContentText(request.mStatus == 2 ? "下载完成" : "下载失败")
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(this, (int) request.mId, clicked, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify((int) request.mId, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
