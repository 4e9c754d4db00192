/*
 * Registers one NotificationReceiver for ACTION_SHOW_NOTIFICATION on the application context and
 * removes it again. The receiver is static, so a start on any instance does nothing while one is
 * registered, and a stop on any instance unregisters it.
 */
package com.cylalix.phtour.notification;

import android.content.Context;
import android.content.IntentFilter;

/**
 * 通知服务的开关：开启时在应用上下文上注册 NotificationReceiver 收 ACTION_SHOW_NOTIFICATION，
 * 关闭时注销。接收器是静态的，所以每次 new 出来的 ServiceManager 管的是同一个。
 */
public final class ServiceManager {

	private static NotificationReceiver sReceiver;
	private Context context;

	public ServiceManager(Context context) {
		// Start and stop both use the application context, so an instance built from another
		// screen still unregisters the receiver that an earlier instance registered.
		this.context = context.getApplicationContext();
	}

	public void startService() {
		if (sReceiver == null) {
			sReceiver = new NotificationReceiver();
			context.registerReceiver(sReceiver, new IntentFilter(NotificationReceiver.ACTION_SHOW_NOTIFICATION));
		}
	}

	public void stopService() {
		if (sReceiver != null) {
			context.unregisterReceiver(sReceiver);
			sReceiver = null;
		}
	}
}
