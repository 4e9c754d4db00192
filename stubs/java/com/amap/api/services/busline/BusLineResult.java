/*
 * Stand-in for the AMap search SDK's BusLineResult: one page of a bus line search, with the query
 * that asked for it (the same object) and the number of pages.
 */
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {

	private final BusLineQuery query;
	private final List<BusLineItem> busLines;
	private final int pageCount;

	BusLineResult(BusLineQuery query, List<BusLineItem> busLines, int pageCount) {
		this.query = query;
		this.busLines = busLines;
		this.pageCount = pageCount;
	}

	public BusLineQuery getQuery() {
		return query;
	}

	public List<BusLineItem> getBusLines() {
		return busLines;
	}

	public int getPageCount() {
		return pageCount;
	}
}
