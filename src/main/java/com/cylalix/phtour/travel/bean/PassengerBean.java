/*
 * Holds one coach route record as string fields and, as a side effect of most setters, builds an
 * HTML-style text block in a shared buffer that toString returns. Each logging setter appends a
 * label, the value and a <br></br> break, so the text lists fields in the order the setters were
 * called, not the order in which the fields are declared. Four setters (setAftertime, setEndAddr,
 * setEndCall, setDataCount) only store their value and add nothing to the text.
 */
package com.cylalix.phtour.travel.bean;

import java.io.Serializable;

public class PassengerBean implements Serializable{

	private static final long serialVersionUID = 3416916624476971819L;
	
	String startShi;
	String startSheng;
	String startQu;
	String startZhan;
	String startAddr;
	String startCall;
	String price;
	String startTime;
	
	String endSheng;
	String endShi;
	String endQu;
	String endZhan;
	String endAddr;
	String endCall;
	String aftertime;
	
	String dataCount;  //当前查询的班次数目
	
	/**
	 * Shared text buffer fed by the setters. It is never cleared, so setting the same field twice
	 * leaves both lines in the output, and a null value is written as the text null.
	 */
	StringBuffer sb = new StringBuffer();
	@Override
	public String toString() {
		return sb.toString();
	}
	
	public String getStartShi() {
		return startShi;
	}
	
	public void setStartShi(String startShi) {
		sb.append("起点城市：").append(startShi).append("<br></br>");
		this.startShi = startShi;
	}
	
	public String getStartSheng() {
		return startSheng;
	}
	
	public void setStartSheng(String startSheng) {
		sb.append("起点省份：").append(startSheng).append("<br></br>");
		this.startSheng = startSheng;
	}
	
	public String getStartQu() {
		return startQu;
	}
	
	public void setStartQu(String startQu) {
		sb.append("起点区域：").append(startQu).append("<br></br>");
		this.startQu = startQu;
	}
	
	public String getStartZhan() {
		return startZhan;
	}
	
	public void setStartZhan(String startZhan) {
		sb.append("起点站点名称：").append(startZhan).append("<br></br>");
		this.startZhan = startZhan;
	}
	
	public String getStartAddr() {
		return startAddr;
	}
	
	public void setStartAddr(String startAddr) {
		sb.append("起点客运站地址：").append(startAddr).append("<br></br>");
		this.startAddr = startAddr;
	}
	
	public String getStartCall() {
		return startCall;
	}
	
	public void setStartCall(String startCall) {
		sb.append("起点客运站电话：").append(startCall).append("<br></br>");
		this.startCall = startCall;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		// The price line puts the ￥ sign before the value, so a price of "25" appears as ￥25 in
		// the text.
		sb.append("参考票价：").append("￥").append(price).append("<br></br>");
		this.price = price;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setStartTime(String startTime) {
		sb.append("发车时间：").append(startTime).append("<br></br>");
		this.startTime = startTime;
	}
	
	public String getAftertime() {
		return aftertime;
	}
	
	/**
	 * Stored only; this value never appears in the toString text.
	 */
	public void setAftertime(String aftertime) {
		this.aftertime = aftertime;
	}
	
	public String getEndSheng() {
		return endSheng;
	}
	
	public void setEndSheng(String endSheng) {
		sb.append("终点省份：").append(endSheng).append("<br></br>");
		this.endSheng = endSheng;
	}
	
	public String getEndShi() {
		return endShi;
	}
	
	public void setEndShi(String endShi) {
		sb.append("终点城市：").append(endShi).append("<br></br>");
		this.endShi = endShi;
	}
	
	public String getEndQu() {
		return endQu;
	}
	
	public void setEndQu(String endQu) {
		sb.append("终点区域：").append(endQu).append("<br></br>");
		this.endQu = endQu;
	}
	
	public String getEndZhan() {
		return endZhan;
	}
	
	public void setEndZhan(String endZhan) {
		sb.append("终点站点名称：").append(endZhan).append("<br></br>");
		this.endZhan = endZhan;
	}
	
	public String getEndAddr() {
		return endAddr;
	}
	
	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}
	
	public String getEndCall() {
		return endCall;
	}
	
	public void setEndCall(String endCall) {
		this.endCall = endCall;
	}
	
	public String getDataCount() {
		return dataCount;
	}
	
	public void setDataCount(String dataCount) {
		this.dataCount = dataCount;
	}
}
