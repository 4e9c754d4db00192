/*
 * Serializable profile of the logged-in user, made of plain fields with getters and setters. The
 * name starts as an empty string while every other string starts null. The blog privacy flag can
 * be set either directly or from the server's integer through setBlogIsPrivateString.
 */
package com.cylalix.phtour.user.bean;

import java.io.Serializable;

/**
 * 登录用户，登录后存进缓存 "tour_user"。
 */
public class User implements Serializable {

	/**
	 * Serialized User objects are kept in a cache, so this fixed version lets cached copies load
	 * after compatible field changes; changing it invalidates them.
	 */
	private static final long serialVersionUID = 1L;
	private String account;
	/** 还没起昵称的用户昵称为空串 */
	private String name = "";
	private String phone;
	private String email;
	private String qq;
	private String sex;
	private String area;
	private String sign;
	private String smallPhoto;
	private String bigPhoto;
	private String urlIcon;
	private String lasttime;
	private String result_code;
	private boolean blogIsPrivate;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSmallPhoto() {
		return smallPhoto;
	}

	public void setSmallPhoto(String smallPhoto) {
		this.smallPhoto = smallPhoto;
	}

	public void setBigPhoto(String bigPhoto) {
		this.bigPhoto = bigPhoto;
	}

	public String getUrlIcon() {
		return urlIcon;
	}

	public void setUrlIcon(String urlIcon) {
		this.urlIcon = urlIcon;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	/**
	 * Getter and setter follow the bean naming for a boolean field, which gives the doubled "is"
	 * in the name.
	 */
	public boolean isBlogIsPrivate() {
		return blogIsPrivate;
	}

	public void setBlogIsPrivate(boolean blogIsPrivate) {
		this.blogIsPrivate = blogIsPrivate;
	}

	/**
	 * 服务端的整数标志：0 为公开，其他为私密。
	 */
	public void setBlogIsPrivateString(int blogIsPrivate) {
		// Any non-zero value counts as private: 0 gives false, while 1 and -1 both give true.
		this.blogIsPrivate = blogIsPrivate != 0;
	}
}
