/*
 * Serializable draft of a travel note. The static key names its cache file and is built by init
 * from the stored account.
 */
package com.cylalix.phtour.home.foot;

import com.cylalix.phtour.utils.PreferenceUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 未提交的游记草稿，只存一份，缓存文件名为 key。
 */
public class LocationFoot implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 草稿的缓存文件名，按启动时的账号区分 */
	public static String key;
	private String blogId;
	private String scenicId;
	private String title;
	private List<SendBean> beans;

	/**
	 * PreferenceUtils.init 之后调用。
	 */
	public static void init() {
		// Reads the account only when called, so key is null before init and keeps the old account
		// until init runs again.
		key = "location_foot_" + PreferenceUtils.getInstance().getSettingStr("account", "");
	}

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getScenicId() {
		return scenicId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SendBean> getBeans() {
		return beans;
	}

	public void setBeans(List<SendBean> beans) {
		this.beans = beans;
	}
}
