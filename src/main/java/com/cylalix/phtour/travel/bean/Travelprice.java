/*
 * One fare option for a flight. The appending setters add a labelled display line to a buffer that
 * toString returns, in call order. PRODUCTID is stored but never shown.
 */
package com.cylalix.phtour.travel.bean;

import com.cylalix.phtour.utils.StringUtil;

import java.io.Serializable;

public class Travelprice implements Serializable{

	private static final long serialVersionUID = 7893470142750200974L;
	private String PJ;//票价
	private String RATE;//折扣
	private String CW;//舱位
	private String PS;//票数
	private String TGQCN;//退改签政策
	private String PRODUCTID;//产品ID
	private StringBuffer sb =new StringBuffer();
	
	public String toString() {
		return sb.toString();
	}
	public String getPJ() {
		return PJ;
	}
	public void setPJ(String pJ) {
		sb.append("票价：￥").append(pJ).append("<br></br>");
		PJ = pJ;
	}
	public String getRATE() {
		return RATE;
	}
	public void setRATE(String rATE) {
		sb.append("折扣：").append(rATE).append("<br></br>");
		RATE = rATE;
	}
	public String getCW() {
		return CW;
	}
	public void setCW(String cW) {
		// Cabin codes Y, F and C become the economy, first-class and business labels. Other codes
		// are kept as given, and an input that StringUtil reports empty becomes an empty string.
		// getCW returns the mapped text.
		String c ="";
		if(StringUtil.isNullOrEmpty(cW)){
			c= "";
		}else if("Y".equals(cW)){
			c ="经济舱";
		}else if("F".equals(cW)){
			c ="头等舱";
		}else if("C".equals(cW)){
			c ="商务舱";
		}else{
			c = cW;
		}
		sb.append("舱位：").append(c).append("<br></br>");
		CW = c;
	}
	public String getPS() {
		return PS;
	}
	public void setPS(String pS) {
		sb.append("票数：").append(pS).append("<br></br>");
		PS = pS;
	}
	public String getTGQCN() {
		return TGQCN;
	}
	public void setTGQCN(String tGQCN) {
		sb.append("退改签政策：").append(tGQCN).append("<br></br>");
		TGQCN = tGQCN;
	}
	public String getPRODUCTID() {
		return PRODUCTID;
	}
	public void setPRODUCTID(String pRODUCTID) {
		PRODUCTID = pRODUCTID;
	}
	
}
