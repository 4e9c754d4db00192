/*
 * Parses a paged JSON response into a list of ActivitiesBean for the AbstractWebLoadManager base,
 * through its paserJSON hook. paserNewsList checks the status and the "data" object and stores the
 * page counters in static fields of CommonApplication. It then passes "data.list" to
 * paserNewItems, which builds one bean per element and trims times and coordinates. The page
 * counters are shared state, and each parse overwrites them.
 */
package com.cylalix.phtour.home.poptitle;

import android.content.Context;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiesBeanManager extends AbstractWebLoadManager<List<ActivitiesBean>> {

	public ActivitiesBeanManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected List<ActivitiesBean> paserJSON(String json) {
		List<ActivitiesBean> mesNewsList = paserNewsList(json);
		return mesNewsList;
	}

	/**
	 * The result is null only when the text does not parse to a JSON object; a nonzero status or a
	 * missing "data" or "list" gives an empty list instead.
	 */
	public static List<ActivitiesBean> paserNewsList(String json) {
		List<ActivitiesBean> list;
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		// The counters are reset first so that the early return and the failure branches leave
		// them at 0 rather than at the values from an earlier response.
		CommonApplication.mapCurrentPage = 0;
		CommonApplication.mapTotalPage = 0;
		if (jsonObject == null) {
			list = null;
		}
		else {
			// optInt yields 0 when "status" is absent, so a response without a status is handled
			// as a success.
			int status = jsonObject.optInt("status");
			if (status == 0) {
				JSONArray jsonArray = null;
				JSONObject object = jsonObject.optJSONObject("data");
				if (object == null) {
					list = new ArrayList<ActivitiesBean>();
					// This returns before the page fields are read, so the counters keep the 0 set
					// above.
					return list;
				}
				else {
					CommonApplication.mapCurrentPage = object.optInt("currentPage");
					CommonApplication.mapTotalPage = object.optInt("totalPage");
					jsonArray = object.optJSONArray("list");
				}
				list = paserNewItems(jsonArray);
			}
			else {
				list = new ArrayList<ActivitiesBean>();
			}
		}
		return list;
	}

	private static List<ActivitiesBean> paserNewItems(JSONArray jsonArray) {
		List<ActivitiesBean> list;
		// A missing array and an array that prints as "[]" both give an empty list.
		if (jsonArray == null || "[]".equals(jsonArray.toString())) {
			list = new ArrayList<ActivitiesBean>();
		}
		else {
			list = new ArrayList<ActivitiesBean>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				ActivitiesBean bean = new ActivitiesBean();
				bean.setActivityArea(jsonObject.optString("activityArea"));
				// optString gives "" for a missing key, and the null-or-empty check leaves that
				// value unchanged.
				String st = jsonObject.optString("activityBeginTime");
				if (!StringUtil.isNullOrEmpty(st)) {
					if (st.contains(" ")) {
						// Only the first split part is kept: "A B C" becomes "A".
						String[] splits = st.split(" ");
						st = splits[0];
					}
				}
				bean.setActivityBeginTime(st);
				st = jsonObject.optString("activityEndTime");
				if (!StringUtil.isNullOrEmpty(st)) {
					if (st.contains(" ")) {
						String[] splits = st.split(" ");
						st = splits[0];
					}
				}
				bean.setActivityEndTime(st);
				bean.setActivityName(jsonObject.optString("activityName"));
				bean.setActivityType(jsonObject.optString("activityType"));
				bean.setBmrs(jsonObject.optString("bmrs"));
				bean.setHdid(jsonObject.optString("hdid"));
				bean.setHdms(jsonObject.optString("hdms"));
				bean.setHdrs(jsonObject.optString("hdrs"));
				bean.setHdzt(jsonObject.optString("hdzt"));
				// A missing key reads as 0, so the fallback below also applies when the keys are
				// absent.
				bean.setLatitude(jsonObject.optDouble("latitude", 0));
				bean.setLongititude(jsonObject.optDouble("longititude", 0));
				// Fall back to default coordinates when none are given
				if (bean.getLatitude() == 0 && bean.getLongititude() == 0) {
					bean.setLatitude(31.245210);
					bean.setLongititude(121.479850);
				}
				bean.setOrganizationName(jsonObject.optString("organizationName"));
				bean.setPercent(jsonObject.optString("percent"));
				bean.setPicUrl(jsonObject.optString("picUrl"));
				bean.setSyts(jsonObject.optString("syts"));
				bean.setZzzid(jsonObject.optString("zzzid"));
				list.add(bean);
			}
		}
		return list;
	}
}
