/*
 * Serializable group that pairs a business-type string and an int from value with a list of
 * ToursTypebean entries. It only holds values that callers assign through the setters.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;
import java.util.List;

public class ToursTypeGroupbean implements Serializable{

	public ToursTypeGroupbean() {
		super();
	}

	private String businessType;

	private List<ToursTypebean> list;

	private int from;

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public List<ToursTypebean> getList() {
		return list;
	}

	/**
	 * The list reference is stored as given, so later changes to the caller's list show up through
	 * getList.
	 */
	public void setList(List<ToursTypebean> list) {
		this.list = list;
	}

	private static final long serialVersionUID = -8887076108327855653L;
}
