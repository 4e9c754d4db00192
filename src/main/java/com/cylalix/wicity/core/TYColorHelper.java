/*
 * Passes the string to Color.parseColor, which throws IllegalArgumentException for a format it
 * does not know.
 */
package com.cylalix.wicity.core;

import android.graphics.Color;

/**
 * 颜色
 */
public class TYColorHelper {

	/** "#RRGGBB" 或 "#AARRGGBB" */
	public static int parseColor(String color) {
		return Color.parseColor(color);
	}
}
