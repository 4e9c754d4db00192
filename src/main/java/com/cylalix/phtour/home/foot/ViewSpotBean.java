/*
 * Plain mutable holder for a spot's id, name and address. Its implicit no-argument constructor and
 * get/set pairs let bean-based JSON parsing fill it by key name.
 */
package com.cylalix.phtour.home.foot;

/**
 * 景点(fastjson 按键名解析)
 */
public class ViewSpotBean {

	private String id;
	private String name;
	private String address;

	public String getId() {
		return id;
	}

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

}
