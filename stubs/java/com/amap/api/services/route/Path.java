/*
 * Stand-in for the AMap search SDK's Path: a planned route's length (metres) and time (seconds).
 */
package com.amap.api.services.route;

public class Path {

	private final float distance;
	private final long duration;

	Path(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
