/*
 * A debug-log gate: d writes to android.util.Log only while the static flag is on. The flag starts
 * on, and init replaces it and ignores the context.
 */
package com.cylalix.wicity.core;

import android.content.Context;

/**
 * 日志开关：init 时关闭则不输出
 */
public class Log {
	private static boolean sDebug = true;

	public static void init(Context context, boolean debug) {
		sDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			android.util.Log.d(tag, msg);
		}
	}
}
