/*
 * Parses grouped tour categories from "noticelist" and arranges them two per row for display. Each
 * group keeps its business type and its parsed item list, and is given a source value mapped from
 * its numeric type. Groups with no items are dropped before the pairing, so they never take up a
 * slot in a row.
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

public class ToursTypeGroupsLineManager extends
		AbstractWebLoadManager<List<ToursTypeGroupbean[]>> {
	public ToursTypeGroupsLineManager(Context context, String id) {
		super(context, id);
	}

	@Override
	protected List<ToursTypeGroupbean[]> paserJSON(String strResult) {
		// paserJSON returns an empty list, never null, when nothing could be parsed.
		List<ToursTypeGroupbean> mesNewsList = paserNewsList(strResult);		
		List<ToursTypeGroupbean[]> lists = new ArrayList<ToursTypeGroupbean[]>();
		
		// groups are paired two per line; an odd last group leaves the second slot empty
		if (mesNewsList != null && mesNewsList.size() > 0) {			
			int n = mesNewsList.size();			
			if (n % 2 == 0) {
				// With n=4, the rows are [0,1] and [2,3].
				for (int i = 0; i < n / 2; i++) {
					ToursTypeGroupbean[] bs = { mesNewsList.get(i * 2),
							mesNewsList.get(i * 2 + 1) };
					lists.add(bs);
				}
			} else {
				// With n=5, n/2 is 2, so this loop builds [0,1] and [2,3]. The odd group, index 4,
				// is added below as [4,null].
				for (int i = 0; i < n / 2; i++) {

					ToursTypeGroupbean[] bs = { mesNewsList.get(i * 2),
							mesNewsList.get(i * 2 + 1) };
					lists.add(bs);
				}

				ToursTypeGroupbean[] bs = { mesNewsList.get(n - 1), null };
				lists.add(bs);
			}
			return lists;
		} else {

			return lists;
		}
	}

	public static List<ToursTypeGroupbean> paserNewsList(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		if (jsonObject == null) {
			return null;
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("noticelist");
			return paserNewItems(jsonArray);
		}
	}

	/**
	 * Returns null only when the array itself is missing. Otherwise it returns a list, which may
	 * be empty.
	 */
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
			// A group whose "list" is missing or empty is skipped, so row positions count only
			// groups that have items.
			if (bean.getList() == null || bean.getList().size() == 0) {
				continue;
			}
			// A missing "type" defaults to 9 before TypeFromMap maps it to a source value.
			bean.setFrom(TypeFromMap.getFromByType(jsonObject.optInt("type", 9)));
			beans.add(bean);

		}
		return beans;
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
			// Here the foreign id comes from the "foreign" key.
			bean.setmIdforeign(jsonObject.optString("foreign"));
			bean.setTitle(jsonObject.optString("title"));
			bean.setType(jsonObject.optInt("type"));
			bean.setTab(jsonObject.optInt("tab"));
			beans.add(bean);

		}
		return beans;
	}

}
