/*
 * Inherits the shared string helpers and adds an e-mail check that returns false for null and
 * needs at least one dot in the domain.
 */
package com.cylalix.phtour.utils;

import java.util.regex.Pattern;

/**
 * 与 com.cylalix.wicity.core.StringUtil 同一套字符串工具，另加邮箱校验
 */
public class StringUtil extends com.cylalix.wicity.core.StringUtil {

	public static boolean isEmailValid(String str) {
		return str != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", str);
	}
}
