/*
 * Parses a response holding a "scenicSpotList" array into a list of TourBwgBean objects. Each bean
 * gets hits, guide words, id, name and URL. Parsing a single spot in detail is left to
 * TourBwgBeanitemManager.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.TourBwgBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourBwgBeanManager extends
AbstractWebLoadManager<List<TourBwgBean>> {

public TourBwgBeanManager(Context context, String contentUrl) {
super(context, contentUrl);
}

@Override
protected List<TourBwgBean> paserJSON(String jsonData) {
List<TourBwgBean> mesNewsList = paserNewsList(jsonData);
return mesNewsList;
}

/**
 * Returns null when the text is not a JSON object or when the array is absent.
 */
public static List<TourBwgBean> paserNewsList(String result) {
JSONObject jsonobjAll = DataUtils.stringToJsonObject(result);
   
   if (jsonobjAll == null)
       return null;
   // optJSONArray gives null when the key is missing or its value is not an array. That null then
   // makes paserNewItems return null.
   JSONArray jsonArray = jsonobjAll.optJSONArray("scenicSpotList");
   List<TourBwgBean> list = paserNewItems(jsonArray);
   return list;
}

private static List<TourBwgBean> paserNewItems(JSONArray jsonArray) {
	// A null array returns null. An empty array has the text "[]", passes these checks, and yields
	// an empty list.
	if(jsonArray == null || "".equals(jsonArray.toString()) || "{}".equals(jsonArray.toString()) || jsonArray.toString().equalsIgnoreCase("null") ){
		return  null;
	}
List<TourBwgBean> list = new ArrayList<TourBwgBean>();
   for (int i = 0; i < jsonArray.length(); i++) {
       JSONObject jsonObj = jsonArray.optJSONObject(i);
       TourBwgBean  bean = new TourBwgBean();
       // "hits" is read as a string, so a numeric value such as 12 becomes "12".
       bean.setHits(jsonObj.optString("hits"));
       bean.setGuideWords(jsonObj.optString("guideWords"));
       bean.setId(jsonObj.optString("id"));
       bean.setName(jsonObj.optString("name"));
       bean.setUrl(jsonObj.optString("url"));
       list.add(bean);
   }
	return list;
}

}
