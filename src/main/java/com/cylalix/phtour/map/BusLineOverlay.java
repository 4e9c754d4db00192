/*
 * Draws one bus line's stations as markers and keeps them in mBusStationMarks for removal and
 * framing; titles carry a role prefix plus the station name, and snippets carry the line name.
 */
package com.cylalix.phtour.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一条公交线路的站点画成地图上的标记。mBusStationMarks 里先是途经站（第 2 站到倒数第 2 站），
 * 然后是起点站、终点站：n 个站时第 i 个途经站在 i-1，起点站在 n-2，终点站在 n-1。
 */
public class BusLineOverlay {

	private AMap mAMap;
	private BusLineItem mBusLine;
	public List<Marker> mBusStationMarks = new ArrayList<Marker>();

	public BusLineOverlay(Context context, AMap aMap, BusLineItem busLine) {
		mAMap = aMap;
		mBusLine = busLine;
	}

	public void addToMap() {
		List<BusStationItem> stations = mBusLine.getBusStations();
		// Skips the first and last station, which get their own prefixed markers below.
		for (int i = 1; i < stations.size() - 1; i++) {
			addStation(stations.get(i), "");
		}
		// With one station the loop above runs zero times and only the start marker is added; with
		// none, nothing is added.
		if (stations.size() > 0) {
			addStation(stations.get(0), "起点：");
		}
		if (stations.size() > 1) {
			addStation(stations.get(stations.size() - 1), "终点：");
		}
	}

	private void addStation(BusStationItem station, String prefix) {
		mBusStationMarks.add(mAMap.addMarker(new MarkerOptions()
				.position(new LatLng(station.getLatLonPoint().getLatitude(), station.getLatLonPoint().getLongitude()))
				.title(prefix + station.getBusStationName()).snippet(mBusLine.getBusLineName())));
	}

	public void removeFromMap() {
		for (Marker mark : mBusStationMarks) {
			mark.remove();
		}
		// Clearing lets addToMap run again; calling addToMap twice without this would duplicate
		// every marker.
		mBusStationMarks.clear();
	}

	public void zoomToSpan() {
		AMapUtil.zoomToSpan(mAMap, mBusStationMarks);
	}
}
