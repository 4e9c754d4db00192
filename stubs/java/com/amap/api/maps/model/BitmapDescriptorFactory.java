/*
 * Stand-in for the AMap map SDK's BitmapDescriptorFactory.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
