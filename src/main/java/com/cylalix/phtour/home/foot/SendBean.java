/*
 * Serializable record of one uploaded photo entry, which PhotoChooseActivity returns to its caller
 * as an intent extra.
 */
package com.cylalix.phtour.home.foot;

import java.io.Serializable;

public class SendBean implements Serializable {

	private static final long serialVersionUID = 6522412622900357053L;
	private String blogId;
	private String userName;
	private String scenicId;
	private String note;
	private long indx;
	private String imageFilePath;

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getScenicId() {
		return scenicId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Fills in the current time in milliseconds when indx is still 0. The first read therefore
	 * fixes the value, and later reads return the same number.
	 */
	public long getIndx() {
		if (indx == 0) {
			indx = System.currentTimeMillis();
		}
		return indx;
	}

	public void setIndx(long indx) {
		this.indx = indx;
	}

	public String getImagePath() {
		return imageFilePath;
	}

	public void setImagePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}
}
