/*
 * Serializable holder for one favourite item, filled field by field through setters after
 * construction. The from value is fixed by the constructor and has no setter. Every other field
 * stays null until its setter runs. Values such as grade, hits and price are kept as strings,
 * exactly as the caller supplies them, and nothing in the class parses or checks them.
 */
package com.cylalix.phtour.user.bean;

import java.io.Serializable;

/**
 * 收藏项; from 为收藏类型
 */
public class Favor implements Serializable {

	/**
	 * A fixed serial version lets stored copies still be read after compatible changes to the
	 * field list; changing it makes existing serialized favourites unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor, so a favourite cannot change its type after creation.
	 */
	private int from;
	private String id;
	private String collectId;
	private String name;
	private String icon;
	private String about;
	private String address;
	private String grade;
	private String pleasedGrade;
	private String hits;
	private String keywords;
	private String price;
	private String store;
	private String setOffDays;
	private String url;
	private String tab;
	private String operateType;
	private String sspotId;
	private String szoneId;
	private String szoneName;

	/**
	 * Only the type is required up front; a Favor built here has every string field null, so
	 * readers must handle null values.
	 */
	public Favor(int from) {
		this.from = from;
	}

	public int getFrom() {
		return from;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setPleasedGrade(String pleasedGrade) {
		this.pleasedGrade = pleasedGrade;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public void setSetOffDays(String setOffDays) {
		this.setOffDays = setOffDays;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTab() {
		return tab;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getSspotId() {
		return sspotId;
	}

	public void setSspotId(String sspotId) {
		this.sspotId = sspotId;
	}

	public String getSzoneId() {
		return szoneId;
	}

	public void setSzoneId(String szoneId) {
		this.szoneId = szoneId;
	}

	public String getSzoneName() {
		return szoneName;
	}

	public void setSzoneName(String szoneName) {
		this.szoneName = szoneName;
	}

}
