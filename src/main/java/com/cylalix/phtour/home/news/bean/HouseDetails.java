/*
 * Holds one hotel's detail record: identity, contact and address, several descriptive texts, map
 * coordinates, external links and the list of room types. Every scalar field is a String, so
 * numeric values such as the lowest price and the coordinates must be converted by whoever uses
 * them. picture, content, xingji, zhuangxiu and service can be set but have no getter.
 */
package com.cylalix.phtour.home.news.bean;

import java.util.List;

/**
 * 酒店详情(HouseDetailsManager 解析)
 */
public class HouseDetails {

	private String id;
	private String hotelname;
	private String address;
	private String phone;
	private String picture;
	private String content;
	private String xingji;// 星级
	private String kaiye;// 开业
	private String zhuangxiu;// 装修
	private String jianshu;// 简述
	/**
	 * Kept as text, so comparing or sorting by price needs a numeric conversion first.
	 */
	private String min_jiage;// 最低价格
	private String canyin;// 餐饮
	private String service;
	/**
	 * card has both getter and setter, unlike the write-only iscard and carddesc of HotelHouse.
	 */
	private String card;
	private String traffic;
	/**
	 * baidu_lat and baidu_lng are separate strings; a caller placing the hotel on a map has to
	 * parse both and handle a missing or malformed value.
	 */
	private String baidu_lat;
	private String baidu_lng;
	/**
	 * The three link fields are stored as given, without any URL check.
	 */
	private String baikeUrl;
	private String sinaweiboUrl;
	private String publicAccount;
	/**
	 * Null until setHouses runs; the given list is stored by reference, so later changes to it
	 * show through getHouses.
	 */
	private List<HotelHouse> houses;// 房型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHotelname() {
		return hotelname;
	}

	public void setHotelname(String hotelname) {
		this.hotelname = hotelname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setXingji(String xingji) {
		this.xingji = xingji;
	}

	public String getKaiye() {
		return kaiye;
	}

	public void setKaiye(String kaiye) {
		this.kaiye = kaiye;
	}

	public void setZhuangxiu(String zhuangxiu) {
		this.zhuangxiu = zhuangxiu;
	}

	public String getJianshu() {
		return jianshu;
	}

	public void setJianshu(String jianshu) {
		this.jianshu = jianshu;
	}

	public String getMin_jiage() {
		return min_jiage;
	}

	public void setMin_jiage(String min_jiage) {
		this.min_jiage = min_jiage;
	}

	public String getCanyin() {
		return canyin;
	}

	public void setCanyin(String canyin) {
		this.canyin = canyin;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getBaidu_lat() {
		return baidu_lat;
	}

	public void setBaidu_lat(String baidu_lat) {
		this.baidu_lat = baidu_lat;
	}

	public String getBaidu_lng() {
		return baidu_lng;
	}

	public void setBaidu_lng(String baidu_lng) {
		this.baidu_lng = baidu_lng;
	}

	public String getBaikeUrl() {
		return baikeUrl;
	}

	public void setBaikeUrl(String baikeUrl) {
		this.baikeUrl = baikeUrl;
	}

	public String getSinaweiboUrl() {
		return sinaweiboUrl;
	}

	public void setSinaweiboUrl(String sinaweiboUrl) {
		this.sinaweiboUrl = sinaweiboUrl;
	}

	public String getPublicAccount() {
		return publicAccount;
	}

	public void setPublicAccount(String publicAccount) {
		this.publicAccount = publicAccount;
	}

	public List<HotelHouse> getHouses() {
		return houses;
	}

	public void setHouses(List<HotelHouse> houses) {
		this.houses = houses;
	}

}
