/*
 * Stand-in for the AMap search SDK's BusStationSearch: only its listener type, which callers
 * implement; no caller starts a stop search.
 */
package com.amap.api.services.busline;

public class BusStationSearch {

	public interface OnBusStationSearchListener {
		void onBusStationSearched(BusStationResult result, int rCode);
	}

	private BusStationSearch() {
	}
}
