/*
 * Serializable holder for one exhibit entry, filled through setters. All ten fields are Strings,
 * including hits, so counts arrive as text and are not parsed here.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

/**
 * 博物馆展品项
 */
public class TourBwgBean implements Serializable {

	/**
	 * Changing this value makes entries serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;
	private String url;
	/**
	 * Text, not a number; a caller that wants to sort or add counts must parse it and handle
	 * values that are not digits.
	 */
	private String hits;
	private String about;
	private String introduce;
	private String guideWords;
	private String audioId;
	private String szoneId;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getGuideWords() {
		return guideWords;
	}

	public void setGuideWords(String guideWords) {
		this.guideWords = guideWords;
	}

	public String getAudioId() {
		return audioId;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	public String getSzoneId() {
		return szoneId;
	}

	public void setSzoneId(String szoneId) {
		this.szoneId = szoneId;
	}

}
