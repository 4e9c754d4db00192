/*
 * Draws a list of POIs as markers, keeps them for later removal or camera framing, and maps a
 * tapped marker back to its POI position.
 */
package com.cylalix.phtour.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一组兴趣点画成地图上的标记（标题为名称，说明为地址），mPoiMarks 与兴趣点一一对应、顺序相同。
 */
public class PoiOverlay {

	private AMap mAMap;
	private List<PoiItem> mPois;
	public List<Marker> mPoiMarks = new ArrayList<Marker>();

	public PoiOverlay(AMap aMap, List<PoiItem> pois) {
		mAMap = aMap;
		mPois = pois;
	}

	public void addToMap() {
		for (PoiItem poi : mPois) {
			mPoiMarks.add(mAMap.addMarker(new MarkerOptions()
					.position(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()))
					.title(poi.getTitle()).snippet(poi.getSnippet())));
		}
	}

	public void removeFromMap() {
		for (Marker mark : mPoiMarks) {
			mark.remove();
		}
		// After clearing, getPoiIndex returns -1 for old markers, and addToMap can be called
		// again.
		mPoiMarks.clear();
	}

	public void zoomToSpan() {
		AMapUtil.zoomToSpan(mAMap, mPoiMarks);
	}

	/** 标记对应的兴趣点序号，不是本图层的标记时为 -1 */
	public int getPoiIndex(Marker marker) {
		// Index i of the marker list matches index i of mPois only because addToMap adds one
		// marker per POI, in order.
		return mPoiMarks.indexOf(marker);
	}
}
