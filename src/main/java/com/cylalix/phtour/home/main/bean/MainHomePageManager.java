/*
 * Parses the home-page response into an AllChannelBusiness tree of channels and their businesses,
 * and caches the first advertisement block along the way. paserNewsList turns the text into JSON
 * and hands the first "adlist" entry to noticeJSON for caching. It then builds the tree through
 * paserAllChannelBusiness, paserChannel and paserBusiness in turn. Each business's "linkUri" is
 * split into package, class and action, and the business is dropped when that target does not
 * resolve and lies in this app's own package. The static methods read the context stored by the
 * constructor, so an instance must be created before they run.
 */
package com.cylalix.phtour.home.main.bean;

import android.content.Context;
import android.content.Intent;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainHomePageManager extends AbstractWebLoadManager<AllChannelBusiness> {

	/**
	 * Written by every constructor call and read by the static parsers for intent lookups and
	 * cache access, so the last constructed instance decides which context they use.
	 */
	static Context context;

	public MainHomePageManager(Context context, String uri) {
		super(context, uri);
		// The application context is stored, not the passed one, so this static field never keeps
		// an Activity.
		MainHomePageManager.context = context.getApplicationContext();
	}

	@Override
	protected AllChannelBusiness paserJSON(String result) {
		AllChannelBusiness mesNewsList = paserNewsList(result);
		return mesNewsList;
	}

	/**
	 * Returns null when the text is not a JSON object. An absent or empty "adlist" skips
	 * noticeJSON, so previously cached advertisements stay in place; otherwise only the first
	 * element of "adlist" is cached.
	 */
	public static AllChannelBusiness paserNewsList(String result) {
		JSONObject jsonObj;
		AllChannelBusiness business;
		jsonObj = DataUtils.stringToJsonObject(result);
		if (jsonObj == null) {
			business = null;
			return business;
		}
		
		//获取角标广告值
		JSONArray adJSONArr = jsonObj.optJSONArray("adlist");
		if (adJSONArr != null && adJSONArr.length()>0){
			JSONObject tempObj = adJSONArr.optJSONObject(0);
			if (tempObj != null){
				noticeJSON(tempObj);
			}
		}
		
		business = paserAllChannelBusiness(jsonObj);
		return business;
	}

	private static AllChannelBusiness paserAllChannelBusiness(JSONObject jsonObj) {
		AllChannelBusiness business;
		if (jsonObj == null) {
			business = null;
			return business;
		}
		business = new AllChannelBusiness();
		business.setMessage(StringUtil.optString(jsonObj, AllChannelBusiness.PRO_MESSAGE));
		business.setStatus(StringUtil.optString(jsonObj, AllChannelBusiness.PRO_STATUS));
		JSONArray jsonArr = jsonObj.optJSONArray(AllChannelBusiness.PRO_CHANNELBUSINESS);
		List<Channel> channels = paserChannel(jsonArr);
		business.setChannelbusiness(channels);
		return business;
	}

	/**
	 * Returns null, not an empty list, when the channel array is missing. Each entry's businesses
	 * come from its "list" array and are tagged with that channel's id.
	 */
	private static List<Channel> paserChannel(JSONArray jsonArr) {
		List<Channel> channels;
		if (jsonArr == null) {
			channels = null;
			return channels;
		}
		channels = new ArrayList<Channel>();
		for (int i = 0; i < jsonArr.length(); i++) {
			Channel channel = new Channel();
			JSONObject jsonObj = jsonArr.optJSONObject(i);
			channel.setChannelicon(StringUtil.optString(jsonObj, Channel.PRO_CHANNELICON));
			channel.setChannelid(StringUtil.optString(jsonObj, Channel.PRO_CHANNELID));
			channel.setChannelname(StringUtil.optString(jsonObj, Channel.PRO_CHANNELNAME));
			channel.setRemark(StringUtil.optString(jsonObj, Channel.PRO_REMARK));
			JSONArray jArray = jsonObj.optJSONArray("list");
			List<Business> businesses = paserBusiness(jArray, channel.getChannelid());
			channel.setBusinesses(businesses);
			channels.add(channel);
		}

		return channels;
	}

	/**
	 * Builds a Business for each entry, with "sequence" defaulting to 0 when absent, then builds
	 * an Intent for its target to decide whether to keep it. The kept list is sorted with
	 * ComparatorBean; a missing array yields null.
	 */
	public static List<Business> paserBusiness(JSONArray jArray, String id) {
		List<Business> businesses;
		if (jArray == null) {
			businesses = null;
			return businesses;
		}
		businesses = new ArrayList<Business>();
		for (int j = 0; j < jArray.length(); j++) {

			Business business = new Business();
			JSONObject jObj = jArray.optJSONObject(j);
			business.setBusinesscode(StringUtil.optString(jObj, NetBusiness.PRO_BUSINESSCODE));
			business.setBusinessicon(StringUtil.optString(jObj, NetBusiness.PRO_BUSINESSICON));
			business.setBusinessid(StringUtil.optString(jObj, NetBusiness.PRO_BUSINESSID));
			business.setBusinessname(StringUtil.optString(jObj, NetBusiness.PRO_BUSINESSNAME));
			business.setClientdownurl(StringUtil
					.optString(jObj, NetBusiness.PRO_CLIENTDOWNURL));
			String str = StringUtil.optString(jObj, NetBusiness.PRO_CLIENTINVOKE);
			buildInvoke(str, business);
			business.setClientversion(StringUtil.optString(jObj,
					NetBusiness.PRO_CLIENTVERSION));
			business.setSearchurl(StringUtil.optString(jObj, NetBusiness.PRO_SEARCHURL));
			business.setVisiturl(StringUtil.optString(jObj, NetBusiness.PRO_VISITURL));
			business.setSequence(jObj.optInt("sequence"));
			business.setChannelid(id);
			Intent intent = new Intent();
			String clz = business.getClassname();
			// "#" 或 "@" 表示没有类名，按 action 启动
			if (null == clz || StringUtil.isNullOrWhitespaces(clz)
					|| clz.equals("#") || clz.equals("@")) {
				intent.setAction(business.getActionname());
			} else if (business.getClassname().startsWith(".")) {
				// A class name starting with "." is relative: package "com.example.app" with class
				// ".Main" gives the component com.example.app.Main.
				intent.setClassName(business.getPackagename(),
						business.getPackagename() + business.getClassname());
			} else {
				intent.setClassName(business.getPackagename(),
						business.getClassname());
			}
			
			// Kept when some component answers the intent; otherwise kept only when it points at
			// another package. An unresolvable entry aimed at this app itself is the only case
			// dropped.
			if (WicityUtils.isIntentAvailable(context, intent)) {
				businesses.add(business);
			} else if(!business.getPackagename().equals(context.getPackageName())){
				businesses.add(business);
			}
		}
		if(businesses != null){
			ComparatorBean comparator = new ComparatorBean();
			Collections.sort(businesses, comparator);
		}
		
		return businesses;
	}

	/**
	 * Expects "package;class;action". Any other part count leaves all three fields unset; for
	 * example "pkg;cls;" yields two parts, because String.split drops trailing empty strings.
	 */
	private static void buildInvoke(String str, Business business) {

		if (!StringUtil.isNullOrWhitespaces(str)) {
			String[] array = str.split(";");
			if (array.length == 3) {
				business.setPackagename(array[0]);
				business.setClassname(array[1]);
				business.setActionname(array[2]);
			}
		}

	}
	
	/**
	 * 解析广告列表并缓存，没有内容时清除缓存
	 */
	protected static void noticeJSON(JSONObject jsonObj) {
		List<AdvertisSchema> list = new ArrayList<AdvertisSchema>();
		AdvertisSchema mesNoticeBean;
		
		if (jsonObj == null){
		    CommonApplication.getApplication(context).clearObject("tourmain_advertisschema");
		}else{
			JSONArray jsonArray = jsonObj.optJSONArray("list");
			// An empty array prints as "[]", which passes these checks, so an empty list is saved
			// rather than the cache being cleared.
			if (jsonArray == null || "".equals(jsonArray.toString())
					|| "{}".equals(jsonArray.toString()) || jsonArray.toString().equalsIgnoreCase("null")) {
			    CommonApplication.getApplication(context).clearObject("tourmain_advertisschema");
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj1 = jsonArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped; missing keys become empty
					// strings and a missing type becomes 0.
					if (jsonObj1 != null) {
						
						mesNoticeBean = new AdvertisSchema(jsonObj1.optString("id"),
								jsonObj1.optString("title"),
								jsonObj1.optString("linkUri"),
								jsonObj1.optString("iconUri"),jsonObj1.optInt("type"));
						list.add(mesNoticeBean);
					}
				}
				// Stored under the same key that the two clearing branches remove, so each call
				// either replaces or drops the whole cached list.
				CommonApplication.getApplication(context).saveObject((Serializable) list, "tourmain_advertisschema");
			}
		}
		
	}

}
