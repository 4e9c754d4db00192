/*
 * Serializable holder for one notice, filled field by field through setters. Every field is a
 * String that stays null until set, and nothing is validated.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

/**
 * 公告项(NoticeListManager 解析)
 */
public class NoticeBean implements Serializable {

	/**
	 * Changing this value makes notices serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String, so no numeric form is assumed for ids here.
	 */
	private String id;
	private String name;
	private String title;
	private String icon;
	private String about;
	private String author;
	private String time;
	private String type;
	private String foreignId;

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

	public void setTitle(String title) {
		this.title = title;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}

}
