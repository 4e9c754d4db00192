/*
 * One public-field model is reused for several endpoints. Data holds the union of their fields, so
 * any field an endpoint does not return stays null.
 */
package com.evvatia.bean;

import java.util.List;

/**
 * 接口返回的统一格式：{errcode, errmsg, data{...}, list[...]}，errcode为"1"时成功
 */
public class LoginResultBean {
	public String errcode;
	public String errmsg;
	public Data data;
	public List<Item> list;

	public static class Data {
		// 登录
		public String memberid;
		public String email;
		public String mobile;
		public String nickname;
		public String portrait;
		// 版本更新
		public String version;
		public String url;
		public String isforce;
		public String common;
		// 分享
		public String title;
		public String pic;
		// 语音讲解
		public String voicetxt;
		// 热门搜索词
		public List<Item> hotList;
	}

	/**
	 * Also used for Data.hotList, so one id and name pair serves both lists.
	 */
	public static class Item {
		public String id;
		public String name;
	}
}
