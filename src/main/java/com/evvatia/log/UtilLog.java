/*
 * Logs an exception and its stack trace at error level under one tag; the "" + turns a null
 * message into the text null.
 */
package com.evvatia.log;

import android.content.Context;
import android.util.Log;

/**
 * 异常日志
 */
public class UtilLog {
	public static final String TAG = "evvatia";

	public static void ExceptionDealLog(Context context, Exception e) {
		Log.e(TAG, "" + e.getMessage(), e);
	}
}
