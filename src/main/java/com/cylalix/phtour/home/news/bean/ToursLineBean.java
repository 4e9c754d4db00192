/*
 * Holds one tour line list item: id, name, icon, description, hits, setOffDays and vipprice as
 * Strings, new and hot flags, and the int fields label and from; Serializable, so whole items can
 * be written out by Java serialization.
 */
package com.cylalix.phtour.home.news.bean;

import java.io.Serializable;

/**
 * 线路列表项(ToursLineBeanManager 解析, 以 "bean" 传给详情页)
 */
public class ToursLineBean implements Serializable {

	/**
	 * Fixed so serialized items stay compatible after field-preserving class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;
	private String about;
	private String hits;
	private String setOffDays;// 出发日期
	/**
	 * vipprice is text; no numeric check is made.
	 */
	private String vipprice;
	/**
	 * Flags default to false until set.
	 */
	private boolean isNew;
	private boolean isHot;
	private int label;
	/**
	 * from and label default to 0; this class attaches no meaning to them.
	 */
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

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getSetOffDays() {
		return setOffDays;
	}

	public void setSetOffDays(String setOffDays) {
		this.setOffDays = setOffDays;
	}

	public String getVipprice() {
		return vipprice;
	}

	public void setVipprice(String vipprice) {
		this.vipprice = vipprice;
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
