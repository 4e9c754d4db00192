/*
 * Starts a repeating alarm that launches the message service at once and then every BEAT_TIME, and
 * can cancel it. The pending intent and the service intent are kept in static fields so stopBeat
 * can reuse them.
 */
package com.cylalix.phtour.friends;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cylalix.phtour.utils.ToolHelper;

/**
 * 开始、停止好友消息心跳：一个重复的闹钟，每 BEAT_TIME 启动一次 FriendsMessageService。
 */
public class FriendsMessageGetUtils {
	private static PendingIntent mAlarmSender;
	public static Intent seviceIntent;

	public static void startBeat(Context context) {
		seviceIntent = new Intent(context, FriendsMessageService.class);
		// With request code 0 and flag 0, an existing matching PendingIntent is reused, so
		// repeated starts replace the same alarm instead of adding another.
		mAlarmSender = PendingIntent.getService(context, 0, seviceIntent, 0);
		// The first trigger is now, so the first beat runs at once. The wakeup type fires even
		// while the device sleeps.
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				FriendsMessageService.BEAT_TIME, mAlarmSender);
	}

	/**
	 * 只有本进程里 startBeat 过才有闹钟可取消。
	 */
	public static void stopBeat(Context context) {
		if (mAlarmSender != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(mAlarmSender);
			// Stops a beat that is still in progress, but only if the service is running now.
			if (ToolHelper.isRunning(context, "com.cylalix.phtour.friends.FriendsMessageService")) {
				context.stopService(seviceIntent);
			}
		}
	}
}
