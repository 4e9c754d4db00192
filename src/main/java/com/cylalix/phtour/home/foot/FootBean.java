/*
 * Serializable record for one travel note, filled through setters. resultCode, state, ctr,
 * collection and isGood are ints that read 0 when unset, isHot starts false, and the String fields
 * stay null until set.
 */
package com.cylalix.phtour.home.foot;

import com.cylalix.phtour.entity.AdvertisSchema;
import java.io.Serializable;
import java.util.List;

/**
 * 游记(列表项与详情)
 */
public class FootBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCode;
	private String blogId;
	private String blogType;
	private String title;
	private String note;
	private String author;
	private String userName;// 昵称
	/**
	 * Kept as text; no date format is parsed or checked here.
	 */
	private String pubDate;
	private int state;
	private int ctr;
	private int collection;
	/**
	 * An int rather than a boolean, so getIsGood returns the raw code as it was set.
	 */
	private int isGood;
	/**
	 * The accessors are isHot and setHot, so bean tools see this property as hot.
	 */
	private boolean isHot;
	private List<AdvertisSchema> list;// 图片

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getBlogType() {
		return blogType;
	}

	public void setBlogType(String blogType) {
		this.blogType = blogType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCtr(int ctr) {
		this.ctr = ctr;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public int getIsGood() {
		return isGood;
	}

	public void setIsGood(int isGood) {
		this.isGood = isGood;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public List<AdvertisSchema> getList() {
		return list;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getList.
	 */
	public void setList(List<AdvertisSchema> list) {
		this.list = list;
	}

}
