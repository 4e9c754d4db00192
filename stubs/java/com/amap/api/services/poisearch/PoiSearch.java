/*
 * Stand-in for the AMap search SDK's PoiSearch: finds the known places
 * (com.baidu.mapapi.search.core.Place, shared by the map search stand-ins) whose name contains the
 * keyword, in any city, and returns the query's page of them (pages count from 0); no match gives
 * an empty page. The result reaches the listener on the main thread with code 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {

		final String keyword;
		final String ctgr;
		final String city;
		int pageNum;
		int pageSize = 20;

		public Query(String keyword, String ctgr, String city) {
			this.keyword = keyword;
			this.ctgr = ctgr;
			this.city = city;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		List<Place> found = Place.find(query.keyword);
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		for (Place place : found.subList(from, Math.min(found.size(), from + query.pageSize))) {
			pois.add(new PoiItem(place.name, new LatLonPoint(place.latitude, place.longitude),
					place.name, ""));
		}
		final PoiResult result = new PoiResult(query, pois,
				(found.size() + query.pageSize - 1) / query.pageSize);
		handler.post(() -> listener.onPoiSearched(result, 0));
	}
}
