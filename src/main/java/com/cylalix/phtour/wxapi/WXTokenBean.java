/*
 * Holds an access_token and an openid string, exposed only through getters. Both start null.
 */
package com.cylalix.phtour.wxapi;

/**
 * 微信授权返回的access_token
 */
public class WXTokenBean {
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
