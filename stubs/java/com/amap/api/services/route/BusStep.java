/*
 * Stand-in for the AMap search SDK's BusStep: one leg of a transit route, a bus line ridden
 * (getBusLine) or a walk (getWalk); either may be null.
 */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;

public class BusStep {

	private final BusLineItem busLine;
	private final WalkPath walk;

	BusStep(BusLineItem busLine, WalkPath walk) {
		this.busLine = busLine;
		this.walk = walk;
	}

	public BusLineItem getBusLine() {
		return busLine;
	}

	public WalkPath getWalk() {
		return walk;
	}
}
