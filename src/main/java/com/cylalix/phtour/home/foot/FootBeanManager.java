/*
 * Parses a paged travel-note list response: the "blogs" array of the top-level object becomes a
 * list of FootBeans. The adapter's loadMoreItem calls the static paserNewsList directly; paserJSON
 * gives the same result to the base manager. null is returned when the content does not parse or
 * the array is missing.
 */
package com.cylalix.phtour.home.foot;

import android.content.Context;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootBeanManager extends AbstractWebLoadManager<List<FootBean>> {

	public FootBeanManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected List<FootBean> paserJSON(String content) {
		List<FootBean> serverInfo = paserNewsList(content);
		return serverInfo;
	}

	/**
	 * 解析游记列表数据
	 */
	public static List<FootBean> paserNewsList(String content) {
		JSONObject json = DataUtils.stringToJsonObject(content);
		if (json == null) {
			return null;
		} else {
			JSONArray blogs = json.optJSONArray("blogs");
			return paserNewItems(blogs);
		}
	}
	
	/**
	 * 解析游记条目
	 */
	private static List<FootBean> paserNewItems(JSONArray jsonArray) {
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		} else {
			List<FootBean> blogs = new ArrayList<FootBean>();
			// Each entry keeps only list fields; unlike the detail parser, no note text or image
			// list is read.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				FootBean bean = new FootBean();
				// The user name comes from the "nikeName" key; the adapter shows it as the author
				// when not in own-notes mode.
				bean.setUserName(json.optString("nikeName"));
				bean.setAuthor(json.optString("author"));
				bean.setBlogId(json.optString("blogId"));
				bean.setBlogType(json.optString("blogType"));
				bean.setPubDate(json.optString("pubDate"));
				bean.setResultCode(json.optInt("resultCode"));
				// Defaults to -1 when "state" is absent, outside the 0–2 values the adapter
				// labels.
				bean.setState(json.optInt("state",-1));
				bean.setTitle(json.optString("title"));
				bean.setIsGood(json.optInt("isGood"));
				bean.setCtr(json.optInt("ctr"));
				bean.setCollection(json.optInt("collection"));
				bean.setHot(json.optInt("isHot")>0?true:false);
				blogs.add(bean);
			}
			return blogs;
		}
	}
}
