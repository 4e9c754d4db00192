/*
 * Adds a province code and a hot-city flag to Province, staying serializable with its parent
 * chain.
 */
package com.cylalix.phtour.barlistph;

import java.io.Serializable;

public class City extends Province implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Provincecode;
	private boolean hotcity;
	public String getProvincecode() {
		return Provincecode;
	}
	public void setProvincecode(String provincecode) {
		Provincecode = provincecode;
	}
	public boolean isHotcity() {
		return hotcity;
	}
	public void setHotcity(boolean hotcity) {
		this.hotcity = hotcity;
	}

}
