/*
 * Carries one usage-statistics record: device, page visit, network, operating system and app
 * version details. It is a serializable bean with plain getters and setters and a clone method.
 * All fields are primitives or Strings, so a copy shares only immutable values with the original.
 */
package com.cylalix.phtour.entity;

import java.io.Serializable;

/**
 * 友盟数据
 */

public class Umeng implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized records readable after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 7825236864612123281L;
	/**
	 * Fields have package access, so code in the same package can read and write them without the
	 * accessors.
	 */
	String deviceId;// 手机IMEI号, required: yes
	String mobile;// 手机号码, required: no
	int isStart;// 启动类型 0 未启动（页面） 1 启动, required: yes
	String page;// 页面编号, required: no
	String enterTime;// 页面进入键值对, required: no

	String leaveTime;// 页面离开键值对, required: no

	long visitTime;// 访问时间格式ms, required: no

	long dataCount;// 数据流量，单位Byte, required: no

	int netAccessType;// 短信SMS，3G，4G，WiFi 编号, required: no

	int uaType;// 手机操作系统 1:android 2:IOS 3:Windows Phone, required: no

	String uaInfo;// 详细 UA 描述信息，required: no

	String osVersion;// 操作系统版本号, required: no

	long updatetime;// ，上传时间: required: no

	String appVersion;// 版本号

	String other;// 其他

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public long getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(long visitTime) {
		this.visitTime = visitTime;
	}

	public long getDataCount() {
		return dataCount;
	}

	public void setDataCount(long dataCount) {
		this.dataCount = dataCount;
	}

	public int getNetAccessType() {
		return netAccessType;
	}

	public void setNetAccessType(int netAccessType) {
		this.netAccessType = netAccessType;
	}

	public int getUaType() {
		return uaType;
	}

	public void setUaType(int uaType) {
		this.uaType = uaType;
	}

	public String getUaInfo() {
		return uaInfo;
	}

	public void setUaInfo(String uaInfo) {
		this.uaInfo = uaInfo;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	public Umeng clone() {
		Umeng o = null;
		try {
			// Umeng does not implement Cloneable, so Object.clone throws
			// CloneNotSupportedException here. The copy is therefore built by the catch block.
			o = (Umeng) super.clone();
		} catch (CloneNotSupportedException e) {

			// All fifteen fields are copied by hand. A field added to the class must also be added
			// here, or the copy will hold that field's default value.
			o = new Umeng();
			o.dataCount = this.dataCount;
			o.deviceId = this.deviceId;
			o.enterTime = this.enterTime;
			o.isStart = this.isStart;
			o.leaveTime = this.leaveTime;
			o.mobile = this.mobile;
			o.netAccessType = this.netAccessType;
			o.osVersion = this.osVersion;
			o.page = this.page;
			o.uaInfo = this.uaInfo;
			o.uaType = this.uaType;
			o.updatetime = this.updatetime;
			o.appVersion = this.appVersion;
			o.visitTime = this.visitTime;
			o.other = this.other;
		}
		return o;
	}

}
