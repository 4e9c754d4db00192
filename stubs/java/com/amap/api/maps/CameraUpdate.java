/*
 * Stand-in for the AMap map SDK's CameraUpdate: a new camera position, or a new zoom that keeps
 * the rest of the current one.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

	private final CameraPosition position;
	private final float zoom;

	CameraUpdate(CameraPosition position, float zoom) {
		this.position = position;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		return position != null ? position
				: new CameraPosition(current.target, zoom, current.tilt, current.bearing);
	}
}
