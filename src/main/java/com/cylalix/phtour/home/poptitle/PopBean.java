/*
 * Holds one filter-menu entry with six String fields; code, id and zwmc can be read, while lb,
 * lbmc and parentlbl can only be set.
 */
package com.cylalix.phtour.home.poptitle;

import java.io.Serializable;

/**
 * 筛选菜单的一项：code 为发给服务器的筛选/排序值，zwmc 为显示的名称
 */
public class PopBean implements Serializable {

	/**
	 * Fixed so serialized entries survive compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String id;
	private String lb;
	private String lbmc;
	private String parentlbl;
	private String zwmc;

	/**
	 * Leaves every field null until the setters run.
	 */
	public PopBean() {
	}

	/**
	 * Argument order matches the field order: code, id, lb, lbmc, parentlbl, zwmc.
	 */
	public PopBean(String code, String id, String lb, String lbmc,
			String parentlbl, String zwmc) {
		this.code = code;
		this.id = id;
		this.lb = lb;
		this.lbmc = lbmc;
		this.parentlbl = parentlbl;
		this.zwmc = zwmc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLb(String lb) {
		this.lb = lb;
	}

	public void setLbmc(String lbmc) {
		this.lbmc = lbmc;
	}

	public void setParentlbl(String parentlbl) {
		this.parentlbl = parentlbl;
	}

	public String getZwmc() {
		return zwmc;
	}

	public void setZwmc(String zwmc) {
		this.zwmc = zwmc;
	}
}
