/*
 * Serializable pair of a public-account string and a phone number, with plain accessors and no
 * logic.
 */
package com.cylalix.phtour.friends.manager;

import java.io.Serializable;

public class PublicAccountHistory implements  Serializable {
	
	private static final long serialVersionUID = 1L;
	private String publicaccount;
	private String phone;
	
	public String getPublicaccount() {
		return publicaccount;
	}
	
	public void setPublicaccount(String publicaccount) {
		this.publicaccount = publicaccount;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
