/*
 * Stand-in for the AMap search SDK's BusStationItem (a bus stop). The stand-in has no stops, so
 * none is made.
 */
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem {

	private String busStationName;
	private LatLonPoint latLonPoint;

	BusStationItem() {
	}

	public String getBusStationName() {
		return busStationName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
