/*
 * Serializable wrapper around a list of map points.
 */
package com.cylalix.phtour.home;

import java.io.Serializable;
import java.util.List;

/**
 * 存进缓存文件 "map.list" 的地图点列表。
 */
public class MapList implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<MPoiItem> list;

	public MapList(List<MPoiItem> list) {
		this.list = list;
	}

	public List<MPoiItem> getList() {
		return list;
	}

	/**
	 * 一个列表里的点属于同一类，取第一个点的收藏类型；空列表为0。
	 */
	public int getCollectType() {
		// A null or empty list gives 0; otherwise only the first item is read, so a list with
		// collect types 3 and 5 gives 3.
		if (list == null || list.isEmpty()) {
			return 0;
		}
		return list.get(0).getCollectType();
	}
}
