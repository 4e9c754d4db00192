/*
 * Holds a Weibo user's id string, screen name and profile image URL; the class has getters but no
 * setters.
 */
package com.mirono.vooleradio.weibo.bean;

/**
 * 微博用户信息（users/show返回）
 */
public class UserInfoBean {
	private String idstr;
	private String screen_name;
	private String profile_image_url;

	public String getIdstr() {
		return idstr;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}
}
