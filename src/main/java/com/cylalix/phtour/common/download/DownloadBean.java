/*
 * Mutable pair of a download address and its title. Both start null and change only through the
 * setters.
 */
package com.cylalix.phtour.common.download;

/**
 * 一个下载：地址和标题（标题作下载的描述）。
 */
public class DownloadBean {

	private String url;
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
