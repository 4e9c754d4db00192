/*
 * Stand-in for the AMap search SDK's RouteResult: a route plan's start and target.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {

	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;

	RouteResult(RouteSearch.FromAndTo fromAndTo) {
		startPos = fromAndTo.from;
		targetPos = fromAndTo.to;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
