/*
 * Holds one merchant message as plain mutable fields that are filled through setters and read back
 * through getters. Nothing is computed, validated or defaulted, so every String and the image list
 * stay null until they are set.
 */
package com.cylalix.phtour.friends.manager;

import com.cylalix.phtour.entity.AdvertisSchema;
import java.util.List;

/**
 * 商家消息详情(MerchantDetailManager 解析)
 */
public class MerchantDetailBean {

	private String name;
	private String content;
	private String time;
	private String author;
	private String phone;
	private String provider;
	/**
	 * The list reference is stored and returned as is, so a caller that changes the returned list
	 * also changes this bean's images.
	 */
	private List<AdvertisSchema> advertisSchemas;// 图片

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public List<AdvertisSchema> getAdvertisSchemas() {
		return advertisSchemas;
	}

	public void setAdvertisSchemas(List<AdvertisSchema> advertisSchemas) {
		this.advertisSchemas = advertisSchemas;
	}

}
