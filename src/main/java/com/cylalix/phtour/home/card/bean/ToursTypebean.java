/*
 * Serializable entry for one category, filled through setters; type and tab are ints that stay 0
 * when unset.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

/**
 * 分类项(分类组 ToursTypeGroupbean 的元素)
 */
public class ToursTypebean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String icon;
	private int type;
	private int tab;
	private String mIdforeign;// 外链

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	/**
	 * The accessor names keep the field's m prefix, so bean tools take the property name from
	 * getmIdforeign and setmIdforeign.
	 */
	public String getmIdforeign() {
		return mIdforeign;
	}

	public void setmIdforeign(String mIdforeign) {
		this.mIdforeign = mIdforeign;
	}

}
