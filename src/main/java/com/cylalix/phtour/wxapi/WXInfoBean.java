/*
 * Holds a nickname and a head image URL, readable only through getters. Both start null.
 */
package com.cylalix.phtour.wxapi;

/**
 * 微信用户信息
 */
public class WXInfoBean {
	private String nickname;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
