/*
 * Holds one hotel room type as parsed from the server, with every value kept as a String. Only
 * title, area, floor, bed, adsl, cate and totalprice can be read back; rid, planid, planname,
 * priceCode, starttime, status, iscard and carddesc can be set but have no getter.
 */
package com.cylalix.phtour.home.news.bean;

/**
 * 酒店房型
 */
public class HotelHouse {

	private String rid;
	private String title;
	private String area;// 面积
	/**
	 * floor, bed, adsl and cate are kept as free text with plain getters and setters.
	 */
	private String floor;
	private String bed;
	private String adsl;
	private String cate;
	private String planid;
	private String planname;
	private String priceCode;
	/**
	 * No parsing is done here, so a caller that computes with the total must convert it itself.
	 */
	private String totalprice;
	private String starttime;
	private String status;
	private String iscard;
	private String carddesc;

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getBed() {
		return bed;
	}

	public void setBed(String bed) {
		this.bed = bed;
	}

	public String getAdsl() {
		return adsl;
	}

	public void setAdsl(String adsl) {
		this.adsl = adsl;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
	}

	public void setPlanname(String planname) {
		this.planname = planname;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIscard(String iscard) {
		this.iscard = iscard;
	}

	public void setCarddesc(String carddesc) {
		this.carddesc = carddesc;
	}

}
