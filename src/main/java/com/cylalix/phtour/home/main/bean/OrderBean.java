/*
 * Holds one order from the "orderList" array. OrderBeanManager copies every field as raw text from
 * the JSON key with the same upper-case name, so amount, count and time are never parsed or
 * checked here.
 */
package com.cylalix.phtour.home.main.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {


	private static final long serialVersionUID = -5812628426106963053L;

	private String ORDER_ID;//订单编号
	private String CREATE_TIME;//订单创建时间
	private String GOOD_TITLE;//商品名称
	private String TOTAL_AMOUNT;//总金额
	private String BUY_CNT;//购买数量

	public String getORDER_ID() {
		return ORDER_ID;
	}

	/**
	 * Missing keys arrive as empty strings, not null, because the manager reads them with
	 * optString.
	 */
	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getGOOD_TITLE() {
		return GOOD_TITLE;
	}

	public void setGOOD_TITLE(String gOOD_TITLE) {
		GOOD_TITLE = gOOD_TITLE;
	}

	public String getTOTAL_AMOUNT() {
		return TOTAL_AMOUNT;
	}

	public void setTOTAL_AMOUNT(String tOTAL_AMOUNT) {
		TOTAL_AMOUNT = tOTAL_AMOUNT;
	}

	public String getBUY_CNT() {
		return BUY_CNT;
	}

	public void setBUY_CNT(String bUY_CNT) {
		BUY_CNT = bUY_CNT;
	}

}
