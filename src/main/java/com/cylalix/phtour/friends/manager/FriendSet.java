/*
 * Holder for one blocking entry: the owner's number and the friend's number. The message-set
 * database writes it as one row.
 */
package com.cylalix.phtour.friends.manager;

/**
 * 好友消息设置(存在即屏蔽)
 */
public class FriendSet {

	private String phone;// 我的手机号
	private String friendphone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFriendphone() {
		return friendphone;
	}

	public void setFriendphone(String friendphone) {
		this.friendphone = friendphone;
	}

}
