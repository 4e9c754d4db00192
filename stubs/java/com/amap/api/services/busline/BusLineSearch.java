/*
 * Stand-in for the AMap search SDK's BusLineSearch, with no timetable data here. A search by name
 * in a known city (com.baidu.mapapi.search.core.Place, shared by the map search stand-ins) finds
 * one line of that name, id "<city>:<name>", remembered for this process; a search by id finds
 * such a remembered line. Anything else (empty name, unknown city, unknown id, a later page)
 * gives an empty page. The result reaches the listener on the main thread with code 0.
 */
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineSearch {

	public interface OnBusLineSearchListener {
		void onBusLineSearched(BusLineResult result, int rCode);
	}

	/** 按名称查到过的线路，供按 id 查询 */
	private static final Map<String, BusLineItem> LINES = new HashMap<String, BusLineItem>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BusLineQuery query;
	private OnBusLineSearchListener listener;

	public BusLineSearch(Context context, BusLineQuery query) {
		this.query = query;
	}

	public BusLineQuery getQuery() {
		return query;
	}

	public void setQuery(BusLineQuery query) {
		this.query = query;
	}

	public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusLineAsyn() {
		List<BusLineItem> lines = new ArrayList<BusLineItem>();
		if (query.category == BusLineQuery.SearchType.BY_LINE_NAME && query.query.length() > 0
				&& !Place.find(query.city).isEmpty()) {
			BusLineItem line = new BusLineItem(query.city + ":" + query.query, query.query);
			LINES.put(line.getBusLineId(), line);
			lines.add(line);
		} else if (query.category == BusLineQuery.SearchType.BY_LINE_ID
				&& LINES.containsKey(query.query)) {
			lines.add(LINES.get(query.query));
		}
		int from = Math.min(lines.size(), query.pageNumber * query.pageSize);
		final BusLineResult result = new BusLineResult(query, new ArrayList<BusLineItem>(
				lines.subList(from, Math.min(lines.size(), from + query.pageSize))),
				(lines.size() + query.pageSize - 1) / query.pageSize);
		handler.post(() -> listener.onBusLineSearched(result, 0));
	}
}
