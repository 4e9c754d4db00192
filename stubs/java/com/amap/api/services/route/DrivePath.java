/*
 * Stand-in for the AMap search SDK's DrivePath: a Path made of DriveSteps.
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends Path {

	private final List<DriveStep> steps;

	DrivePath(List<DriveStep> steps, float distance, long duration) {
		super(distance, duration);
		this.steps = steps;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
