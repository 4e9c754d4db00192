/*
 * Immutable, serializable map point. The constructor sets every field once and getters only read
 * them, so the constructor's argument order, with longitude before latitude, is the one place the
 * two can be swapped.
 */
package com.cylalix.phtour.home;

import java.io.Serializable;

/**
 * 地图上的一个点：经度在纬度之前，和各处调用一致。
 */
public class MPoiItem implements Serializable {

	/**
	 * Changing this value makes items serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private int tab;
	private int collectType;
	private String name;
	private double longitude;
	private double latitude;
	private String snippet;
	private int from;

	/**
	 * Arguments are stored without checks, so id, name and snippet may be null.
	 */
	public MPoiItem(String id, int tab, int collectType, String name,
			double longitude, double latitude, String snippet, int from) {
		this.id = id;
		this.tab = tab;
		this.collectType = collectType;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.snippet = snippet;
		this.from = from;
	}

	public String getId() {
		return id;
	}

	public int getTab() {
		return tab;
	}

	public int getCollectType() {
		return collectType;
	}

	public String getName() {
		return name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getSnippet() {
		return snippet;
	}

	public int getFrom() {
		return from;
	}
}
