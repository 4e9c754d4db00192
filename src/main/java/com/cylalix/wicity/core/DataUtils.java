/*
 * Wraps the org.json constructors so that any exception while parsing returns null instead.
 * Callers check for null rather than catch.
 */
package com.cylalix.wicity.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 解析入口：文本不是合法的JSON时返回null
 */
public class DataUtils {

	public static JSONObject stringToJsonObject(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONArray stringToJsonArray(String str) {
		try {
			return new JSONArray(str);
		} catch (Exception e) {
			return null;
		}
	}
}
