/*
 * Parses an order-list response into OrderBean objects. paserJSON and the static paserNewsList
 * both turn the text into JSON and pass it to noticeJSON. noticeJSON reads the "orderList" array
 * one entry at a time and copies five string fields into each bean.
 */
package com.cylalix.phtour.home.main.bean;

import android.content.Context;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBeanManager extends AbstractWebLoadManager<List<OrderBean>> {

	static Context context;

	public OrderBeanManager(Context context, String uri) {
		super(context, uri);
		OrderBeanManager.context = context.getApplicationContext();
	}

	@Override
	protected List<OrderBean> paserJSON(String result) {
		List<OrderBean> mesNewsList = paserNewsList(result);
		return mesNewsList;
	}

	/**
	 * Returns null when the text is not a JSON object; otherwise the result follows noticeJSON's
	 * rules.
	 */
	public static List<OrderBean> paserNewsList(String result) {
		JSONObject jsonObj;
		jsonObj = DataUtils.stringToJsonObject(result);

		if (jsonObj == null) {
			return null;
		} else {
			return noticeJSON(jsonObj);
		}
	}

	/**
	 * Returns null when "orderList" is missing, but an empty list for an empty array. Entries that
	 * are not objects are skipped, and each field is copied as a string, with missing keys giving
	 * "".
	 */
	protected static List<OrderBean> noticeJSON(JSONObject jsonObj) {
		List<OrderBean> list = new ArrayList<OrderBean>();
		OrderBean orderBean;

		JSONArray jsonArray = jsonObj.optJSONArray("orderList");
		if (jsonArray == null || "".equals(jsonArray.toString()) || "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			list = null;
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj1 = jsonArray.optJSONObject(i);
				if (jsonObj1 != null) {
					orderBean = new OrderBean();
					orderBean.setBUY_CNT(jsonObj1.optString("BUY_CNT"));
					orderBean.setCREATE_TIME(jsonObj1.optString("CREATE_TIME"));
					orderBean.setGOOD_TITLE(jsonObj1.optString("GOOD_TITLE"));
					orderBean.setORDER_ID(jsonObj1.optString("ORDER_ID"));
					orderBean.setTOTAL_AMOUNT(jsonObj1.optString("TOTAL_AMOUNT"));
					list.add(orderBean);
				}
			}
		}
		return list;
	}

}
