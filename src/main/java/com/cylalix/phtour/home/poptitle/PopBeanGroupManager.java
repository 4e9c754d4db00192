/*
 * Parses a JSON response into a PopBeanGroup of four PopBean lists for the AbstractWebLoadManager
 * base. paserJSON first stores a new placeholder PopBean with six empty strings in the static
 * defBean. It then calls paserNewsList, which reads the status and sends each of the four arrays
 * through paserNewItems. Each list begins with that placeholder, so paserJSON must run before the
 * static methods are called directly, or their lists begin with null.
 */
package com.cylalix.phtour.home.poptitle;

import android.content.Context;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class reads only whole lists and never checks them for null.
 */
public class PopBeanGroupManager extends AbstractWebLoadManager<PopBeanGroup> {

	public PopBeanGroupManager(Context context, String url) {
		super(context, url);
	}

	/**
	 * This field is shared by all instances and replaced on every paserJSON call, so lists from an
	 * earlier parse keep the old placeholder object.
	 */
	private static PopBean defBean;

	@Override
	protected PopBeanGroup paserJSON(String json) {
		defBean = new PopBean("", "", "", "", "", "");
		PopBeanGroup mesNewsList = paserNewsList(json);
		return mesNewsList;
	}

	public static PopBeanGroup paserNewsList(String json) {
		PopBeanGroup beanGroup;
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		// The result is null only for text that is not a JSON object; otherwise all four lists are
		// set.
		if (jsonObject == null) {
			beanGroup = null;
		}
		else {
			beanGroup = new PopBeanGroup();
			// A missing "status" reads as 0, so it takes the parsing branch.
			int status = jsonObject.optInt("status");
			if (status == 0) {

				JSONArray jsonArrayOrder = jsonObject.optJSONArray("order");
				List<PopBean> orderList = paserNewItems(jsonArrayOrder);

				JSONArray jsonArrayHdzt = jsonObject.optJSONArray("hdzt");
				List<PopBean> hdztList = paserNewItems(jsonArrayHdzt);

				JSONArray jsonArrayQy = jsonObject.optJSONArray("qy");
				List<PopBean> qyList = paserNewItems(jsonArrayQy);

				JSONArray jsonArrayHdlx = jsonObject.optJSONArray("hdlx");
				List<PopBean> hdlxList = paserNewItems(jsonArrayHdlx);

				beanGroup.setHdlxList(hdlxList);
				beanGroup.setHdztList(hdztList);
				beanGroup.setOrderList(orderList);
				beanGroup.setQyList(qyList);
			}
			else {
				// One list instance is given to all four fields, so a change made through one
				// getter shows through the other three.
				List<PopBean> temp = new ArrayList<PopBean>();
				temp.add(defBean);
				beanGroup.setHdlxList(temp);
				beanGroup.setHdztList(temp);
				beanGroup.setOrderList(temp);
				beanGroup.setQyList(temp);
			}
		}
		return beanGroup;
	}

	private static List<PopBean> paserNewItems(JSONArray jsonArray) {
		List<PopBean> list;
		// A missing or empty array still yields a list holding just the placeholder.
		if (jsonArray == null || "[]".equals(jsonArray.toString())) {
			List<PopBean> temp = new ArrayList<PopBean>();
			temp.add(defBean);
			list = temp;
		}
		else {
			list = new ArrayList<PopBean>();
			// The placeholder is at index 0, so the parsed items start at index 1: an array of 2
			// elements gives a list of 3.
			list.add(defBean);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				PopBean bean = new PopBean();
				bean.setCode(jsonObject.optString("code"));
				bean.setId(jsonObject.optString("id"));
				bean.setLb(jsonObject.optString("lb"));
				bean.setLbmc(jsonObject.optString("lbmc"));
				bean.setParentlbl(jsonObject.optString("parentlbl"));
				bean.setZwmc(jsonObject.optString("zwmc"));
				list.add(bean);
			}
		}
		return list;
	}
}
