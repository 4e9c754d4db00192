/*
 * Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one point of a route to navigate
 * (longitude first, as the SDK takes it). Serializable, as callers put it in a Bundle.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum CoordinateType {
		BD09LL
	}

	private final double longitude;
	private final double latitude;
	private final String name;
	private final String description;
	private final CoordinateType coordinateType;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description,
			CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.description = description;
		this.coordinateType = coordinateType;
	}
}
