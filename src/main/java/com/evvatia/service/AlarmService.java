/*
 * Each start launches a thread that fetches the newest push using the stored id. If the push is
 * newer, the thread notifies and records it. Meanwhile the service reschedules itself.
 */
package com.evvatia.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.evvatia.bean.MoneyPushBean;
import com.evvatia.config.Config;
import com.evvatia.db.MemDB;
import com.evvatia.util.PlayNotification;
import com.evvatia.util.UploadInfo;

/**
 * 推送：取最新一条推送消息，比已收到的新就发通知，并记下推送id和时间；每30分钟由AlarmManager再启动一次
 */
public class AlarmService extends Service {
	private static final long INTERVAL = 30 * 60 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				try {
					long lastId = MemDB.getPushID(AlarmService.this);
					String sInfo = new UploadInfo().UrlGet(Config.s_Push, "pushid=" + lastId);
					MoneyPushBean push = new Gson().fromJson(sInfo, MoneyPushBean.class);
					// A null push or one that is not newer is ignored, so repeated polls do not
					// notify twice.
					if (push != null && push.getId() > lastId) {
						new PlayNotification().sendPushSound(AlarmService.this, push, (int) push.getId(), "" + push.getId());
						MemDB.setPushID(AlarmService.this, push.getId());
						MemDB.setPushTime(AlarmService.this, "" + System.currentTimeMillis());
					}
				} catch (Exception e) {
					// A network or JSON failure only skips this round; the next alarm is still set
					// below.
					e.printStackTrace();
				}
			}
		}.start();
		// The same request code and intent are used each time, so the PendingIntent is reused and
		// set replaces the earlier alarm instead of adding another.
		PendingIntent pi = PendingIntent.getService(this, 0, new Intent(this, AlarmService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake a sleeping device; the alarm fires when the device next wakes.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, pi);
		// The system restarts the service after it is killed, and the restart runs onStartCommand,
		// which schedules the next alarm.
		return START_STICKY;
	}
}
