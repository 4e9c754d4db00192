/*
 * Serializable province record that implements ICity, so it can sit in an area's entry list. It
 * holds a code, name, subtitle and area id, plus a nested ICity list. The area id has a setter but
 * no getter here.
 */
package com.cylalix.phtour.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省份实体(city.xml)
 */
public class Province implements ICity, Serializable {

	private static final long serialVersionUID = 1L;

	private int provinceCode;
	private String provinceName;
	private String subtitle;
	private int areaId;
	private List<ICity> citylist;

	public int getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(int provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public List<ICity> getCitylist() {
		return citylist;
	}

	public void setCitylist(List<ICity> citylist) {
		this.citylist = citylist;
	}

}
