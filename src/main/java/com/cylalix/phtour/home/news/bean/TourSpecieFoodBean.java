/*
 * Holds one specialty item in a list: name, icon, address, hits, price and store as text, new and
 * hot flags, and an int label; Serializable lets whole items be written out by Java serialization.
 */
package com.cylalix.phtour.home.news.bean;

import java.io.Serializable;

/**
 * 特产列表项
 */
public class TourSpecieFoodBean implements Serializable {

	/**
	 * Keeps the serialized form stable across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;
	private String address;
	private String hits;
	private String price;
	private String store;// 商店
	/**
	 * The boolean flags use the isNew()/setNew() and isHot()/setHot() accessor names and default
	 * to false.
	 */
	private boolean isNew;
	private boolean isHot;
	/**
	 * label defaults to 0; its values have no meaning defined here.
	 */
	private int label;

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

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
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

}
