/*
 * Serializable detail record for one attraction, built up field by field through setters. Most
 * fields are Strings stored exactly as given. Three are ints, tab, ticketPrice and vipPrice, and
 * they read 0 when never set. Nothing is parsed or checked, so lngLat keeps whatever text it is
 * given and a caller must split it.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

/**
 * 景点详情(TourDetailManager 解析, 以 "detailBean" 传递)
 */
public class TourDetailBean implements Serializable {

	/**
	 * Changing this value makes records serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;
	private String type;
	/**
	 * An int, so a record with no value for it reads 0.
	 */
	private int tab;
	private String about;
	private String address;
	private String grade;
	private String introduce;
	private String history;
	private String guideWords;
	/**
	 * One string holds both coordinates; this class does not split or check it.
	 */
	private String lngLat;
	/**
	 * Kept separate from mobilephone; either one can be null while the other is set.
	 */
	private String phone;
	private String mobilephone;
	private String baikeUrl;
	private String sinaweiboUrl;
	private String publicAccount;
	private String svid;
	private String providerSzoneId;
	/**
	 * Free text held apart from the int prices and not linked to them by any check.
	 */
	private String priceAbout;
	private String ticketName;
	private String ticketPriceId;
	/**
	 * An int, so only whole amounts fit; a price that was never set reads as 0, the same as a real
	 * 0.
	 */
	private int ticketPrice;
	/**
	 * Same int form as ticketPrice; this class does not check how the two prices relate.
	 */
	private int vipPrice;
	/**
	 * Each ticket and navigation text field is stored exactly as given, with no trimming or format
	 * check.
	 */
	private String ticketNotice;
	private String ticketNavigation;
	private String toiletNavigation;
	private String trafficRoute;
	/**
	 * Strategy, bus line, drive line, food and shopping texts stay null until their setters run.
	 */
	private String strategy;
	private String busline;
	private String driveline;
	private String cate;
	private String shopping;

	/**
	 * Getters return the stored references directly; Strings cannot change, so readers cannot
	 * alter the record through them.
	 */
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public void setGuideWords(String guideWords) {
		this.guideWords = guideWords;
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

	public String getSvid() {
		return svid;
	}

	public void setSvid(String svid) {
		this.svid = svid;
	}

	public void setProviderSzoneId(String providerSzoneId) {
		this.providerSzoneId = providerSzoneId;
	}

	public String getPriceAbout() {
		return priceAbout;
	}

	public void setPriceAbout(String priceAbout) {
		this.priceAbout = priceAbout;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public void setTicketPriceId(String ticketPriceId) {
		this.ticketPriceId = ticketPriceId;
	}

	/**
	 * Returns 0 for a record whose price was never set.
	 */
	public int getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(int ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public int getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}

	/**
	 * May be null, because nothing defaults the notice text.
	 */
	public String getTicketNotice() {
		return ticketNotice;
	}

	public void setTicketNotice(String ticketNotice) {
		this.ticketNotice = ticketNotice;
	}

	public String getTicketNavigation() {
		return ticketNavigation;
	}

	public void setTicketNavigation(String ticketNavigation) {
		this.ticketNavigation = ticketNavigation;
	}

	public String getToiletNavigation() {
		return toiletNavigation;
	}

	public void setToiletNavigation(String toiletNavigation) {
		this.toiletNavigation = toiletNavigation;
	}

	public void setTrafficRoute(String trafficRoute) {
		this.trafficRoute = trafficRoute;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public String getBusline() {
		return busline;
	}

	public void setBusline(String busline) {
		this.busline = busline;
	}

	public String getDriveline() {
		return driveline;
	}

	public void setDriveline(String driveline) {
		this.driveline = driveline;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getShopping() {
		return shopping;
	}

	public void setShopping(String shopping) {
		this.shopping = shopping;
	}

}
