/*
 * Stand-in for the AMap search SDK's BusStationResult (a page of bus stops). The stand-in has no
 * stop search, so none is made.
 */
package com.amap.api.services.busline;

import java.util.List;

public class BusStationResult {

	private final List<BusStationItem> busStations;
	private final int pageCount;

	BusStationResult(List<BusStationItem> busStations, int pageCount) {
		this.busStations = busStations;
		this.pageCount = pageCount;
	}

	public List<BusStationItem> getBusStations() {
		return busStations;
	}

	public int getPageCount() {
		return pageCount;
	}
}
