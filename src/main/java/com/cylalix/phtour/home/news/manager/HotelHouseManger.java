/*
 * Parses a JSON answer into a RoomDetails holding two AdvertisSchema lists, one from
 * bigpicturelist and one from smallpicturelist. Both arrays go through the same loop, and each
 * entry becomes a schema built from its name and url. A null input, a null parse result or a
 * result_code other than "000" returns null, so callers must check for null before reading either
 * list.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.news.bean.RoomDetails;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelHouseManger extends AbstractWebLoadManager<RoomDetails>{

	public HotelHouseManger(Context mContext, String apiUrl) {
		super(mContext, apiUrl);
	}

	@Override
	protected RoomDetails paserJSON(String json) {
		return (json == null) ? null : parseRooms(json);
	}

	private RoomDetails parseRooms(String json) {
		RoomDetails rooms = null;
		// 转换为一个JSONObject对象
		JSONObject jo = DataUtils.stringToJsonObject(json);
		//判断返回信息是否拉取成功
		if (jo != null && StringUtil.optString(jo, "result_code").equals("000")) {
			// Created only after the success check. A missing array leaves its list null, while an
			// empty array gives an empty list.
			rooms = new RoomDetails();
			//转化大图列表
			JSONArray array_big = jo.optJSONArray("bigpicturelist");
			if (array_big != null) {
				List<AdvertisSchema> bigs = new ArrayList<AdvertisSchema>();
				for (int i = 0; i < array_big.length(); i++) {
					JSONObject obj = array_big.optJSONObject(i);
					String name = StringUtil.optString(obj, "name");
					String url = StringUtil.optString(obj, "url");
					// name fills the first two constructor arguments and the third is null.
					AdvertisSchema schema = new AdvertisSchema(name, name, null, url);
					bigs.add(schema);
				}
				rooms.setBigList(bigs);
			}
			//解析小图列表
			JSONArray array_small = jo.optJSONArray("smallpicturelist");
			if (array_small != null) {
				List<AdvertisSchema> smalls = new ArrayList<AdvertisSchema>();
				for (int i = 0; i < array_small.length(); i++) {
					JSONObject obj = array_small.optJSONObject(i);
					String name = StringUtil.optString(obj, "name");
					String url = StringUtil.optString(obj, "url");
					AdvertisSchema schema = new AdvertisSchema(name, name, null, url);
					smalls.add(schema);
				}
				rooms.setSmallList(smalls);
			}
		}
		return rooms;
	}
}
