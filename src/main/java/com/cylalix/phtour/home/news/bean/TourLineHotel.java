/*
 * Holds a hotel attached to a tour line: name, address and description are readable, while id can
 * only be set, not read back.
 */
package com.cylalix.phtour.home.news.bean;

/**
 * 线路酒店
 */
public class TourLineHotel {

	private String id;
	private String name;
	private String address;
	private String about;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

}
