/*
 * Serializable holder for one parsed status response: a result code, a vCode string, the value
 * read under a caller-chosen key, and a time that CommonDetailManager copies from its constructor
 * rather than from the JSON.
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

public class Commonbean implements Serializable{
	private static final long serialVersionUID = -8219151348210914107L;
	
	/**
	 * szoneStrategy stays null when the parser is given a null or blank tag, while the other two
	 * strings become empty when their keys are missing.
	 */
	private String vCode,result_code,szoneStrategy;
	private long time;

	public String getvCode() {
		return vCode;
	}

	public void setvCode(String vCode) {
		this.vCode = vCode;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getSzoneStrategy() {
		return szoneStrategy;
	}

	public void setSzoneStrategy(String szoneStrategy) {
		this.szoneStrategy = szoneStrategy;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	
}
