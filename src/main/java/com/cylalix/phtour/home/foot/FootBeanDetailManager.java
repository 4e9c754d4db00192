/*
 * Parses one travel note's detail response into a FootBean whose list holds its slideshow images.
 * paserJSON delegates to the static paserNewsList, which copies the scalar fields and passes the
 * "childs" array, together with the note's title, to paserNewItems. Each image entry is therefore
 * built with the note title.
 */
package com.cylalix.phtour.home.foot;

import android.content.Context;

import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootBeanDetailManager extends AbstractWebLoadManager<FootBean> {

	public FootBeanDetailManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected FootBean paserJSON(String content) {
		FootBean serverInfo = paserNewsList(content);
		return serverInfo;
	}

	/**
	 * 解析游记详情及其轮播图片数据
	 */
	public static FootBean paserNewsList(String content) {
		JSONObject json = DataUtils.stringToJsonObject(content);
		if (json == null) {
			return null;
		} else {
			FootBean bean = new FootBean();
			bean.setAuthor(json.optString("author"));
			bean.setBlogId(json.optString("blogId"));
			bean.setBlogType(json.optString("blogType"));
			bean.setPubDate(json.optString("pubDate"));
			bean.setResultCode(json.optInt("resultCode"));
			// -1 when "state" is absent, so a missing state does not read as review state 0.
			bean.setState(json.optInt("state",-1));
			bean.setTitle(json.optString("title"));
			bean.setIsGood(json.optInt("isGood"));
			bean.setCtr(json.optInt("ctr"));
			bean.setCollection(json.optInt("collection"));
			bean.setNote(json.optString("note"));
			// Any positive isHot counts as hot; absent or zero is false.
			bean.setHot(json.optInt("isHot")>0?true:false);
			JSONArray childs = json.optJSONArray("childs");
			// A null list here makes the detail screen show its "nothing to show" message.
			bean.setList(paserNewItems(childs,bean.getTitle()));
			return bean;
		}
	}
	
	/**
	 * 解析轮播图片数据
	 */
	private static List<AdvertisSchema> paserNewItems(JSONArray jsonArray,String title) {
		// Returns null, not an empty list, when the array is absent or prints as empty or "null".
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		} else {
			List<AdvertisSchema> blogs = new ArrayList<AdvertisSchema>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);	
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if(obj!=null){
					String index = obj.optString("indx");
					String note = obj.optString("note");
					String url = obj.optString("url");
					AdvertisSchema item = new AdvertisSchema(title,note,index, url);
					blogs.add(item);
				}

			}
			return blogs;
		}
	}
}
