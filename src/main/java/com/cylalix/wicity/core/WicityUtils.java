/*
 * Asks the package manager for activities matching the intent with the default category, which is
 * what startActivity resolves against.
 */
package com.cylalix.wicity.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 通用工具
 */
public class WicityUtils {

	/** 有能处理该 Intent 的 Activity 时为true */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
