/*
 * Holds one home channel as parsed from JSON: its tiles as a list of Business items plus id, name,
 * icon and the remark layout style, with PRO_* constants giving each field's key.
 */
package com.cylalix.phtour.home.main.bean;

import java.util.List;

/**
 * 首页频道：一组磁贴（Business）；remark 为频道的排版样式。PRO_* 为 JSON 键名
 */
public class Channel {

	public static String PRO_BUSINESSES = "businesses";
	public static String PRO_CHANNELICON = "channelicon";
	public static String PRO_CHANNELID = "channelid";
	public static String PRO_CHANNELNAME = "channelname";
	public static String PRO_REMARK = "remark";
	/**
	 * Null until setBusinesses is called; the given list is stored without copying.
	 */
	private List<Business> businesses;
	private String channelicon;
	private String channelid;
	private String channelname;
	private String remark;

	public List<Business> getBusinesses() {
		return businesses;
	}

	public void setBusinesses(List<Business> businesses) {
		this.businesses = businesses;
	}

	public void setChannelicon(String channelicon) {
		this.channelicon = channelicon;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	/**
	 * Returned as stored; no style values are checked here.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
