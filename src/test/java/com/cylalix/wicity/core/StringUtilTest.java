/*
 * Pins the input checks and JSON helpers that forms and response parsing depend on, covering both
 * StringUtil classes: the core one and the one under phtour.utils. Each case pairs an accepted
 * value with a near miss that is rejected.
 */
package com.cylalix.wicity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 表单校验和 JSON 解析所依赖的规则
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void inputRules() {
		assertTrue(StringUtil.isNullOrWhitespaces(null));
		assertTrue(StringUtil.isNullOrWhitespaces(" \t"));
		// Unlike isNullOrWhitespaces, isNullOrEmpty counts a single space as not empty.
		assertFalse(StringUtil.isNullOrEmpty(" "));
		// A valid number has 11 digits and starts with 1: ten digits fail, and so does a leading
		// 2.
		assertTrue(StringUtil.isPhoneNOValid("13800000000"));
		assertFalse(StringUtil.isPhoneNOValid("1380000000"));
		assertFalse(StringUtil.isPhoneNOValid("23800000000"));
		// "abc123" (6) passes, "abc12" (5) fails, the 19-character string fails, and a space fails
		// even within range.
		assertTrue(StringUtil.isWordorNum("abc123"));
		assertFalse(StringUtil.isWordorNum("abc12"));
		assertFalse(StringUtil.isWordorNum("abc 123"));
		assertFalse(StringUtil.isWordorNum("abcdefghij123456789"));
		// It returns true when "#" is present and false for Chinese with a digit, so true marks a
		// disallowed character.
		assertTrue(StringUtil.StringFilter("冰雪#"));
		assertFalse(StringUtil.StringFilter("哈尔滨冰雪2"));
		// 两个名字下是同一套规则
		assertTrue(com.cylalix.phtour.utils.StringUtil.isEmailValid("a.b@mail.hlj.cn"));
		assertFalse(com.cylalix.phtour.utils.StringUtil.isEmailValid("a@b"));
		assertFalse(com.cylalix.phtour.utils.StringUtil.isWordorNum("abc"));
	}

	@Test
	public void jsonIsNullSafe() throws Exception {
		// Non-JSON, empty and null input each give null rather than an exception.
		assertNull(DataUtils.stringToJsonObject("<html>"));
		assertNull(DataUtils.stringToJsonObject(""));
		assertNull(DataUtils.stringToJsonObject(null));
		JSONObject json = DataUtils.stringToJsonObject("{\"a\":\"x\",\"b\":null}");
		assertEquals("x", StringUtil.optString(json, "a"));
		// A JSON null, a missing key and a null object all come back as "".
		assertEquals("", StringUtil.optString(json, "b"));
		assertEquals("", StringUtil.optString(json, "c"));
		assertEquals("", StringUtil.optString(null, "a"));
		assertEquals(2, DataUtils.stringToJsonArray("[1,2]").length());
	}
}
