/*
 * Holds one quick-search hit with fields for both tour lines and sights; isline says which kind it
 * is, and any field never set stays null, 0 or false.
 */
package com.cylalix.phtour.home.main.bean;

/**
 * 首页快速搜索的一条结果：线路（isline）或景点
 */
public class SearchBean {

	private String about;
	private String address;
	/**
	 * Stays 0 when unset, so a real distance of 0 looks the same as a missing one.
	 */
	private long distance;
	/**
	 * from, label and tab are plain ints that default to 0; this class gives them no meaning.
	 */
	private int from;
	private String hits;
	private String icon;
	private String id;
	/**
	 * isHot and isNew are strings here and have setters only, unlike the boolean flags of
	 * TourSpecieFoodBean and ToursLineBean.
	 */
	private String isHot;
	private String isNew;
	/**
	 * Read through isIsline below, the bean accessor name for a boolean field called isline.
	 */
	private boolean isline;
	private String keywords;
	private int label;
	/**
	 * Both coordinates live in this one string; its format is not checked here.
	 */
	private String lngLat;
	private String name;
	private String provider;
	private String setOffDays;
	private int tab;
	private String vipprice;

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

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public boolean isIsline() {
		return isline;
	}

	public void setIsline(boolean isline) {
		this.isline = isline;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public String getLngLat() {
		return lngLat;
	}

	public void setLngLat(String lngLat) {
		this.lngLat = lngLat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getSetOffDays() {
		return setOffDays;
	}

	public void setSetOffDays(String setOffDays) {
		this.setOffDays = setOffDays;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public String getVipprice() {
		return vipprice;
	}

	public void setVipprice(String vipprice) {
		this.vipprice = vipprice;
	}
}
