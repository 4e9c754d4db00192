/*
 * Format checks that run java.util.regex patterns against the whole string, because
 * Pattern.matches needs a full match.
 */
package com.cylalix.phtour.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtils {

	private static final String EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	/** 固定电话：可带区号，或 400/800 号码 */
	private static final String PHONE = "^(0\\d{2,3}-?)?[1-9]\\d{6,7}$|^[48]00-?\\d{3}-?\\d{4}$";
	/**
	 * Eleven digits in total: a 1, then a digit from 3 to 9, then nine more.
	 */
	private static final String MOBILE = "^1[3-9]\\d{9}$";
	private static final String URL = "^(https?|ftp)://\\S+$";

	public static boolean isEmail(String str) {
		return Pattern.matches(EMAIL, str);
	}

	public static boolean isNumeric(String str) {
		return Pattern.matches("^\\d+$", str);
	}

	public static boolean isPhone(String str) {
		return Pattern.matches(PHONE, str);
	}

	/**
	 * 固定电话或手机号码
	 */
	public static boolean isPhoneOrMobile(String str) {
		return isPhone(str) || Pattern.matches(MOBILE, str);
	}

	public static boolean isUrl(String str) {
		return Pattern.matches(URL, str);
	}
}
