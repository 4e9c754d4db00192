/*
 * Posts a sound-only push notification for a MoneyPushBean and builds its tap action: pushes with
 * an empty URL reopen StartActivity, others open PushWapDetailActivity with the URL, push id and
 * name as extras. The id given to sendPushSound is both the notification id and the PendingIntent
 * request code, so each id keeps its own tap action.
 */
package com.evvatia.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvatia.bean.MoneyPushBean;
import com.evvatia.ui.PushWapDetailActivity;
import com.evvatia.ui.StartActivity;
import com.cylalix.phtour.R;

public class PlayNotification
{

	public Notification sendPushSound(Context context, MoneyPushBean pushBean,
		int id,String pushid)
	{
		final Notification notification = new Notification();
		notification.when = 0;
		notification.tickerText = pushBean.getTitle();
		notification.icon = R.drawable.ic_launcher;
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 在点击之后图标自动删除
		notification.defaults = Notification.DEFAULT_SOUND;// 设置声音
		notification.setLatestEventInfo(context, pushBean.getName(),
			pushBean.getContent(), getIntent(context, pushBean, id,pushid));
		NotificationManager manager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling the same id first removes an earlier notification before the new one is
		// posted.
		manager.cancel(id);
		// 发送通知栏通知到Android系统
		manager.notify(id, notification);
		return notification;
	}

	private PendingIntent getIntent(Context context, MoneyPushBean pushBean,
		int i,String pushid)
	{
		Intent intent;
		System.out.println("hp:pushBean:" + pushBean.getUrl());
		if (pushBean.getUrl().equals(""))
		{
			intent = new Intent(context, StartActivity.class);
		}
		else
		{
			intent = new Intent(context, PushWapDetailActivity.class);
			intent.putExtra("pos", pushBean.getUrl());
			intent.putExtra("push", pushid);
			intent.putExtra("title", pushBean.getName());
		}

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so a reused
		// id carries the new extras.
		PendingIntent pIntent = PendingIntent.getActivity(context, i, intent,
			PendingIntent.FLAG_CANCEL_CURRENT);
		return pIntent;
	}

}
