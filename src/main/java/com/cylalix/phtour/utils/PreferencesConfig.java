/*
 * Collects preference key names and a few default values as constants, with no state and no logic.
 * Most entries are keys whose string is what gets stored, so editing a string orphans data saved
 * under the old key. The DEFAULT_ entries and THEME_COLOR_DEEP and THEME_COLOR_LIGHT are values,
 * not keys.
 */
package com.cylalix.phtour.utils;

public class PreferencesConfig {
	
	/*参数进行统一管理*/
   
    public static final String LOG_SESSIONID = "Sessionid";
    
     //--------------------------------登录标识----------------------------------------
    /**是否登录标识 */
  	public static final String isLogin = "is_login";
  	/**是否自动登录*/
  	public static final String isAutoLogin = "is_auto_login";
  	//--------------------------------用户设置----------------------------------------
    public static final String USER_account = "useraccount";
    public static final String USER_Uskid = "user_Uskid";
    public static final String USER_Usk = "user_Usk";
    public static final String USER_Sqn = "user_Sqn";

    /**
     * Unlike the three keys above, whose strings keep a "user_" prefix, these strings carry no
     * such prefix; for example, USER_sex is stored as "sex".
     */
    public static final String USER_username = "username";//用户名称
    public static final String USER_userlogourl = "userlogourl";//用户头像地址
    public static final String USER_passportid = "passportid";//用户ID
    public static final String USER_userstatus = "userstatus";//用户激活状态
    public static final String USER_emailStatus = "emailstatus";//EMail激活状态
    public static final String USER_phoneStatus = "phonestatus";//手机号激活状态
    public static final String USER_password = "userpassword";//用户密码
    public static final String USER_sex = "sex";//性别
    public static final String USER_mobnum = "mobnum";//电话
    public static final String USER_mail = "mail";//Email
    public static final String USER_birthday = "birthday";//生日
    public static final String USER_usessionid = "usessionid";
    
   /**
    * The two ticket keys differ in case, "tgc_ticket" versus "T_Ticket"; SharedPreferences keys
    * are case-sensitive, so the exact case must be used.
    */
   public static final String USER_tgc_ticket = "tgc_ticket";
   public static final String USER_T_Ticket = "T_Ticket";
   
   public static final String isFirstLogin = "is_first_login";
    
    //--------------------------------是否强制更新、首次启动----------------------------------------
    /**是否强制更新*/
    public static final String isForceUpdate = "is_force_update";
    /**是否首次启动*/
    public static final String isFisrtLauncher = "is_first_launcher";
    public static final String isForceDownload = "is_force_download";
    /**旧版本*/
    public static final String oldVersion = "old_version";
    public static final String isProReadData = "is_pro_read_data";
    /**是否更新用户信息 */
  	public static final String isUpdateUserInfo = "is_update_userinfo";
  	
  	/**
  	 * Same string as TrafficStats_statTime, so both constants read and write one entry wherever
  	 * they share a preferences file.
  	 */
  	public static final String START_TIME = "start_time";
    
  	//--------------------------------省市地市----------------------------------------
  	public static final String CityCode = "citycode";
  	public static final String CityName = "cityname";
  	
  	/**
  	 * Two separate flags, stored as "isadd_city" and "isselected_city" rather than under their
  	 * constant names.
  	 */
  	public static final String IsAddCity = "isadd_city";
  	public static final String IsSelectCity = "isselected_city";
  	
  	public static final String isFirstMain = "isFirstMain";
  	/** 是否显示退出对话框 */
  	public static final String IsShowExitDialog = "isshowexitdialog";
  	
  	public static final String LOC_CityName = "loc_cityname";
  	public static final String IsfirstGuide = "IsfirstGuide";
    public static final String CityLetter = "cityletter";
    
    /** FPP城市代码 */
    public static final String FPP_CITY_CODE = "fpp_city_code";
    /** FPP跳转标题 */
    public static final String SWITCHCITY_FPP_TITLE = "fpp_title";
    
    /**
     * The stored string spells "append" in lowercase, unlike the constant name; lookups must go
     * through the constant, not a retyped key.
     */
    public static final String PreferredWlanCheckAppendTimes = "PreferredWlanCheckappendTimes";
    public static final String PreferredWlanChoiceTipsTimes = "PreferredWlanChoiceTipsTimes";
    public static final String PreferredWlanChoiceSize = "PreferredWlanChoiceSize";
    public static final String isFirstMenu = "isFirstMenu";
    
    
    /** 客户端更新说明 */
    public static final String CLIENT_UPDATE_DESC = "update_desc";
    
    public static final  String getCitylistVersion = "getCitylistVersion";
    
    /**
     * The DEFAULT_ constants further down with matching names each hold 5.
     */
    public static final String SWICTH_AD_MAIN_TIME = "swicth_ad_main_time";
	public static final String SWICTH_AD_TOP_TIME = "swicth_ad_top_time";
	public static final String SWICTH_NOTICE_TIME = "swicth_notice_time";
    
	/**
	 * Three keys; the two strings right after them are colour values, not keys.
	 */
	public static final String THEME_COLOR_VALUE = "theme_color_value";
	public static final String THEME_COLOR = "theme_color";
	public static final String THEME_BG = "theme_bg";
	
	/**
	 * Six-digit hex colour strings in "#RRGGBB" form.
	 */
	public static final String THEME_COLOR_DEEP = "#333333";
	public static final String THEME_COLOR_LIGHT = "#FFFFFF";
	
	public static final String CITY_LOGO = "city_logo";
	public static final String CITY_INTRO = "city_intro";
	
	public static final String OFFICIALLOGO = "officiallogo";
	public static final String clientUrl = "client_url";
	
//	-------------cmcc---------------------	
	public static final String CMCC_Account = "cmcc_account";
	/**
	 * Together with CMCC_Account above, each key in this group is stored with a "cmcc_" prefix.
	 */
	public static final String CMCC_Password = "cmcc_password";
	public static final String CMCC_IsFirstBind = "cmcc_isfirstbind";
	public static final String CMCC_IsBind = "cmcc_isbind";
	public static final String CMCC_IsAutoLogin = "cmcc_isautologin";
//  ------------TrafficStats ----------------- 
	public static final String TrafficStats_NetFolw = "network_netflow";
	/**
	 * The traffic statistics keys share a "network_" prefix, except TrafficStats_statTime.
	 */
	public static final String TrafficStats_Abs = "network_abs";
	public static final String TrafficStats_Pre = "network_pre";
	public static final String TrafficStats_Tipstimes = "network_tipstimes";
	/**
	 * Duplicates the START_TIME string.
	 */
	public static final String TrafficStats_statTime = "start_time";
	
	/**
	 * Splash screen keys; SPLASH_SCREEN_OLD_ID and SPLASH_SCREEN_ID are separate entries, and
	 * DEFAULT_SPLASH_SCREEN_ID below is 0.
	 */
	public static final String SPLASH_SCREEN_TITLE = "splash_screen_title";
	public static final String SPLASH_SCREEN_URL = "splash_screen_url";
	public static final String SPLASH_SCREEN_LINK_URL = "splash_screen_link_url";
	public static final String SPLASH_SCREEN_OLD_ID = "splash_screen_old_id";
	public static final String SPLASH_SCREEN_ID = "splash_screen_id";
	public static final String SPLASH_SCREEN_TIME = "splash_screen_time";
	public static final String SPLASH_SCREEN_DEFAULT_URL = "splash_screen_default_url";
	
	public static final int DEFAULT_SWICTH_AD_MAIN_TIME = 5; //滚动广告自动滚动的时间(单位:秒)
	public static final int DEFAULT_SWICTH_AD_TOP_TIME = 5;
	public static final int DEFAULT_SWICTH_NOTICE_TIME = 5;
	public static final int DEFAULT_SPLASH_SCREEN_ID = 0;
	public static final int DEFAULT_SPLASH_SCREEN_TIME = 3; //闪屏页面显示的时间(单位:秒)
	/**
	 * A value, not a key; kept as a String so its leading zeros survive, whereas parsing it to an
	 * int would give 1.
	 */
	public static final String DEFAULT_Nationwide_CityCode = "000001";
	/**
	 * Back to key names after the defaults.
	 */
	public static final String DEVICE_UUID = "deviceid_uuid";
	
	public static final String AVATAR_TAG = "avatar_tag"; //用户头像修改标识(如果更新，该值不为空，否则该值为空)
	
	public static final String CACHE_SIZE = "cache_size"; //缓存目录的大小(单位：Byte)
	public static final String PIC_MODEL = "pic_model"; //该值为TRUE表示无图模式，否则表示有图模式
}
