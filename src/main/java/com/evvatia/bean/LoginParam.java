/*
 * Carries login values in public fields, together with a Handler supplied by the caller.
 */
package com.evvatia.bean;

import android.os.Handler;

/**
 * 第三方登录参数
 */
public class LoginParam {
	public String username;
	public String password;
	public String imageurl;
	public String nickname;
	public String sType;
	public String sId;
	public String phonenum;
	public Handler handler;
}
