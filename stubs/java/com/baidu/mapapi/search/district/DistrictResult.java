/*
 * Stand-in for the Baidu search SDK's DistrictResult: the outline of a division as one closed
 * ring of points (the callers read it as List<LatLng>).
 */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {

	List<LatLng> polylines;

	public List<LatLng> getPolylines() {
		return polylines;
	}
}
