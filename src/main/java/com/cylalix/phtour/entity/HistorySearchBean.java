/*
 * Plain holder for one search-history entry: the user id, the searched name and its time. All
 * three are kept as strings and set through setters.
 */
package com.cylalix.phtour.entity;

/**
 * 搜索历史
 */
public class HistorySearchBean {

	private String userid;
	private String name;
	private String time;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
