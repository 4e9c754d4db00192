/*
 * Getter-only wrapper around the point list, which is null when nothing has filled it.
 */
package com.evvatia.bean;

import java.util.List;

/**
 * 景区地图点列表
 */
public class MapResultBean {
	private List<MapPos> list;

	public List<MapPos> getList() {
		return list;
	}
}
