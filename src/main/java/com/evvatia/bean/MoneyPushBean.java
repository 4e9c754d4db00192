/*
 * Getter-only push message: AlarmService compares id with the last stored id, and the string
 * fields default to empty.
 */
package com.evvatia.bean;

/**
 * 推送消息：id递增，url为空时点开启动页
 */
public class MoneyPushBean {
	private long id;
	private String title = "";
	private String name = "";
	private String content = "";
	private String url = "";

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
