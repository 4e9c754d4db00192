/*
 * Mutable profile record with thirteen string fields, each with a getter and a setter. Every field
 * starts as an empty string, so a getter returns null only after a setter has stored null. No
 * setter checks or normalizes its input.
 */
package com.evvatia.bean;

/**
 * 个人资料（旧版资料页）
 */
public class PrivateDataBean {
	private String Nick = "";
	private String Sex = "";
	private String Birthday = "";
	private String Liveplace = "";
	/**
	 * Kept separately from Liveplace; nothing in this class keeps the two in step, so a caller
	 * changing one must update the other.
	 */
	private String Liveplacename = "";
	private String Info = "";
	private String Profession = "";
	/**
	 * Likewise independent of Profession and must be set alongside it.
	 */
	private String Professionname = "";
	private String Wanttogo = "";
	private String Hasbeento = "";
	private String Mobile = "";
	private String Email = "";
	private String Portrait = "";

	public String getNick() {
		return Nick;
	}

	public void setNick(String nick) {
		Nick = nick;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getLiveplace() {
		return Liveplace;
	}

	public void setLiveplace(String liveplace) {
		Liveplace = liveplace;
	}

	public String getLiveplacename() {
		return Liveplacename;
	}

	public void setLiveplacename(String liveplacename) {
		Liveplacename = liveplacename;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public String getProfession() {
		return Profession;
	}

	public void setProfession(String profession) {
		Profession = profession;
	}

	public String getProfessionname() {
		return Professionname;
	}

	public void setProfessionname(String professionname) {
		Professionname = professionname;
	}

	public String getWanttogo() {
		return Wanttogo;
	}

	public void setWanttogo(String wanttogo) {
		Wanttogo = wanttogo;
	}

	public String getHasbeento() {
		return Hasbeento;
	}

	public void setHasbeento(String hasbeento) {
		Hasbeento = hasbeento;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		// Stores the value as given, with no format check.
		Mobile = mobile;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getPortrait() {
		return Portrait;
	}

	public void setPortrait(String portrait) {
		// Stores whatever string is given, without building a URL from it.
		Portrait = portrait;
	}
}
