/*
 * Serializable map-point record holding two double values, title, type and id strings, two int
 * flags and two map overlays; the strings start empty rather than null.
 */
package com.evvatia.bean;

import com.baidu.mapapi.map.Overlay;

import java.io.Serializable;

/**
 * 大地图上的城市或景区点，放在标注的Bundle里
 */
public class BigMapLLBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private double Dx; // 经度
	private double Dy; // 纬度
	private String Title = "";
	private String Stype = ""; // 1城市 2景区
	private String Sid = "";
	private int Isshow;
	private int iFlag;
	/**
	 * The overlays are transient, so they are not serialized; a deserialized copy has both as null
	 * and needs them set again.
	 */
	private transient Overlay Lay; // 文字标注
	private transient Overlay Citylay;

	public double getDx() {
		return Dx;
	}

	public void setDx(double dx) {
		Dx = dx;
	}

	public double getDy() {
		return Dy;
	}

	public void setDy(double dy) {
		Dy = dy;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getStype() {
		return Stype;
	}

	public void setStype(String stype) {
		Stype = stype;
	}

	public String getSid() {
		return Sid;
	}

	public void setSid(String sid) {
		Sid = sid;
	}

	public void setIsshow(int isshow) {
		Isshow = isshow;
	}

	public int getiFlag() {
		return iFlag;
	}

	public void setiFlag(int iFlag) {
		this.iFlag = iFlag;
	}

	/**
	 * Null until setLay is called, and again after deserialization.
	 */
	public Overlay getLay() {
		return Lay;
	}

	public void setLay(Overlay lay) {
		Lay = lay;
	}

	public void setCitylay(Overlay citylay) {
		Citylay = citylay;
	}
}
