/*
 * Stand-in for the AMap map SDK's Marker: one marker in its map's marker list (made by
 * AMap.addMarker). At most one marker of a map shows its info window; remove() takes the marker
 * off the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> markers;
	private final MarkerOptions options;
	private boolean infoWindowShown;

	/** markers: 所在地图的标记列表 */
	public Marker(List<Marker> markers, MarkerOptions options) {
		this.markers = markers;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void showInfoWindow() {
		for (Marker marker : markers) {
			marker.infoWindowShown = false;
		}
		infoWindowShown = markers.contains(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		markers.remove(this);
	}
}
