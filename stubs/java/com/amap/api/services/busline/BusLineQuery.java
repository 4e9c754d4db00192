/*
 * Stand-in for the AMap search SDK's BusLineQuery: a line name or line id to look up in a city,
 * with the page wanted (pages count from 0).
 */
package com.amap.api.services.busline;

public class BusLineQuery {

	public enum SearchType {
		BY_LINE_ID, BY_LINE_NAME
	}

	final String query;
	final SearchType category;
	final String city;
	int pageNumber;
	int pageSize = 10;

	public BusLineQuery(String query, SearchType category, String city) {
		this.query = query;
		this.category = category;
		this.city = city;
	}

	public SearchType getCategory() {
		return category;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
