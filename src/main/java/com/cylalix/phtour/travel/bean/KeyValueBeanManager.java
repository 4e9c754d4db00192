/*
 * Turns a JSON array from a web response into PhoneBean items, passing the same string as both
 * constructor arguments. Instance parsing and the static paserNewsList share one path.
 */
package com.cylalix.phtour.travel.bean;

import android.content.Context;

import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class KeyValueBeanManager extends
		AbstractWebLoadManager<List<PhoneBean>> {
	/**
	 * Static, so every new instance overwrites it with the application context of its own context.
	 */
	static Context context;

	public KeyValueBeanManager(Context context, String url) {
		super(context, url);
		KeyValueBeanManager.context = context.getApplicationContext();
	}

	@Override
	protected List<PhoneBean> paserJSON(String json) {
		List<PhoneBean> mesNewsList = paserNewsList(json);
		return mesNewsList;
	}

	public static List<PhoneBean> paserNewsList(String json) {
		JSONArray jsonArray = DataUtils.stringToJsonArray(json);
		return paserNewItems(jsonArray);
	}

	/**
	 * Returns null for a missing array or one whose text is empty, "{}", "[]" or "null". An empty
	 * array therefore gives null rather than an empty list. Otherwise each element becomes one
	 * bean built from its optString form, so ["a","b"] gives two beans.
	 */
	private static List<PhoneBean> paserNewItems(JSONArray jsonArray) {
		List<PhoneBean> beans = null;
		if (jsonArray == null || "".equals(jsonArray.toString()) || "{}".equals(jsonArray.toString()) || "[]".equals(jsonArray.toString()) ||jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		}
		beans = new ArrayList<PhoneBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			String str = jsonArray.optString(i);
			PhoneBean bean = new PhoneBean(str,str);
			beans.add(bean);
		}
		return beans;
	}
	
}
