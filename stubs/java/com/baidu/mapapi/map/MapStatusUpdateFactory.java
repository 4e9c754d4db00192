/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory. newLatLngBounds centres on the box and
 * picks the zoom at which its larger side fills about four 256-pixel tiles (2^zoom tiles span the
 * world's 360 degrees).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		return new MapStatusUpdate(new MapStatus(target, zoom));
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		LatLng ne = bounds.northeast, sw = bounds.southwest;
		double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
		LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
		return new MapStatusUpdate(new MapStatus(centre, (float) (Math.log(4 * 360 / span) / Math.log(2))));
	}
}
