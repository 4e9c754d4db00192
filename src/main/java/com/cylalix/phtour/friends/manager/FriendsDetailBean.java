/*
 * Mutable holder for one chat message as stored in the history database. It holds the message id,
 * the owner's and friend's numbers, sender and receiver, text, time, icon, a type and tab number,
 * and foreign id, name and address fields. Each field maps to one history column; the table's
 * state column has no field here.
 */
package com.cylalix.phtour.friends.manager;

/**
 * 聊天消息
 */
public class FriendsDetailBean {

	/**
	 * Stored in the msgid column.
	 */
	private String id;
	private String myphone;
	private String friendphone;
	/**
	 * Stored in the msgfrom column.
	 */
	private String from;
	/**
	 * Stored in the msgto column.
	 */
	private String to;
	private String content;
	/**
	 * Kept as text; the history database sorts a conversation by this value as text.
	 */
	private String time;
	private String icon;
	/**
	 * Stored in the integer type column.
	 */
	private int messagetype;// 消息类型
	/**
	 * Stored in the integer tab column.
	 */
	private int tab;
	private String foreignId;
	private String foreignName;
	private String foreignUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMyphone() {
		return myphone;
	}

	public void setMyphone(String myphone) {
		this.myphone = myphone;
	}

	public String getFriendphone() {
		return friendphone;
	}

	public void setFriendphone(String friendphone) {
		this.friendphone = friendphone;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public String getForeignId() {
		return foreignId;
	}

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}

	public String getForeignName() {
		return foreignName;
	}

	public void setForeignName(String foreignName) {
		this.foreignName = foreignName;
	}

	public String getForeignUrl() {
		return foreignUrl;
	}

	public void setForeignUrl(String foreignUrl) {
		this.foreignUrl = foreignUrl;
	}

}
