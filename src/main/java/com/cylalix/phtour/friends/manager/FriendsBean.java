/*
 * Parsed answer of a count request: a result code (settable only), a count, and a friend number
 * and icon. The message service uses the number and icon when it notifies about greetings.
 */
package com.cylalix.phtour.friends.manager;

/**
 * 好友数量(FriendsCountManager 解析)
 */
public class FriendsBean {

	private String result_code;
	/**
	 * Added to the beat total by the message service.
	 */
	private int count;
	private String friend_phone;
	private String icon;

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFriend_phone() {
		return friend_phone;
	}

	public void setFriend_phone(String friend_phone) {
		this.friend_phone = friend_phone;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
