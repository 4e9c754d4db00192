/*
 * Stand-in for the AMap SDK's WalkRouteOverlay: a WalkPath shown on the map as RouteOverlay (stand-in)
 * shows any route, by its start and end.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay extends RouteOverlay {

	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(map, start, end);
	}
}
