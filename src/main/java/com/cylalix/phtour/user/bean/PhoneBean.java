/*
 * Serializable list row that pairs a stored value with its display text and carries a checked
 * flag, which starts false and can be changed through a setter or the public field.
 */
package com.cylalix.phtour.user.bean;

import java.io.Serializable;

/**
 * 选择列表项: value 为值(如发音人), key 为显示的文字(如号码)
 */
public class PhoneBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String value;
	public String key;
	public boolean ischecked;

	public PhoneBean(String value, String key) {
		this.value = value;
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

}
