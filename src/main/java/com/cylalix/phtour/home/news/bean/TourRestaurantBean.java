/*
 * Holds one restaurant list item with text fields for id, name, address, average price,
 * categories, regions, hits and photo URL, plus numeric coordinates; being Serializable, whole
 * items can be placed in a Bundle or Intent.
 */
package com.cylalix.phtour.home.news.bean;

import java.io.Serializable;

/**
 * 餐馆列表项; 经纬度为 double, 未给出时为 0
 */
public class TourRestaurantBean implements Serializable {

	/**
	 * Fixed version id, so serialized items stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String business_id;
	private String name;
	private String address;
	private String avg_price;// 人均价格
	private String cotegories;
	/**
	 * regions can be set but not read back.
	 */
	private String regions;
	private String hits;
	private String s_photo_url;
	/**
	 * A true position at 0,0 cannot be told apart from an unset one, so check both values before
	 * placing a map marker.
	 */
	private double latitude;
	private double longitude;

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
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

	public String getAvg_price() {
		return avg_price;
	}

	public void setAvg_price(String avg_price) {
		this.avg_price = avg_price;
	}

	public String getCotegories() {
		return cotegories;
	}

	public void setCotegories(String cotegories) {
		this.cotegories = cotegories;
	}

	public void setRegions(String regions) {
		this.regions = regions;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getS_photo_url() {
		return s_photo_url;
	}

	public void setS_photo_url(String s_photo_url) {
		this.s_photo_url = s_photo_url;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
