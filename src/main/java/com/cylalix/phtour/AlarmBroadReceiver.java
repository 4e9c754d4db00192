/*
 * Receives the alarm broadcast and starts the floating-window service and the voice service; it
 * keeps no state between broadcasts.
 */
package com.cylalix.phtour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.voice.n.VoiceServiceManagern;

/**
 * 主界面 initRemind 设的闹钟，每5分钟一次：把悬浮窗和语音服务重新拉起来
 * （stopRemind 停掉的正是这两个服务和这个闹钟）。
 */
public class AlarmBroadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each alarm starts both services in turn, and neither start depends on the other's
		// result.
		FloatingWindowServiceManager.getFloatingWindowServiceManager(context).startService();
		new VoiceServiceManagern(context).startService();
	}
}
