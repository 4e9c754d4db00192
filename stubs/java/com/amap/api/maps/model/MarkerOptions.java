/*
 * Stand-in for the AMap map SDK's MarkerOptions: what AMap.addMarker makes a Marker from.
 * snippet() is here because Marker.getSnippet reads it.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	float anchorU = 0.5f, anchorV = 1.0f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}
