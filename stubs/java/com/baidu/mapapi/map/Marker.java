/*
 * Stand-in for the Baidu map SDK's Marker: the Overlay that BaiduMap.addOverlay makes from
 * MarkerOptions.
 */
package com.baidu.mapapi.map;

public final class Marker extends Overlay {

	Marker(MarkerOptions options) {
		super(options);
	}
}
