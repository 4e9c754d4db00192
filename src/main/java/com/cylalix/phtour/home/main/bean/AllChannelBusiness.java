/*
 * Holds the parsed home channel list response: the Channel list plus message and status strings,
 * with each PRO_* constant naming the JSON key of the same field.
 */
package com.cylalix.phtour.home.main.bean;

import java.util.List;

/**
 * 首页频道列表（link!getHomePageLinkList）；PRO_* 为 JSON 键名
 */
public class AllChannelBusiness {

	public static String PRO_CHANNELBUSINESS = "channelbusiness";
	public static String PRO_MESSAGE = "message";
	public static String PRO_STATUS = "status";
	/**
	 * Null until setChannelbusiness is called.
	 */
	private List<Channel> channelbusiness;
	private String message;
	private String status;

	public List<Channel> getChannelbusiness() {
		return channelbusiness;
	}

	public void setChannelbusiness(List<Channel> channelbusiness) {
		this.channelbusiness = channelbusiness;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
