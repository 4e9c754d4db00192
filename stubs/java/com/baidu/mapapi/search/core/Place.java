/*
 * Part of the stand-ins for the map search services (Baidu geocode/district search, AMap POI,
 * input-tips and bus-line search), which have no online service here: the places they know, the
 * province of Heilongjiang and its thirteen prefecture-level divisions, each with the seat (the
 * province: the middle of its extent) in degrees and the area in square kilometres (public
 * figures, rounded). A name not in this list is not found.
 */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public final class Place {

	public static final Place[] ALL = {
			new Place("黑龙江省", 48.50, 128.10, 473000),
			new Place("哈尔滨市", 45.75, 126.63, 53100),
			new Place("齐齐哈尔市", 47.35, 123.92, 42500),
			new Place("鸡西市", 45.30, 130.97, 22500),
			new Place("鹤岗市", 47.35, 130.30, 14700),
			new Place("双鸭山市", 46.64, 131.16, 22500),
			new Place("大庆市", 46.59, 125.10, 21200),
			new Place("伊春市", 47.73, 128.90, 32800),
			new Place("佳木斯市", 46.80, 130.32, 32700),
			new Place("七台河市", 45.77, 131.00, 6200),
			new Place("牡丹江市", 44.55, 129.63, 38800),
			new Place("黑河市", 50.25, 127.50, 66800),
			new Place("绥化市", 46.65, 126.97, 34900),
			new Place("大兴安岭地区", 50.41, 124.12, 46800) };

	public final String name;
	public final double latitude;
	public final double longitude;
	public final double area;

	private Place(String name, double latitude, double longitude, double area) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.area = area;
	}

	/** 名称含有 key 的地点，按表中顺序；key 为空时没有 */
	public static List<Place> find(String key) {
		List<Place> found = new ArrayList<Place>();
		for (Place place : ALL) {
			if (key != null && key.length() > 0 && place.name.contains(key)) {
				found.add(place);
			}
		}
		return found;
	}
}
