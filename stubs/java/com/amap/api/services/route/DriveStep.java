/*
 * Stand-in for the AMap search SDK's DriveStep: one driving step (instruction, heading, road,
 * toll road).
 */
package com.amap.api.services.route;

public class DriveStep {

	private final String instruction;
	private final String orientation;
	private final String road;
	private final String tollRoad;

	DriveStep(String instruction, String orientation, String road, String tollRoad) {
		this.instruction = instruction;
		this.orientation = orientation;
		this.road = road;
		this.tollRoad = tollRoad;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getRoad() {
		return road;
	}

	public String getTollRoad() {
		return tollRoad;
	}
}
