/*
 * Stand-in for the AMap search SDK's WalkStep: one walking step (instruction, heading, road).
 */
package com.amap.api.services.route;

public class WalkStep {

	private final String instruction;
	private final String orientation;
	private final String road;

	WalkStep(String instruction, String orientation, String road) {
		this.instruction = instruction;
		this.orientation = orientation;
		this.road = road;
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
}
