/*
 * Stand-in for the AMap SDK's DrivingRouteOverlay: a DrivePath shown on the map as RouteOverlay (stand-in)
 * shows any route, by its start and end.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(map, start, end);
	}
}
