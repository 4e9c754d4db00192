/*
 * Holds shared string constants: keys for device, token, ticket and return-code values; memcached
 * server and pool settings; timeout setting names; verification-code content keys; portal URL
 * keys; and the field names of the user information table. Nothing is computed. Every member is a
 * public static final String read by name elsewhere.
 */
package com.cylalix.phtour.utils;

public class Constant {
	/**
	 * Plain key names; the three key constants below them end in a colon, unlike these.
	 */
	public static final String DEVICE_ID = "DeviceID";
	public static final String TOKEN = "TokenId";
	public static final String RETURN_CODE_KEY = "Ret";
	public static final String TOKEN_KEY="Token:";
	public static final String SERVERTICKET_KEY="ST:";
	public static final String SERVERTICKET_VALIDTAE_KEY="ST-V:";
	
	public static final String LOGIN_USERID = "LOGIN_USERID";
	/**
	 * Status values stored as text, "0" and "1", so they must be compared as strings rather than
	 * numbers.
	 */
	public static final String APP_DOWN = "0";
	public static final String APP_ONLINE = "1";
	public static final String OPRTYPE = "OprType";
	public static final String MESSAGECODE_KEY="MessageCode";
	/**
	 * Settings come in pairs: each cache group (token, other, ST) has one server list key and one
	 * pool size key.
	 */
	public static final String MEMCACHED_SERVER_IPS_TOKEN="memcachedServerIps_Token";
	public static final String MEMCACHED_POOLSIZE_TOKEN="poolSize_Token";
	public static final String MEMCACHED_SERVER_IPS_OTHER="memcachedServerIps_Other";
	public static final String MEMCACHED_POOLSIZE_OTHER="poolSize_Other";
	public static final String MEMCACHED_SERVER_IPS_ST="memcachedServerIps_ST";
	public static final String MEMCACHED_POOLSIZE_ST="poolSize_ST";
	public static final String MAILKEN = "139Mail_";
	/**
	 * Names of timeout settings; the names mention minutes, but each value is only the key text.
	 */
	public static final String TOKENID_TIMEOUT_MINUTE ="TokenIdTimeOutMinute";
	public static final String MAILCOUNT_TIMEOUT_MINUTE ="MailTimeOutMinute";
	public static final String SERVETTICKET_TIMEOUT_MINUTE ="servetTicketTimeOutMinute";
	// 单点登录验证码
	public static final String CODE_DYNAMIC_PWD = "code_content_dynamic_pwd";// 动态口令
	public static final String CODE_NO_PHONE = "code_content_update_no_phone";// 句话短信是换手机号
	public static final String CODE_HAS_PHONE = "code_content_update_phone";// 绑定手机
	public static final String CODE_REGISTER = "code_content_register";// 注册
	public static final String CODE_FORGET_PWD = "code_content_forget_pwd";// 找回密码
	public static final String defaultpwd = "888888";
	public static final String USER_ENTRY = "object"; // 内部码|portal训令
	/**
	 * Same text as TOKEN_KEY, so either constant produces identical keys.
	 */
	public static final String USER_KEY = "Token:"; // 用户key
	public static final String USER_SERCRETKEY = "user_sercretkey"; // 密钥
	/**
	 * 用户信息表需要的字段
	 */
	public static final String USER_NICKNAME = "nickname"; // 昵称
	/**
	 * From USER_NICKNAME through USER_APARTMENT, each value is its constant's suffix in lower
	 * case, e.g. USER_TELNO is "telno".
	 */
	public static final String USER_NAME = "name"; // 姓名
	public static final String USER_GENDER = "gender"; // 性别
	public static final String USER_IDCARD = "idcard"; // 身份证|证件号
	public static final String USER_BLOODTYPE = "bloodtype"; // 血型
	public static final String USER_BIRTHDAY = "birthday"; // 生日
	public static final String USER_STARTDATE = "startdate"; // 发证日期
	public static final String USER_ENDDATE = "enddate"; // 有效日期
	public static final String USER_MARITALSTATUS = "maritalstatus"; // 婚姻状况
	public static final String USER_MSN = "msn"; // msn
	public static final String USER_QQ = "qq"; // qq
	public static final String USER_DEPARTMENT = "department"; // 部门
	public static final String USER_FACULTY = "faculty"; // 院系
	public static final String USER_TELNO = "telno"; // 手机
	public static final String USER_HOME = "home"; // 住宅电话
	public static final String USER_ADDRESS = "address"; // 通讯地址
	public static final String USER_INTIMITYLEVEL = "intimitylevel"; // 私密通话类型（1
																		// 普通 |2
																		// 私密|
																		// 3陌生人
																		// 4
																		// 所有)
	public static final String USER_SMALLAVATAR = "smallavatar"; // 头像
	public static final String USER_CITY = "city"; // 个人当前城市
	public static final String USER_ORGNAME = "orgname"; // 单位名称
	public static final String USER_APARTMENT = "apartment"; // 科别
	/**
	 * Keys that name the portal login and registration URL settings; the URLs themselves are not
	 * held here.
	 */
	public static final String PORTAL_LOGIN_URL = "PORTAL_LOGIN_URL";
	public static final String PORTAL_REG_URL = "PORTAL_REG_URL";
}
