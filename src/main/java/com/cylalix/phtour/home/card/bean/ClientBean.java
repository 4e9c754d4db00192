/*
 * Mutable holder for client release info, filled through setters. No field is parsed or checked,
 * so clientVer stays 0 and update stays false until set.
 */
package com.cylalix.phtour.home.card.bean;

/**
 * 最新客户端信息（clientInterface!getNewestClientInfo）。
 */
public class ClientBean {

	private int clientVer;
	private String url;
	private String message;
	/**
	 * Is false when never set.
	 */
	private boolean update;
	private String imgurl;

	public int getClientVer() {
		return clientVer;
	}

	public void setClientVer(int clientVer) {
		this.clientVer = clientVer;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** 是否强制升级 */
	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	/** 启动图地址 */
	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
