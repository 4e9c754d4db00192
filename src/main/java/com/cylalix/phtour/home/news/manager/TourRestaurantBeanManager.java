/*
 * Parses a JSON answer into TourRestaurantBean entries, one per element of its businesses array,
 * in array order. Like SearchGroupsManager, it uses static methods and checks no result_code. A
 * null parse result or a missing array gives null, and an empty array gives an empty list. Text
 * fields fall back to optString's empty string, and coordinates fall back to 0.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourRestaurantBeanManager extends AbstractWebLoadManager<List<TourRestaurantBean>> {

	public TourRestaurantBeanManager(Context mContext, String apiUrl) {
		super(mContext, apiUrl);
	}

	@Override
	protected List<TourRestaurantBean> paserJSON(String json) {
		List<TourRestaurantBean> mesNewsList = paserNewsList(json);
		return mesNewsList;
	}

	/**
	 * 文件名：TourRestaurantBeanManager.java
	 *
	 * @Description：解析json数据
	 * @param json
	 * @return
	 */
	public static List<TourRestaurantBean> paserNewsList(String json) {
		List<TourRestaurantBean> list = null;
		// 转换为一个JSONObject对象
		JSONObject jo = DataUtils.stringToJsonObject(json);

		// 判断JSON是否异常
		if (jo == null)
			return list;
		// 获取JSONArray对象
		JSONArray array = jo.optJSONArray("businesses");

		// 解析JSONArray对象
		list =  paserNewItems(array);
			

		return list;
	}

	/**
	 * JSONArray对象解析,返回一个List类型对象
	 * 
	 * @param array
	 * @return
	 */
	private static List<TourRestaurantBean> paserNewItems(JSONArray array) {
		List<TourRestaurantBean> list = null;
		if (array != null && !"".equals(array.toString()) && !"{}".equals(array.toString()) && !array.toString().equalsIgnoreCase("null")) {
			list = new ArrayList<TourRestaurantBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject typeObject = array.optJSONObject(i);
				TourRestaurantBean tourRestaurantBean = new TourRestaurantBean();
				tourRestaurantBean.setAddress(typeObject.optString("address"));
				tourRestaurantBean.setBusiness_id(typeObject.optString("business_id"));
				tourRestaurantBean.setCotegories(typeObject.optString("cotegories"));
				tourRestaurantBean.setHits(typeObject.optString("review_count"));
				// With 0D as the fallback, a missing or non-numeric coordinate becomes 0.0, which
				// the bean receives as a number rather than text.
				tourRestaurantBean.setLatitude(typeObject.optDouble("latitude", 0D));
				tourRestaurantBean.setLongitude(typeObject.optDouble("longitude", 0D));
				tourRestaurantBean.setName(typeObject.optString("name"));
				// regions is stored as the array's JSON text, for example ["A","B"], and is left
				// unset when the key is absent or not an array.
				JSONArray regionsArray = typeObject.optJSONArray("regions");
				if (regionsArray != null && !"".equals(regionsArray.toString()) && !"{}".equals(regionsArray.toString()) && !regionsArray.toString().equalsIgnoreCase("null")) {
					tourRestaurantBean.setRegions(regionsArray.toString());
				}
				tourRestaurantBean.setHits(typeObject.optString("hits"));
				tourRestaurantBean.setS_photo_url(typeObject.optString("s_photo_url"));
				tourRestaurantBean.setAvg_price(typeObject.optString("avg_price"));
				list.add(tourRestaurantBean);
			}
		}
		return list;
	}
}
