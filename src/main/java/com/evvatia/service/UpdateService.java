package com.evvatia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.cylalix.phtour.utils.TourFileProvider;

/**
 * 下载新版安装包（extra：app_name、downLoadUrl），下完打开安装界面
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("app_name");
		final String downLoadUrl = intent.getStringExtra("downLoadUrl");
		new Thread() {
			public void run() {
				try {
					File apk = new File(getExternalCacheDir(), appName + ".apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(downLoadUrl).openConnection();
					try {
						InputStream is = conn.getInputStream();
						try {
							FileOutputStream fos = new FileOutputStream(apk);
							try {
								byte[] buf = new byte[8192];
								int n;
								while ((n = is.read(buf)) != -1) {
									fos.write(buf, 0, n);
								}
							} finally {
								fos.close();
							}
						} finally {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
					// 安装
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(TourFileProvider.getUri(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
