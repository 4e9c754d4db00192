package com.evvatia.sql;

/**
 * 表中一行：name、value
 */
public class CSQLData {
	private String Name;
	private String Value;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
}
