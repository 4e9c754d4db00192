/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult. No caller asks for a reverse geocode,
 * so the stand-in GeoCoder never makes one.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
