/*
 * Stand-in for the AMap search SDK's BusStationItem (a bus stop). The stand-in has no stops, so
 * none is made.
 */
package com.amap.api.services.busline;

public class BusStationItem {

	BusStationItem() {
	}
}
