/*
 * Parses a size string such as "14sp" and sets it as the text size with the matching unit.
 */
package com.cylalix.wicity.core;

import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 界面样式
 */
public class TYUiHelper {
	/** 下标即 TypedValue.COMPLEX_UNIT_* */
	private static final List<String> UNITS = Arrays.asList("px", "dp", "sp", "pt", "in", "mm");

	/** 按 "14sp"、"12dp"、"20px" 这样的尺寸设置字号 */
	public static void styleText(TextView tv, String size) {
		// The whole string must match, so "14 sp" leaves the size unchanged. "dip" becomes "dp",
		// whose list index 1 is the dip unit, so "12dp" sets 12 in unit 1.
		Matcher m = Pattern.compile("([\\d.]+)(px|dip|dp|sp|pt|in|mm)").matcher(size);
		if (m.matches()) {
			tv.setTextSize(UNITS.indexOf(m.group(2).replace("dip", "dp")), Float.parseFloat(m.group(1)));
		}
	}
}
