/*
 * Fixed latitude and longitude pairs for seven Chinese cities, plus a package-visible map from
 * each city's Chinese name to the same LatLng object.
 */
package com.cylalix.phtour.map;

import com.amap.api.maps.model.LatLng;

import java.util.HashMap;

public class MapConstants {

	static HashMap<String, LatLng> map = new HashMap<String, LatLng>();

	public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);
	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);
	public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174);
	public static final LatLng ZHENGZHOU = new LatLng(34.7466, 113.625367);
	public static final LatLng WUHAN = new LatLng(30.544617, 114.30253);
	public static final LatLng SHENZH = new LatLng(22.547, 114.085947);

	static {
		// Filled once when the class loads, so every lookup sees all seven entries; any other name
		// gets null from map.get.
		map.put("北京", BEIJING);
		map.put("上海", SHANGHAI);
		map.put("成都", CHENGDU);
		map.put("西安", XIAN);
		map.put("郑州", ZHENGZHOU);
		map.put("武汉", WUHAN);
		map.put("深圳", SHENZH);

	}
}
