/*
 * Parses the "audioList" array of a tour response into ToursPlayersBean entries, in input order.
 * It returns null when the response is not a JSON object or the array is missing.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.ToursPlayersBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToursPlayersManager extends
		AbstractWebLoadManager<List<ToursPlayersBean>> {
	public ToursPlayersManager(Context context, String id) {
		super(context, id);
	}

	@Override
	protected List<ToursPlayersBean> paserJSON(String strResult) {
		List<ToursPlayersBean> mesNewsList = paserNewsList(strResult);
		return mesNewsList;
	}

	/**
	 * This static entry point lets other code parse the same response format without creating a
	 * manager.
	 */
	public static List<ToursPlayersBean> paserNewsList(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		if (jsonObject == null) {
			return null;
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("audioList");
			return paserNewItems(jsonArray);
		}
	}

	private static List<ToursPlayersBean> paserNewItems(JSONArray jsonArray) {
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		}
		List<ToursPlayersBean> beans = new ArrayList<ToursPlayersBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// The bean is built with an empty string, then every field is overwritten from the
			// JSON object.
			ToursPlayersBean bean = new ToursPlayersBean("");
			
			bean.setId(jsonObject.optString("id"));
			bean.setMins(jsonObject.optString("mins"));
			bean.setName(jsonObject.optString("name"));
			bean.setSspotId(jsonObject.optString("sspotId"));
			bean.setUrl(jsonObject.optString("url"));
			bean.setHits(jsonObject.optString("hits"));
			bean.setBigIcon(jsonObject.optString("bigIcon"));
			// Each array element produces one bean, with no filtering or de-duplication.
			beans.add(bean);

		}
		return beans;
	}
	
}
