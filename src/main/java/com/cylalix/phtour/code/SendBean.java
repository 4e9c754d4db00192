/*
 * Serializable record of the user, foreign type and foreign id that CodeManager sends in one
 * request and queues again on failure.
 */
package com.cylalix.phtour.code;

import java.io.Serializable;

public class SendBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String foreignType;
	private String foreignId;
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	public String getForeignType() {
		return foreignType;
	}

	public void setForeignType(String foreignType) {
		this.foreignType = foreignType;
	}

	public String getForeignId() {
		return foreignId;
	}

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}


	public SendBean(String userId, String foreignType,String foreignId) {
		
		// A null userId becomes an empty string; foreignType and foreignId are stored as given,
		// null included.
		userId = userId == null ? "" : userId;
		this.userId = userId;
		this.foreignType = foreignType;
		this.foreignId = foreignId;
	}
}
