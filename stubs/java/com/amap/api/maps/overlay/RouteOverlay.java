/*
 * Stand-in for the AMap SDK's route overlays (base of Bus/Driving/WalkRouteOverlay): shows a
 * planned route on an AMap as a start marker ("起点") and an end marker ("终点"); the stand-in route
 * search plans one straight step between them, so the path adds no further points. zoomToSpan
 * centres the camera between the two and zooms until their larger span fills about four
 * 256-pixel tiles (2^zoom tiles span 360 degrees), at most zoom 19.
 */
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {

	private final AMap map;
	private final LatLng start;
	private final LatLng end;
	private final List<Marker> marks = new ArrayList<Marker>();

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void addToMap() {
		marks.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
		marks.add(map.addMarker(new MarkerOptions().position(end).title("终点")));
	}

	public void removeFromMap() {
		for (Marker mark : marks) {
			mark.remove();
		}
		marks.clear();
	}

	public void zoomToSpan() {
		double span = Math.max(Math.abs(start.latitude - end.latitude),
				Math.abs(start.longitude - end.longitude));
		LatLng centre = new LatLng((start.latitude + end.latitude) / 2,
				(start.longitude + end.longitude) / 2);
		float zoom = (float) Math.min(19, Math.log(4 * 360 / span) / Math.log(2));
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centre, zoom, 0, 0)));
	}
}
