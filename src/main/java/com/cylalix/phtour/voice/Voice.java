/*
 * Holds one serializable audio item: its URL, ids, name, tab, type, a played-and-cached flag, two
 * texts and playback progress. voiceBaseText is the source that initVoice copies back into the
 * editable voiceSpeakText, and initVoice also sets buffer and speak progress back to 0. id and
 * index both start at -1 until a setter changes them.
 */
package com.cylalix.phtour.voice;

import java.io.Serializable;

public class Voice implements Serializable {
	// Fields
	// ==========================================================================
	private static final long serialVersionUID = -3900538340008159098L;
	// 声音url
	private String url;
	// 声音id
	private String voiceId;
	private String type;
	// 播放过是否缓存
	private boolean isHashSVoice = false;

	private String name;
	private int tab;


	// 播放文本
	private String voiceBaseText;



	/**
	 * This working copy can drift from voiceBaseText through setVoiceSpeakText, until the next
	 * initVoice call replaces it.
	 */
	private String voiceSpeakText;

	private int voiceBufferPercent;
	private int voiceSpeakprogrest;

	// 素材id
	private String id = "-1";

	/**
	 * Starts at -1 and is changed only through setIndex.
	 */
	private int index = -1;

	/**
	 * The parameter order differs from the field order. audioId is stored as voiceId, and id keeps
	 * its default of "-1".
	 */
	public Voice(String voiceBaseText, String voiceSpeakText, String url, String audioId, String name, int tab) {
		this.url = url;
		this.voiceBaseText = voiceBaseText;
		this.voiceSpeakText = voiceSpeakText;
		this.voiceId = audioId;
		this.name = name;
		this.tab = tab;
	}


	/**
	 * Call this before replaying the item. It zeroes speak progress and buffer percent and points
	 * voiceSpeakText back at voiceBaseText.
	 */
	public void initVoice() {
		voiceSpeakprogrest = 0;
		voiceBufferPercent = 0;
		voiceSpeakText = voiceBaseText;
	}

	/**
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *                the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the voiceId
	 */
	public String getVoiceId() {
		return voiceId;
	}

	/**
	 * @param voiceId
	 *                the voiceId to set
	 */
	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *                the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name
	 *                the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the tab
	 */
	public int getTab() {
		return tab;
	}


	/**
	 * @param tab
	 *                the tab to set
	 */
	public void setTab(int tab) {
		this.tab = tab;
	}

	public String getVoiceBaseText() {
		return voiceBaseText;
	}

	public void setVoiceBaseText(String voiceBaseText) {
		this.voiceBaseText = voiceBaseText;
	}

	public String getVoiceSpeakText() {
		return voiceSpeakText;
	}

	public void setVoiceSpeakText(String voiceSpeakText) {
		this.voiceSpeakText = voiceSpeakText;
	}

	public int getVoiceBufferPercent() {
		return voiceBufferPercent;
	}

	public void setVoiceBufferPercent(int voiceBufferPercent) {
		this.voiceBufferPercent = voiceBufferPercent;
	}

	public int getVoiceSpeakprogrest() {
		return voiceSpeakprogrest;
	}

	public void setVoiceSpeakprogrest(int voiceSpeakprogrest) {
		this.voiceSpeakprogrest = voiceSpeakprogrest;
	}

	public boolean isHashSVoice() {
		return isHashSVoice;
	}

	public void setHashSVoice(boolean isHashSVoice) {
		this.isHashSVoice = isHashSVoice;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
