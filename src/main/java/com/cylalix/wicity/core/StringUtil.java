/*
 * Static string checks: emptiness, phone and password formats by regular expression, a
 * special-character test, and a null-safe JSON string lookup.
 */
package com.cylalix.wicity.core;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * Same as isNullOrEmpty, so a string of spaces is not empty here.
	 */
	public static boolean isEmpty(String str) {
		return isNullOrEmpty(str);
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null、空串或只有空白 */
	public static boolean isNullOrWhitespaces(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 手机号：1开头的11位数字，第二位3-9 */
	public static boolean isPhoneNOValid(String str) {
		// Pattern.matches needs the whole string to match, so a trailing space or a twelfth digit
		// fails.
		return str != null && Pattern.matches("1[3-9]\\d{9}", str);
	}

	/** 密码：6-18位字母或数字 */
	public static boolean isWordorNum(String str) {
		return str != null && Pattern.matches("[A-Za-z0-9]{6,18}", str);
	}

	/** 含字母、数字、汉字以外的字符（特殊字符）时为true */
	public static boolean StringFilter(String str) {
		// str must not be null here. Any single character outside ASCII letters, digits and the
		// listed CJK range, such as a space or an underscore, makes the result true.
		return Pattern.compile("[^A-Za-z0-9\u4e00-\u9fa5]").matcher(str).find();
	}

	/** 空对象、缺少的键或null值都返回"" */
	public static String optString(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		// optString turns a present non-null value into text, so the number 5 comes back as "5".
		return json.optString(key);
	}
}
