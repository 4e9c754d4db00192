/*
 * Holds the detail record of one specialty item together with the store that sells it: item texts
 * and price, contact numbers, location, links, and the store's own description and link. All
 * fields are Strings, and every one except store has a getter.
 */
package com.cylalix.phtour.home.news.bean;

/**
 * 特产详情(TourSpecieFoodDetailManager 解析)
 */
public class SpecieFoodDetailBean {

	private String id;
	private String name;
	private String about;
	/**
	 * price is text; nothing here guarantees it parses as a number.
	 */
	private String price;
	private String address;
	/**
	 * Both coordinates share this one string, unlike TourRestaurantBean, which keeps latitude and
	 * longitude as separate doubles.
	 */
	private String lngLat;
	/**
	 * phone and mobilephone are independent fields; either may stay null when it is never set.
	 */
	private String phone;
	private String mobilephone;
	private String baikeUrl;
	private String sinaweiboUrl;
	private String publicAccount;
	/**
	 * store is write-only here, while storeAbout and storeBaikeUrl below can be read.
	 */
	private String store;
	private String storeAbout;
	private String storeBaikeUrl;
	/**
	 * The route text is stored whole, with no parsing.
	 */
	private String trafficRoute;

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

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLngLat() {
		return lngLat;
	}

	public void setLngLat(String lngLat) {
		this.lngLat = lngLat;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getBaikeUrl() {
		return baikeUrl;
	}

	public void setBaikeUrl(String baikeUrl) {
		this.baikeUrl = baikeUrl;
	}

	public String getSinaweiboUrl() {
		return sinaweiboUrl;
	}

	public void setSinaweiboUrl(String sinaweiboUrl) {
		this.sinaweiboUrl = sinaweiboUrl;
	}

	public String getPublicAccount() {
		return publicAccount;
	}

	public void setPublicAccount(String publicAccount) {
		this.publicAccount = publicAccount;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getStoreAbout() {
		return storeAbout;
	}

	public void setStoreAbout(String storeAbout) {
		this.storeAbout = storeAbout;
	}

	public String getStoreBaikeUrl() {
		return storeBaikeUrl;
	}

	public void setStoreBaikeUrl(String storeBaikeUrl) {
		this.storeBaikeUrl = storeBaikeUrl;
	}

	public String getTrafficRoute() {
		return trafficRoute;
	}

	public void setTrafficRoute(String trafficRoute) {
		this.trafficRoute = trafficRoute;
	}

}
