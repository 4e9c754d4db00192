/*
 * Serializable holder for one audio guide item, filled through setters. guideWord and temp have a
 * single shared setter, so the text always carries the flag passed with it.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

/**
 * 景点语音项(TourVoiceBeanManager 解析, 按语言存入缓存)
 */
public class TourVoiceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// "ch"/"en"/"ru" 前缀加景点ID
	private String audioId;
	private String name;
	private String url;
	private String mins;
	private String size;
	private String hits;
	/**
	 * An int, so it stays 0 when never set.
	 */
	private int tab;
	private String guideWord;
	private boolean temp;// true 为外语解说词

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAudioId() {
		return audioId;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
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

	public void setMins(String mins) {
		this.mins = mins;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public String getGuideWord() {
		return guideWord;
	}

	/**
	 * Takes both values in one call, so replacing the text also resets the flag; for example,
	 * setGuideWord(text, false) clears an earlier true.
	 */
	public void setGuideWord(String guideWord, boolean temp) {
		this.guideWord = guideWord;
		this.temp = temp;
	}

}
