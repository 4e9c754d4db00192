/*
 * Stand-in for the AMap search SDK's BusLineItem: a bus line by id and name.
 */
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.List;

public class BusLineItem {

	private final String busLineId;
	private final String busLineName;

	BusLineItem(String busLineId, String busLineName) {
		this.busLineId = busLineId;
		this.busLineName = busLineName;
	}

	public String getBusLineId() {
		return busLineId;
	}

	public String getBusLineName() {
		return busLineName;
	}

	/** 替身没有站点数据 */
	public List<BusStationItem> getBusStations() {
		return new ArrayList<BusStationItem>();
	}
}
