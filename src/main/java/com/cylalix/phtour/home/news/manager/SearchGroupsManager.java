/*
 * Parses a JSON answer into groups of tour types. Each noticelist entry becomes a
 * ToursTypeGroupbean with its businessType and a nested list built from its own list array. The
 * work runs in static methods, so paserNewsList can be called without an instance; paserJSON only
 * delegates to it. No result_code is checked, and a null parse result or missing noticelist gives
 * null rather than an empty list.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.ToursTypeGroupbean;
import com.cylalix.phtour.home.card.bean.ToursTypebean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGroupsManager extends AbstractWebLoadManager<List<ToursTypeGroupbean>> {

	public SearchGroupsManager(Context mContext, String apiUrl) {
		super(mContext, apiUrl);
	}

	@Override
	protected List<ToursTypeGroupbean> paserJSON(String json) {
		List<ToursTypeGroupbean> mesNewsList = paserNewsList(json);
		return mesNewsList;
	}

	/**
	 * 文件名：SearchGroupsManager.java
	 *
	 * @Description：解析json数据
	 * @param json
	 * @return
	 */
	public static List<ToursTypeGroupbean> paserNewsList(String json) {
		List<ToursTypeGroupbean> list = null;
		// 转换为一个JSONObject对象
		JSONObject jo = DataUtils.stringToJsonObject(json);

		// 判断JSON是否异常
		if (jo == null)
			return list;
		// 获取JSONArray对象
		JSONArray array = jo.optJSONArray("noticelist");

		// 解析JSONArray对象
		list =  paserNewItems(array);
			

		return list;
	}

	/**
	 * JSONArray对象解析,返回一个List类型对象
	 * 
	 * @param array
	 * @return
	 */
	private static List<ToursTypeGroupbean> paserNewItems(JSONArray array) {
		List<ToursTypeGroupbean> list = null;
		// The string checks on array.toString() drop arrays that print as empty, "{}" or null. An
		// empty array prints as [] and so yields an empty list.
		if (array != null && !"".equals(array.toString()) && !"{}".equals(array.toString()) && !array.toString().equalsIgnoreCase("null")) {
			list = new ArrayList<ToursTypeGroupbean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject typeObject = array.optJSONObject(i);
				ToursTypeGroupbean bean = new ToursTypeGroupbean();
				String businessType = typeObject.optString("businessType");
				bean.setBusinessType(businessType);
				JSONArray jsonTypeArray = typeObject.optJSONArray("list");
				// Null when the group has no list array, so a group can carry a null type list.
				List<ToursTypebean> toursTypeArray = paserTypeItems(jsonTypeArray);
				
				bean.setList(toursTypeArray);
				list.add(bean);
			}
		}
		return list;
	}
	private static List<ToursTypebean> paserTypeItems(JSONArray array) {
		List<ToursTypebean> list = null;
		if (array != null && !"".equals(array.toString()) && !"{}".equals(array.toString()) && !array.toString().equalsIgnoreCase("null")) {
			list = new ArrayList<ToursTypebean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject typeObject = array.optJSONObject(i);
				ToursTypebean bean = new ToursTypebean();
				bean.setIcon(typeObject.optString("icon"));
				bean.setId(typeObject.optString("id"));
				bean.setmIdforeign(typeObject.optString("foreign"));
				bean.setTitle(typeObject.optString("title"));
				// type and tab are read as integers that default to 0 when absent or not numeric,
				// while the other fields default to empty strings via optString.
				bean.setType(typeObject.optInt("type"));
				bean.setTab(typeObject.optInt("tab"));
				list.add(bean);
			}
		}
		return list;
	}
}
