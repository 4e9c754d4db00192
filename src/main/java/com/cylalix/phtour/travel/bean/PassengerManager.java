/*
 * Turns the JSON response text for a route query into a list of PassengerBean objects, one for
 * each object in the kyList array. The web-load base class calls paserJSON with the downloaded
 * content, which hands it to the static parser; other code can also call the parser directly. The
 * order of the setter calls below fixes the order of lines in each bean's toString text.
 */
package com.cylalix.phtour.travel.bean;

import android.content.Context;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PassengerManager extends AbstractWebLoadManager<List<PassengerBean>>{

	public PassengerManager(Context c, String url) {
		super(c, url);      
	}

	@Override
	protected List<PassengerBean> paserJSON(String content) {
		return paserNewsList(content);
	}
	
	/**
	 * Returns null for null or empty input, for unparseable text, or for a missing or empty
	 * kyList. Otherwise it returns a list, which is still empty if no entry is a JSON object.
	 */
	public static List<PassengerBean> paserNewsList(String string) {
		if (string == null || "".equals(string)) {
			return null;
		}
		List<PassengerBean> list = new ArrayList<PassengerBean>();
		JSONObject personJson = DataUtils.stringToJsonObject(string);
		if (personJson == null) {
			return null;
		} else {
			JSONArray dataJson = personJson.optJSONArray("kyList");
			if (dataJson == null || dataJson.length() == 0) {
				return null;
			} else {
				for (int i = 0; i < dataJson.length(); i++) {
					JSONObject item = dataJson.optJSONObject(i);
					if (item == null) {
						continue;
					}
					
                    PassengerBean passen = new PassengerBean();
                            // optString yields an empty string for an absent key, so no field is
                            // left null. The end-point setters run first, so each bean's text
                            // starts with the end-point lines.
                            passen.setAftertime(item.optString("aftertime"));
                            passen.setDataCount(item.optString("dataCount"));
                            passen.setEndAddr(item.optString("endAddr"));
                            passen.setEndCall(item.optString("endCall"));
                            passen.setEndQu(item.optString("endQu"));
                            passen.setEndSheng(item.optString("endSheng"));
                            passen.setEndShi(item.optString("endShi"));
                            passen.setEndZhan(item.optString("endZhan"));
                            passen.setPrice(item.optString("price"));
                            passen.setStartAddr(item.optString("startAddr"));
                            passen.setStartCall(item.optString("startCall"));
                            passen.setStartQu(item.optString("startQu"));
                            passen.setStartSheng(item.optString("startSheng"));
                            passen.setStartShi(item.optString("startShi"));
                            passen.setStartTime(item.optString("startTime"));
                            passen.setStartZhan(item.optString("startZhan"));
                            
                            list.add(passen); // 加入列表
				}
			}
		}
		return list;
	}
}
