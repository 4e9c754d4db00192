/*
 * Turns the JSON answer for the constructor's API address into the names found in its brandList
 * array. A null input, a null from DataUtils.stringToJsonObject or a result_code other than "000"
 * gives an empty list, never null.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotHotelManager  extends AbstractWebLoadManager<List<String>> {

	public HotHotelManager(Context mContext, String apiUrl) {
		super(mContext, apiUrl);
	}

	@Override
	protected List<String> paserJSON(String json) {
		 List<String> mesNewsList = (json == null) ? new ArrayList<String>() : paserList(json);
		 return mesNewsList;
	}
	
	private List<String> paserList(String json) {
		List<String> list = new ArrayList<String>(); 
	    // 转换为一个JSONObject对象
	    JSONObject jo = DataUtils.stringToJsonObject(json);
	    // 判断JSON信息是否拉取成功
	    if (jo == null || !jo.optString("result_code").equals("000"))
	      return list;
	    // 取品牌数组
	    JSONArray arr = jo.optJSONArray("brandList");
	    if (arr != null) {
	      for (int i = 0; i < arr.length(); i++) {
	        JSONObject jo2 = arr.optJSONObject(i);
	        // Each array entry adds one element in order, so the list is as long as brandList.
	        String name = StringUtil.optString(jo2,"name");
	        list.add(name);
	      }
	    }
	    return list;
	}
	
}
