/*
 * Holds the upload reply: the result code, the blog id, and a success flag derived from the code.
 */
package com.cylalix.phtour.home.foot;

import java.io.Serializable;

public class SendPhone implements Serializable {
	private static final long serialVersionUID = 1L;
	private int resultCode;// 返回的状态
	private String blogId;// 游记id
	private boolean success;
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Code 1 sets success to true. Other codes leave the flag as it was, which is false unless set
	 * earlier.
	 */
	public void setResultCode(int resultCode) {
		if(resultCode == 1){
			setSuccess(true);
		}
		this.resultCode = resultCode;
	}

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	
}
