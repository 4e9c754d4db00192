/*
 * Serializable value object shared by the friend-list, stranger-list and single-user parsers. Each
 * parser fills a different subset of the fields, so any field a parser does not set keeps its Java
 * default (null, 0 or false).
 */
package com.cylalix.phtour.friends.manager;

import java.io.Serializable;

public class MyFriendsBean implements Serializable{
	
	/**
	 * Kept at 1L; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String result_code;
	/**
	 * MyFriendsManager fills this from the JSON key "msgCount", so the msgCount field below is
	 * left at its default by that parser.
	 */
	private int count;
	private String phone;
	private String name;
	private String icon;
	private String signaTure;
	private String area;
	private int msgCount;
	private String reason;
	private boolean blogIsPrivate;
	/**
	 * StrangerManager stores 5 here for every stranger entry, a value outside the list beside this
	 * field.
	 */
	private int isFriend; // 是否是好友,1:是好友; 2:等待审核; 3:不是好友; 4: 拒接对方,会把我删除好友(陌生人)
	private String distance;
	private String friendId;
	private int messagetype;    //区分消息中心
	/**
	 * StrangerManager first copies the JSON "type" here and then overwrites it with 0, so stranger
	 * entries end with 0.
	 */
	private int friendtype;     //区分好友列表和黑名单列表    好友列表    0     黑名单列表  1
	private boolean sex;
	/**
	 * StrangerManager fills this from the same JSON "type" key that it first put into friendtype.
	 */
	private int strangertype;     //陌生人详情来源
	/**
	 * Holds the raw "time" string only for stranger entries; friend entries keep it null.
	 */
	private String time;
	/**
	 * MyFriendsManager fills this from the JSON key "time", defaulting to 1 when the key is
	 * missing or not numeric; stranger entries leave it 0.
	 */
	private int login_time;
	public boolean isBlogIsPrivate() {
		return blogIsPrivate;
	}

	public void setBlogIsPrivate(boolean blogIsPrivate) {
		this.blogIsPrivate = blogIsPrivate;
	}
	
	/**
	 * Converts an int flag to the boolean field: 0 becomes false, and any other value, such as 1
	 * or -1, becomes true.
	 */
	public void setBlogIsPrivateString(int blogIsPrivate) {
		if(blogIsPrivate==0){
			this.blogIsPrivate = false;
		}else{
			this.blogIsPrivate = true;
		}
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSignaTure() {
		return signaTure;
	}

	public void setSignaTure(String signaTure) {
		this.signaTure = signaTure;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public int getFriendtype() {
		return friendtype;
	}

	public void setFriendtype(int friendtype) {
		this.friendtype = friendtype;
	}

	public boolean getSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}
	public int getStrangertype() {
		return strangertype;
	}
	
	public void setStrangertype(int strangertype) {
		this.strangertype = strangertype;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}

	public int getLogin_time() {
		return login_time;
	}

	public void setLogin_time(int login_time) {
		this.login_time = login_time;
	}
}
