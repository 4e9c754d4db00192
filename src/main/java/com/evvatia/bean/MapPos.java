/*
 * Getter-only record; x and y are kept as strings, so they must be parsed before any numeric use.
 */
package com.evvatia.bean;

/**
 * 景区地图点：x经度，y纬度，isshow为0时不是4A以上景区
 */
public class MapPos {
	private String id;
	private String title;
	private String x;
	private String y;
	private int isshow;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public int getIsshow() {
		return isshow;
	}
}
