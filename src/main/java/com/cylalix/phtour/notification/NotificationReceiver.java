/*
 * Broadcast receiver that builds and posts one auto-cancelling notification for each
 * ACTION_SHOW_NOTIFICATION intent.
 */
package com.cylalix.phtour.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.PreferenceUtils;

/**
 * 收到 ACTION_SHOW_NOTIFICATION 广播时发一条通知：标题、内容取自 notification_title、
 * notification_message，图标取设置项 notification_icon；点通知打开应用。
 * 同一个 notification_id 的通知互相替换。
 */
public class NotificationReceiver extends BroadcastReceiver {

	public static final String ACTION_SHOW_NOTIFICATION = "com.cylalix.phtour.notification.SHOW_NOTIFICATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		// When the extra is missing the tag is null, so all such notifications share tag null and
		// id 0 and replace each other.
		String id = intent.getStringExtra("notification_id");
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// for the launch intent.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(PreferenceUtils.getInstance().getSettingInt("notification_icon", R.drawable.ic_launcher))
				.setContentTitle(intent.getStringExtra("notification_title"))
				.setContentText(intent.getStringExtra("notification_message"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The string id becomes the tag and the numeric id is always 0, so the tag alone tells
		// notifications apart.
		manager.notify(id, 0, notification);
	}
}
