/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: the status a map takes when it is applied
 * (see MapStatus for unset parts).
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
