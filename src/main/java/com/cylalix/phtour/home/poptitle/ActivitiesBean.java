/*
 * Serializable holder for one activity record, whose string fields and two coordinates are filled
 * from JSON by ActivitiesBeanManager, plus three links to other instances of the same type. Every
 * member is a plain field with a getter and setter, and none of them checks or changes the value
 * it is given.
 */
package com.cylalix.phtour.home.poptitle;

import java.io.Serializable;

public class ActivitiesBean implements Serializable {

	/**
	 * Fixed value, so Java serialization does not derive a version id from the class layout and an
	 * edited class can still read streams written earlier when its fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String activityArea;
	/**
	 * When set by ActivitiesBeanManager, the begin and end times hold only the text before the
	 * first space, so a value "A B" is stored as "A".
	 */
	private String activityBeginTime;
	private String activityEndTime;
	private String activityName;
	private String activityType;
	private String bmrs;
	private String hdid;
	private String hdms;
	private String hdrs;
	private String hdzt;
	/**
	 * Primitive coordinates default to 0 and are never null; ActivitiesBeanManager replaces a pair
	 * that is 0 on both sides with a fixed point.
	 */
	private double latitude;
	/**
	 * The spelling matches the JSON key that ActivitiesBeanManager reads and the getter and setter
	 * names, so renaming the field alone would not change the parsed data.
	 */
	private double longititude;
	private String organizationName;
	private String percent;
	private String picUrl;
	private String syts;
	private String zzzid;
	/**
	 * These references are serialized along with this bean, so any bean they point to is written
	 * out too, and the linked beans are not checked for being this bean or each other.
	 */
	private ActivitiesBean bean1;
	private ActivitiesBean bean2;
	private ActivitiesBean bean3;

	public ActivitiesBean getBean1() {
		return bean1;
	}

	public void setBean1(ActivitiesBean bean1) {
		this.bean1 = bean1;
	}

	public ActivitiesBean getBean2() {
		return bean2;
	}

	public void setBean2(ActivitiesBean bean2) {
		this.bean2 = bean2;
	}

	public ActivitiesBean getBean3() {
		return bean3;
	}

	public void setBean3(ActivitiesBean bean3) {
		this.bean3 = bean3;
	}

	public double getLongititude() {
		return longititude;
	}

	public void setLongititude(double longititude) {
		this.longititude = longititude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getHdzt() {
		return hdzt;
	}

	public void setHdzt(String hdzt) {
		this.hdzt = hdzt;
	}

	public String getHdid() {
		return hdid;
	}

	public void setHdid(String hdid) {
		this.hdid = hdid;
	}

	public String getActivityArea() {
		return activityArea;
	}

	public void setActivityArea(String activityArea) {
		this.activityArea = activityArea;
	}

	public String getActivityBeginTime() {
		return activityBeginTime;
	}

	public void setActivityBeginTime(String activityBeginTime) {
		this.activityBeginTime = activityBeginTime;
	}

	public String getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public String getHdms() {
		return hdms;
	}

	public void setHdms(String hdms) {
		this.hdms = hdms;
	}

	public String getSyts() {
		return syts;
	}

	public void setSyts(String syts) {
		this.syts = syts;
	}

	public String getZzzid() {
		return zzzid;
	}

	public void setZzzid(String zzzid) {
		this.zzzid = zzzid;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getBmrs() {
		return bmrs;
	}

	public void setBmrs(String bmrs) {
		this.bmrs = bmrs;
	}

	public String getHdrs() {
		return hdrs;
	}

	public void setHdrs(String hdrs) {
		this.hdrs = hdrs;
	}

}
