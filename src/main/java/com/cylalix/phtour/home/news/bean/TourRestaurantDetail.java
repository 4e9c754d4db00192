/*
 * Serializable holder for one restaurant's details: name and contact text, location, pricing,
 * several descriptive text sections, an AdvertisSchema list and two social links. Every field is a
 * String or a list with a matching getter and setter. Nothing is validated or converted, so values
 * are kept exactly as the caller passes them, including null.
 */
package com.cylalix.phtour.home.news.bean;

import com.cylalix.phtour.entity.AdvertisSchema;

import java.io.Serializable;
import java.util.List;

public class TourRestaurantDetail implements Serializable {

	/**
	 * Fixed serialization id; changing it makes Java deserialization reject instances written with
	 * the old value.
	 */
	private static final long serialVersionUID = 3819881953293204519L;
	
	private String hits;//评论数
	/**
	 * Coordinates are kept as text here, while TourRestaurantManager-built TourRestaurantBean
	 * objects receive doubles, so callers must parse these before any numeric use.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private String telephone;
	private String address;
	private String avg_price;//每人平均消费
	
	private String business_url;
	private String business_id;
	private String cotegories;
	private String cateSpecialty;//菜系特色
	private String cateAbout;//点菜技巧
	private String cateTraffic;//交通介绍
	private String cateAtmosphere;//环境氛围
	private String cateFeature;//餐馆特色
	
	/**
	 * The getter hands back this stored list reference itself, so changes made through it affect
	 * this object.
	 */
	private List<AdvertisSchema> list;
	
	
	
	
	/**
	 * Public account and Sina Weibo link are set independently of the restaurant fields above;
	 * ToursLineDetailBean and HouseDetails carry fields of the same names.
	 */
	private String publicAccount;
	private String sinaweiboUrl;


	public String getPublicAccount() {
		return publicAccount;
	}
	public void setPublicAccount(String publicAccount) {
		this.publicAccount = publicAccount;
	}
	public String getSinaweiboUrl() {
		return sinaweiboUrl;
	}
	public void setSinaweiboUrl(String sinaweiboUrl) {
		this.sinaweiboUrl = sinaweiboUrl;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAvg_price() {
		return avg_price;
	}
	public void setAvg_price(String avg_price) {
		this.avg_price = avg_price;
	}
	
	public String getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}
	public String getBusiness_url() {
		return business_url;
	}
	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}
	public String getCateAbout() {
		return cateAbout;
	}
	public void setCateAbout(String cateAbout) {
		this.cateAbout = cateAbout;
	}
	public String getCateAtmosphere() {
		return cateAtmosphere;
	}
	public void setCateAtmosphere(String cateAtmosphere) {
		this.cateAtmosphere = cateAtmosphere;
	}
	public String getCateFeature() {
		return cateFeature;
	}
	public void setCateFeature(String cateFeature) {
		this.cateFeature = cateFeature;
	}
	public String getCateSpecialty() {
		return cateSpecialty;
	}
	public void setCateSpecialty(String cateSpecialty) {
		this.cateSpecialty = cateSpecialty;
	}
	public String getCateTraffic() {
		return cateTraffic;
	}
	public void setCateTraffic(String cateTraffic) {
		this.cateTraffic = cateTraffic;
	}
	public String getCotegories() {
		return cotegories;
	}
	public void setCotegories(String cotegories) {
		this.cotegories = cotegories;
	}
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public List<AdvertisSchema> getList() {
		return list;
	}
	public void setList(List<AdvertisSchema> list) {
		this.list = list;
	}
}
