/*
 * Data holder for one area in the city list: its id, its name, a directcityhide text, and the
 * entries under it. The entries are typed by the ICity interface, so provinces and cities can
 * share one list.
 */
package com.cylalix.phtour.entity;

import java.util.List;

/**
 * 区域实体(city.xml): 下属省份或直辖城市
 */
public class Area {

	/**
	 * This field is public as well as reachable through the getter and setter, so it can also be
	 * written directly.
	 */
	public int areaid;
	private String areaname;
	private String directcityhide;
	private List<ICity> provincecitylist;

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getDirectcityhide() {
		return directcityhide;
	}

	public void setDirectcityhide(String directcityhide) {
		this.directcityhide = directcityhide;
	}

	public List<ICity> getProvincecitylist() {
		return provincecitylist;
	}

	public void setProvincecitylist(List<ICity> provincecitylist) {
		this.provincecitylist = provincecitylist;
	}

}
