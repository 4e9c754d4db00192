/*
 * Root holder of the parsed city list. The version number has a setter but no getter here, and the
 * areas are kept as a list.
 */
package com.cylalix.phtour.entity;

import java.util.List;

/**
 * 城市列表(city.xml 根)
 */
public class CitylistResp {

	private int version;
	private List<Area> arealist;

	public void setVersion(int version) {
		this.version = version;
	}

	public List<Area> getArealist() {
		return arealist;
	}

	public void setArealist(List<Area> arealist) {
		this.arealist = arealist;
	}

}
