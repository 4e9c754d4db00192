/*
 * Stand-in for the Baidu map SDK's MapPoi: a base-map point of interest passed to
 * OnMapClickListener.onMapPoiClick. The stand-in map has none, so none is ever made.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

	MapPoi() {
	}
}
