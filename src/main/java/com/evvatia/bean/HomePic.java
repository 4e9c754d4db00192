/*
 * Holds a version string and an image URL, both empty rather than null by default.
 */
package com.evvatia.bean;

/**
 * 启动图：版本与图片地址
 */
public class HomePic {
	private String ver = "";
	private String url = "";

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
