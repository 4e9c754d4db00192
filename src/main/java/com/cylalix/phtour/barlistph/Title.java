/*
 * Serializable holder for a name and an area id. Both start null and change only through the
 * setters.
 */
package com.cylalix.phtour.barlistph;

import java.io.Serializable;

/**
 * 名称与区域ID(省份, 城市的父类)
 */
public class Title implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String areaId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

}
