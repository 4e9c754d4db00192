/*
 * Stand-in for the AMap search SDK's BusPath: a Path made of BusSteps.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

	private final List<BusStep> steps;

	BusPath(List<BusStep> steps, float distance, long duration) {
		super(distance, duration);
		this.steps = steps;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
