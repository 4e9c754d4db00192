/*
 * Serializable set of per-category counts plus their total, filled by TourCountManager from one
 * JSON object. Each letter-named accessor pair reads and writes one differently named field, so
 * callers use the accessor names while the fields keep the category names.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

public class TourCountBean implements Serializable {

	private static final long serialVersionUID = 7624281510929009435L;

	public static final String key = "tourcountbean_key";

	/**
	 * count is not computed here. TourCountManager sets it to the sum of the seven category fields
	 * after filling them.
	 */
	private int count;
	private int szone;
	private int cateculture;
	private int hotel;
	private int specialty;
	private int specialtyShopping;
	private int specialtyYuLe;
	private int grouptravel;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Axl maps to grouptravel. The pairs below follow the same pattern: Bjd to szone, Cms to
	 * cateculture, Dzs to hotel, Etc to specialty, Fgw to specialtyShopping, Gyl to specialtyYuLe.
	 */
	public int getAxl() {
		return grouptravel;
	}

	public void setAxl(int axl) {
		this.grouptravel = axl;
	}

	public int getBjd() {
		return szone;
	}

	public void setBjd(int bjd) {
		this.szone = bjd;
	}

	public int getCms() {
		return cateculture;
	}

	public void setCms(int cms) {
		this.cateculture = cms;
	}

	public int getDzs() {
		return hotel;
	}

	public void setDzs(int dzs) {
		this.hotel = dzs;
	}

	public int getEtc() {
		return specialty;
	}

	public void setEtc(int etc) {
		this.specialty = etc;
	}

	public int getFgw() {
		return specialtyShopping;
	}

	public void setFgw(int fgw) {
		this.specialtyShopping = fgw;
	}

	public int getGyl() {
		return specialtyYuLe;
	}

	public void setGyl(int gyl) {
		this.specialtyYuLe = gyl;
	}
}
