/*
 * Serializable list entry for one attraction, filled through setters and read through getters.
 * Fields are stored as given: distance is a long, and tab, label, from and szoneType are ints that
 * read 0 when unset, while isNew and isHot start false.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

/**
 * 景点列表项(ToursItemBeanManager 解析, 以 "bean" 传给详情页)
 */
public class ToursItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;
	private String address;
	private long distance;// 距离
	/**
	 * Text rather than a number; callers must parse it before any arithmetic.
	 */
	private String hits;
	private String keywords;
	private String lngLat;// "经度,纬度"
	private String pleasedGrade;
	private int szoneType;
	private int tab;// 布局: 2 为博物馆
	/**
	 * The accessors are isNew and setNew, so bean-convention tools see this property as new, not
	 * isNew.
	 */
	private boolean isNew;
	/**
	 * Likewise, isHot and setHot expose the property as hot.
	 */
	private boolean isHot;
	private int label;
	private int from;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getDistance() {
		return distance;
	}

	/**
	 * No unit or range is checked, so negative values are stored as given.
	 */
	public void setDistance(long distance) {
		this.distance = distance;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getLngLat() {
		return lngLat;
	}

	/**
	 * Stored as one string; a caller reading coordinates must split it at the comma and parse both
	 * parts.
	 */
	public void setLngLat(String lngLat) {
		this.lngLat = lngLat;
	}

	public void setPleasedGrade(String pleasedGrade) {
		this.pleasedGrade = pleasedGrade;
	}

	public void setSzoneType(int szoneType) {
		this.szoneType = szoneType;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

}
