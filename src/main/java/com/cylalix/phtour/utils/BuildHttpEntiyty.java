/*
 * Builds a UTF-8 JSON request body by string concatenation, in the shape
 * {"head":{...},"mac":"123","body":{...}}, and wraps it in an Apache StringEntity. The head comes
 * from a header map or from a method/version pair, and falls back to method "022111" with version
 * "1.0". The body comes from a string map, optionally followed by a nested "query" object. Values
 * in body and query pass through JSONObject.quote, while keys and header values are inserted as
 * they are.
 */
package com.cylalix.phtour.utils;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class BuildHttpEntiyty {
	/**
	 * Uses the header map for the head, or the default head when that map is null or empty, and
	 * prints the assembled JSON to standard output before wrapping it.
	 */
	public static HttpEntity bulidEntityByParams(Map<String, String> header,
			Map<String, String> body) {
		StringBuffer sb = new StringBuffer();
		sb.append("{").append("\"head\":{").append(getHeader(header))
				.append("},").append("\"mac\":\"123\",").append("\"body\":")
				.append("{").append(getBody(body)).append("}").append("}");
		// The entity stays null if the caught exception is thrown, so callers can get null back.
		HttpEntity entity = null;
		try {
			System.out.println(sb.toString());

			entity = new StringEntity(sb.toString(), HTTP.UTF_8);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Same envelope, with the head built from method and version by getHeadByMV.
	 */
	public static HttpEntity bulidEntityByParams(String method, String version,
			Map<String, String> body) {

		StringBuffer sb = new StringBuffer();
		sb.append("{")
				.append("\"head\":{")
				.append(getHeadByMV(method, version))
				.append("},")
				.append("\"mac\":\"123\",")
				.append("\"body\":")
				.append("{")
				.append(getBody(body))
				.append("}")
				.append("}");

		HttpEntity entity = null;
		try {
			entity = new StringEntity(sb.toString(), HTTP.UTF_8);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Like the method/version variant, but the body always ends with a "query" object, which is
	 * empty when query is null.
	 */
	public static HttpEntity bulidEntityByParams(String method, String version,
			Map<String, String> body, Map<String, Object> query) {
		StringBuffer sb = new StringBuffer();
		sb.append("{")
				.append("\"head\":{")
				.append(getHeadByMV(method, version)).append("},")
				.append("\"mac\":\"123\",").append("\"body\":").append("{")
				.append(getBody(body, query)).append("}").append("}");

		HttpEntity entity = null;
		try {
			entity = new StringEntity(sb.toString(), HTTP.UTF_8);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return entity;
	}

	// body with String values
	private static String getBody(Map<String, String> bodys) {
		// Example: a map with a→"1" and b→"x" gives "a":"1","b":"x", in the map's iteration order.
		// A null value becomes the quoted string "null".
		if (null != bodys && !bodys.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> body : bodys.entrySet()) {
				sb.append("\"" + body.getKey() + "\":"
						+ JSONObject.quote(String.valueOf(body.getValue())) + ",");
			}
			// Cuts the trailing comma. A null or empty map returns "", so the body becomes {}.
			return sb.substring(0, sb.length() - 1);
		}
		return "";
	}

	// body with String values plus a "query" object
	private static String getBody(Map<String, String> body,
			Map<String, Object> query) {
		// Every body entry ends with a comma, which then separates it from the "query" member that
		// always follows.
		StringBuffer sb = new StringBuffer();
		if (null != body) {
			for (Map.Entry<String, String> entry : body.entrySet()) {
				sb.append("\"" + entry.getKey() + "\":"
						+ JSONObject.quote(entry.getValue().toString()) + ",");
			}
		}
		if (null != query) {
			sb.append("\"query\":").append("{");
			StringBuffer q = new StringBuffer();
			for (Map.Entry<String, Object> entry : query.entrySet()) {
				// Both branches send every query value as a JSON string, so a number 5 becomes
				// "5".
				if (entry.getKey().equals("_id")) {
					q.append("\"" + entry.getKey() + "\":"
							+ JSONObject.quote(entry.getValue().toString()) + ",");
				} else {
					q.append("\"" + entry.getKey() + "\":"
							+ JSONObject.quote(String.valueOf(entry.getValue())) + ",");
				}
			}
			// Drops the trailing comma; a non-null but empty query map yields an empty object.
			sb.append(q.length() > 0 ? q.substring(0, q.length() - 1) : "");
			sb.append("}");
		} else {
			sb.append("\"query\":").append("{").append("}");
		}
		return sb.toString();
	}

	/**
	 * Header entries go out as "key":"value" with no escaping. An empty or null map gives the
	 * default head, not an empty one.
	 */
	static String getHeader(Map<String, String> header) {
		StringBuffer sb = new StringBuffer();
		if (null != header && !header.isEmpty()) {
			for (Map.Entry<String, String> head : header.entrySet()) {
				sb.append("\"" + head.getKey() + "\":\"" + head.getValue()
						+ "\",");
			}
			return sb.substring(0, sb.length() - 1);
		}
		return getHead();
	}

	/**
	 * Cases: both null gives the default head; a null method gives "022111" with the given
	 * version; a null version gives "1.0". For example, ("login", null) gives "method":
	 * "login","version": "1.0".
	 */
	public static String getHeadByMV(String method, String version) {
		if (method == null && version == null) {
			return getHead();
		} else if (method == null && version != null) {
			return "\"method\": \"022111\",\"version\": " + "\"" + version
					+ "\"";
		} else if (method != null && version == null) {
			return "\"method\": " + "\"" + method + "\"," + "\"version\": "
					+ "\"" + "1.0" + "\"";
		} else {
			return "\"method\": " + "\"" + method + "\"," + "\"version\": "
					+ "\"" + version + "\"";
		}
	}

	static String getHead() {
		return "\"method\": \"022111\",\"version\": \"" + "1.0" + "\"";
	}
}
