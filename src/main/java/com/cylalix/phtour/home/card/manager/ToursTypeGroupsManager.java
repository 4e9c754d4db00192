/*
 * Parses "noticelist" into a flat list of ToursTypeGroupbean groups, each holding its business
 * type, its parsed ToursTypebean items and a source value mapped from its type. Unlike the
 * two-per-row variant, it returns the parsed list directly, so the result is null when the
 * response is not a JSON object.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.TypeFromMap;
import com.cylalix.phtour.home.card.bean.ToursTypeGroupbean;
import com.cylalix.phtour.home.card.bean.ToursTypebean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToursTypeGroupsManager extends
		AbstractWebLoadManager<List<ToursTypeGroupbean>> {
	public ToursTypeGroupsManager(Context context, String id) {
		super(context, id);
	}

	@Override
	protected List<ToursTypeGroupbean> paserJSON(String strResult) {
		List<ToursTypeGroupbean> mesNewsList = paserNewsList(strResult);

		return mesNewsList;
	}

	/**
	 * This public static form lets the same parsing run without a manager instance.
	 */
	public static List<ToursTypeGroupbean> paserNewsList(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		if (jsonObject == null) {
			return null;
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("noticelist");
			return paserNewItems(jsonArray);
		}
	}

	private static List<ToursTypeGroupbean> paserNewItems(JSONArray jsonArray) {
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		}
		List<ToursTypeGroupbean> beans = new ArrayList<ToursTypeGroupbean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ToursTypeGroupbean bean = new ToursTypeGroupbean();
			bean.setBusinessType(jsonObject.optString("businessType"));

			JSONArray jsonTypeArray = jsonObject.optJSONArray("list");
			bean.setList(paserTypeItems(jsonTypeArray));
			// Groups without items are left out entirely, so the output can be shorter than the
			// input array.
			if (bean.getList() == null || bean.getList().size() == 0) {
				continue;
			}
			
			// A missing "type" is treated as 9 before TypeFromMap maps it to a source value.
			bean.setFrom(TypeFromMap.getFromByType(jsonObject.optInt("type", 9)));
			beans.add(bean);

		}
		return beans;
	}

	/**
	 * Returns null for a missing array. Otherwise it returns one bean per element, with missing
	 * int fields read as 0.
	 */
	private static List<ToursTypebean> paserTypeItems(JSONArray jsonArray) {
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		}
		List<ToursTypebean> beans = new ArrayList<ToursTypebean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ToursTypebean bean = new ToursTypebean();
			bean.setIcon(jsonObject.optString("icon"));
			bean.setId(jsonObject.optString("id"));
			// The foreign id is read from the "foreign" key.
			bean.setmIdforeign(jsonObject.optString("foreign"));
			bean.setTitle(jsonObject.optString("title"));
			bean.setType(jsonObject.optInt("type"));
			bean.setTab(jsonObject.optInt("tab"));
			beans.add(bean);

		}
		return beans;
	}

}
