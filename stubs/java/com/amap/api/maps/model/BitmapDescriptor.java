/*
 * Stand-in for the AMap map SDK's BitmapDescriptor: a marker icon, kept as its drawable resource
 * (nothing is rendered).
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
