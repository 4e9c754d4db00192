/*
 * Parses the items of the first group in "noticelist" into a flat ToursTypebean list. Any later
 * groups are ignored. It returns null when the response is not a JSON object, the array is
 * missing, the first element is not an object, or that element has no "list".
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.ToursTypebean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToursTypeItemsManager extends
		AbstractWebLoadManager<List<ToursTypebean>> {
	public ToursTypeItemsManager(Context context, String id) {
		super(context, id);
	}

	@Override
	protected List<ToursTypebean> paserJSON(String strResult) {
		List<ToursTypebean> mesNewsList = paserNewsList(strResult);
		return mesNewsList;
	}

	/**
	 * This public static form allows parsing without a manager instance.
	 */
	public static List<ToursTypebean> paserNewsList(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		if (jsonObject == null) {
			return null;
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("noticelist");
			return paserNewItems(jsonArray);
		}
	}

	// only the first group's items are used
	private static List<ToursTypebean> paserNewItems(JSONArray jsonArray) {
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		}
		// Only index 0 is read. For example, with three groups, items from the second and third
		// are never parsed.
		int i = 0;
		JSONObject jsonObject = jsonArray.optJSONObject(i);
		if (jsonObject != null) {
			JSONArray jsonTypeArray = jsonObject.optJSONArray("list");
			return (paserTypeItems(jsonTypeArray));
		}

		return null;
	}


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
			// In this parser the foreign id is read from the key "mIdforeign".
			bean.setmIdforeign(jsonObject.optString("mIdforeign"));
			bean.setTitle(jsonObject.optString("title"));
			bean.setType(jsonObject.optInt("type"));
			bean.setTab(jsonObject.optInt("tab"));
			// Items keep their input order, and every element produces one bean.
			beans.add(bean);

		}
		return beans;
	}
}
