/*
 * Compile-time constants for the server's page and API URLs plus two WeChat settings; every URL is
 * s_Host with a path appended.
 */
package com.evvatia.config;

/**
 * 服务器地址（接口、页面）与微信参数
 */
public class Config {
	/**
	 * Ends with a slash, so each suffix below is appended without one. Changing it moves every
	 * page and endpoint at once.
	 */
	public static final String s_Host = "http://203.0.113.21:8080/business/";

	// 首页五个栏目页面
	public static final String s_SPAGE1 = s_Host + "page1";
	public static final String s_SPAGE2 = s_Host + "page2";
	public static final String s_SPAGE3 = s_Host + "page3";
	public static final String s_SPAGE4 = s_Host + "page4";
	public static final String s_SPAGE5 = s_Host + "page5";
	// 其它页面
	public static final String s_SightMap = s_Host + "citymap";
	public static final String s_BigMapDetail = s_Host + "jsp/yblj/detail.jsp";
	public static final String s_DZXC = s_Host + "dzxc";
	/**
	 * Already carries a query string, so any further parameter must be joined with & rather than
	 * ?.
	 */
	public static final String s_SearchKey = s_Host + "search?from=app";
	public static final String s_WebPerson = s_Host + "person";
	// 头像文件名前缀
	public static final String s_HeadIconPic = s_Host + "upload/head/";

	// 接口
	public static final String s_AddLog = s_Host + "addlog";
	public static final String s_Cfg = s_Host + "cfg";
	public static final String s_Update = s_Host + "update";
	public static final String s_HotList = s_Host + "hotlist";
	public static final String s_SightsMapList = s_Host + "sightslist";
	public static final String s_SoundTxt = s_Host + "soundtxt";
	public static final String s_Share = s_Host + "share";
	public static final String s_SLOGIN = s_Host + "login";
	public static final String s_SREG = s_Host + "reg";
	public static final String s_DuXin = s_Host + "duanxin";
	public static final String s_MODIFYPWD = s_Host + "modifypwd";
	public static final String s_MODIFYPRIVATE = s_Host + "modifyprivate";
	public static final String s_plList = s_Host + "pllist";
	public static final String s_UpdateHead = s_Host + "uploadhead";
	public static final String s_Atfb = s_Host + "adddynamic";
	public static final String s_Xingcheng = s_Host + "xingcheng";
	public static final String s_WXPay = s_Host + "wxpay";
	public static final String s_Push = s_Host + "push";

	// 微信
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String SHIDKey = "YOUR_WX_PAY_KEY";
}
