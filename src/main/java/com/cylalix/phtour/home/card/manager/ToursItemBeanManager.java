/*
 * Parses a tour listing from the "list" array into ToursItemBean entries. As a side effect, it
 * caches the advertisements found under "adlist" in the application object. The ad cache is
 * reached through a static application context, which the constructor sets, so a manager must have
 * been constructed before noticeJSON runs.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToursItemBeanManager extends
		AbstractWebLoadManager<List<ToursItemBean>> {
	/**
	 * This static field holds the application context of the most recently constructed manager.
	 * noticeJSON uses it to reach the application cache.
	 */
	static Context context;
	/**
	 * Keeps the application context rather than the caller's context, so the static field does not
	 * hold on to an activity.
	 */
	public ToursItemBeanManager(Context context, String id) {
		super(context, id);
		ToursItemBeanManager.context=context.getApplicationContext();

	}
	@Override
	protected List<ToursItemBean> paserJSON(String strResult) {
		List<ToursItemBean> mesNewsList = paserNewsList(strResult);
		return mesNewsList;
	}

	public static List<ToursItemBean> paserNewsList(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		if (jsonObject == null) {
			return null;
		} else {
			// When "adlist" is absent, noticeJSON is not called and the ads cached earlier are
			// left as they were. The item list is parsed after the ads are cached.
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			JSONObject adlistObject=jsonObject.optJSONObject("adlist");
			if(adlistObject!=null){
				noticeJSON(adlistObject);
			}
			return paserNewItems(jsonArray);
		}
	}
	

	private static List<ToursItemBean> paserNewItems(JSONArray jsonArray) {
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		}
		List<ToursItemBean> beans = new ArrayList<ToursItemBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ToursItemBean bean = new ToursItemBean();
			
			bean.setAddress(jsonObject.optString("address"));
			// A missing distance becomes 0L, and missing numeric fields such as szoneType, tab,
			// label and from become 0.
			bean.setDistance(jsonObject.optLong("distance"));
			bean.setHits(jsonObject.optString("hits"));
			bean.setIcon(jsonObject.optString("icon"));
			bean.setId(jsonObject.optString("id"));
			bean.setKeywords(jsonObject.optString("keywords"));
			bean.setLngLat(jsonObject.optString("lngLat"));
			bean.setName(jsonObject.optString("name"));
			bean.setPleasedGrade(jsonObject.optString("pleasedGrade"));
			bean.setSzoneType(jsonObject.optInt("szoneType"));
			bean.setTab(jsonObject.optInt("tab"));	
			// The new and hot flags are set only when the value is exactly 1. Any other value
			// leaves the bean's default.
			int n=jsonObject.optInt("isNew");
			if(n==1){
				bean.setNew(true);
			}
			int h=jsonObject.optInt("isHot");
			if(h==1){
				bean.setHot(true);
			}
								
			bean.setLabel(jsonObject.optInt("label"));
			bean.setFrom(jsonObject.optInt("from"));
			
			
			beans.add(bean);

		}
		return beans;
	}
	
	/**
	 * Rebuilds the cached ad list under "tourph_advertisschema". A null object, or a missing
	 * "list" array, clears the cache instead. Elements that are not JSON objects are skipped, so
	 * an array made only of such elements saves an empty list.
	 */
	protected  static void noticeJSON(JSONObject adlistObject) {
		List<AdvertisSchema> list = new ArrayList<AdvertisSchema>();
		if(adlistObject==null){
			CommonApplication.getApplication(context).clearObject("tourph_advertisschema");
			return;
		}
		JSONArray jsonArray = adlistObject.optJSONArray("list");
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			CommonApplication.getApplication(context).clearObject("tourph_advertisschema");
			return;
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArray.optJSONObject(i);
			if(jsonObj==null){
				continue;
			}
			// The constructor takes id, title, foreign, icon and an int type, in that order.
			AdvertisSchema bean = new AdvertisSchema(
					jsonObj.optString("id"), jsonObj.optString("title"),
					jsonObj.optString("foreign"), jsonObj.optString("icon"),
					jsonObj.optInt("type"));
			list.add(bean);
		}
		CommonApplication.getApplication(context).saveObject((Serializable)list, "tourph_advertisschema");
	}
	
}
