/*
 * Serializable holder for one media item. The only constructor takes the url, so every instance
 * starts with it, and the other fields stay null until setters fill them.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

/**
 * 景点视频/图片项
 */
public class ToursPlayersBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String url;
	private String bigIcon;
	private String mins;
	private String hits;
	private String sspotId;

	/**
	 * There is no no-argument constructor, so code that needs one to create an instance cannot
	 * build this class.
	 */
	public ToursPlayersBean(String url) {
		this.url = url;
	}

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public void setMins(String mins) {
		this.mins = mins;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public void setSspotId(String sspotId) {
		this.sspotId = sspotId;
	}

}
