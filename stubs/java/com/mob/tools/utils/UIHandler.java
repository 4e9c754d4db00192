// 替身：MobTools 的主线程消息帮手（com.mob.tools.utils.UIHandler）：把消息交给主线程上的 callback。
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
