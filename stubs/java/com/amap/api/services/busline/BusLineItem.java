/*
 * Stand-in for the AMap search SDK's BusLineItem: a bus line by id and name.
 */
package com.amap.api.services.busline;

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
}
