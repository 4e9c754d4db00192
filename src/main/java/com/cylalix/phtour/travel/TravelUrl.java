/*
 * Holds the server endpoint addresses, all built on one base host, plus small string helpers.
 * encodeParameters turns a map into a UTF-8 form-encoded query string. getFomTime puts a colon
 * into four-character times, and htmlText wraps a value in a colored font tag. Constants that end
 * in "?" expect an encoded query string appended directly after them.
 */
package com.cylalix.phtour.travel;

import com.cylalix.phtour.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class TravelUrl {

	public static final String host = "http://203.0.113.10:2088";
	public static final String getStartCityList = host + "/WirelessCity/CallKeyun!getStartCityList.do";
	public static final String getStartStation = host + "/WirelessCity/CallKeyun!getStartStation.do?";
	public static final String getEndCityList = host + "/WirelessCity/CallKeyun!getEndCityList.do?";
	public static final String getEndStation = host + "/WirelessCity/CallKeyun!getEndStation.do?";
	public static final String search = host + "/WirelessCity/CallKeyun!search.do?";
	public static final String checi = host + "/WirelessCity/Call12580!checi.do?";
	public static final String zhanzhan = host + "/WirelessCity/Call12580!zhanzhan.do?";
	public static final String hangban = host + "/WirelessCity/Call12580!hangban.do?";
	
	 /**
	  * Joins entries in the map's iteration order as key=value pairs separated by '&', with each
	  * side URL-encoded as UTF-8, so {a="x y"} gives "a=x+y". A null map returns null and an empty
	  * map returns "". A null key or value makes URLEncoder throw.
	  */
	 public static String encodeParameters(Map<String, String> params) {
        if (params != null) {
        	
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();

			try {
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
				
				while (iter.hasNext()) {
				    Map.Entry<String, String> entry = iter.next();
					
					encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
					// The separator is added only when another entry follows, so there is never a
					// trailing '&'.
					if (iter.hasNext())
						encodedParams.append('&');
				}
				
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				// UTF-8 is a charset every Java platform must support, so this branch only
				// satisfies the checked exception.
				throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
			}
		}
		return null;
	 }
	 /**
		 * 获取格式化的时间
		 */
		public static String getFomTime(String time) {
			if(!StringUtil.isNullOrEmpty(time)) {
				// Only strings of exactly four characters change, so "0930" becomes "09:30". Null,
				// empty or other lengths are returned as given.
				if(time.length() == 4) {
					String s1 = time.substring(0, 2);
					String s2 = time.substring(2, 4);
					StringBuffer sb = new StringBuffer();
					sb.append(s1).append(":").append(s2);
					time = sb.toString();
				}
			}
			return time;
		}
		/**
		 * For ("red","5") this returns " <font color=\"red\">5</font> " with the surrounding
		 * spaces. A null or empty value is returned unchanged and gets no tag.
		 */
		public static String htmlText(String color,String value) {
			if (value != null && value.length() != 0) {
				return " <font color=\"" + color + "\">" + value + "</font> ";
			} else {
				return value;
			}
		}
		
}
