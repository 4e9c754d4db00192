/*
 * Getter-only holder of four string fields with no setters or defaults, so any field missing from
 * the source stays null.
 */
package com.evvatia.bean;

/**
 * 微信统一下单返回
 */
public class WXData {
	private String mch_id;
	private String prepay_id;
	private String nonce_str;
	private String sign;

	public String getMch_id() {
		return mch_id;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public String getSign() {
		return sign;
	}
}
