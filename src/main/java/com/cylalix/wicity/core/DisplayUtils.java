/*
 * Converts dp to pixels with the system display density, rounding by adding 0.5. For example, 10
 * dp at density 1.5 gives 15.5, which becomes 15.
 */
package com.cylalix.wicity.core;

import android.content.res.Resources;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtils {

	public static int dipToPixel(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
