/*
 * Parses a hotel detail answer into a HouseDetails. The hotel object's fields are copied as text,
 * its Baidu coordinates are reformatted through a shared DecimalFormat, and parseRoom turns the
 * roomlist array into HotelHouse entries. Null input, a null from DataUtils.stringToJsonObject or
 * a result_code other than "000" yields null. Once that check passes, a HouseDetails is always
 * returned, even when hotel or roomlist is absent.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.news.bean.HotelHouse;
import com.cylalix.phtour.home.news.bean.HouseDetails;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseDetailsManager extends AbstractWebLoadManager<HouseDetails>{
	
	/**
	 * Formats with exactly six decimals and rounds longer values, so 31.2304 becomes "31.230400".
	 * The leading # allows zero integer digits, so 0 is written as ".000000".
	 */
	DecimalFormat df = new DecimalFormat("#.000000");

	public HouseDetailsManager(Context mContext, String apiUrl) {
		super(mContext, apiUrl);
	}

	@Override
	protected HouseDetails paserJSON(String json) {
		return (json == null) ? null : parseDetails(json);
	}

	private HouseDetails parseDetails(String json) {
		HouseDetails details = null;
		// 转换为一个JSONObject对象
		JSONObject jo = DataUtils.stringToJsonObject(json);
    // 判断返回信息是否拉取成功
		if (jo == null || !StringUtil.optString(jo, "result_code").equals("000")) {
			return null;
		}
		JSONObject jhotel = jo.optJSONObject("hotel");
		details = new HouseDetails();
		//获取酒店信息
		if (jhotel != null) {
			details.setAddress(StringUtil.optString(jhotel, "address"));
			// A missing or non-numeric baidu_lat or baidu_lng falls back to 0 through optDouble's
			// default.
			double lat = jhotel.optDouble("baidu_lat", 0);
			double log = jhotel.optDouble("baidu_lng", 0);
			details.setBaidu_lat(String.valueOf(df.format(lat)));
			details.setBaidu_lng(String.valueOf(df.format(log)));
			details.setCanyin(StringUtil.optString(jhotel, "canyin"));
			details.setCard(StringUtil.optString(jhotel, "card"));
			details.setContent(StringUtil.optString(jhotel, "content"));
			details.setHotelname(StringUtil.optString(jhotel, "hotelname"));
			details.setId(StringUtil.optString(jhotel, "id"));
			details.setJianshu(StringUtil.optString(jhotel, "jianshu"));
			details.setKaiye(StringUtil.optString(jhotel, "kaiye"));
			details.setMin_jiage(StringUtil.optString(jhotel, "min_jiage"));
			details.setPhone(StringUtil.optString(jhotel, "phone"));
			details.setPicture(StringUtil.optString(jhotel, "picture"));
			details.setService(StringUtil.optString(jhotel, "service"));
			details.setTraffic(StringUtil.optString(jhotel, "traffic"));
			details.setXingji(StringUtil.optString(jhotel, "xingji"));
			details.setZhuangxiu(StringUtil.optString(jhotel, "zhuangxiu"));
			
			details.setBaikeUrl(StringUtil.optString(jhotel, "baikeUrl"));
			details.setSinaweiboUrl(StringUtil.optString(jhotel, "sinaweiboUrl"));
			details.setPublicAccount(StringUtil.optString(jhotel, "publicAccount"));
			
		}
		//解析房间列表
		JSONArray array = jo.optJSONArray("roomlist");
		// parseRoom returns null for a missing roomlist, so the house list can be null while the
		// rest of details is filled.
		details.setHouses(parseRoom(array));
		return details;
	}

	/**
	 * Maps each roomlist entry to a HotelHouse by copying fifteen keys as text, keeping array
	 * order. A null array yields null and an empty one an empty list.
	 */
	private List<HotelHouse> parseRoom(JSONArray array) {
		List<HotelHouse> list = null;
		if (array != null) {
			list = new ArrayList<HotelHouse>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				HotelHouse house = new HotelHouse();
				house.setAdsl(StringUtil.optString(object, "adsl"));
				house.setArea(StringUtil.optString(object, "area"));
				house.setBed(StringUtil.optString(object, "bed"));
				house.setCarddesc(StringUtil.optString(object, "carddesc"));
				house.setCate(StringUtil.optString(object, "cate"));
				house.setFloor(StringUtil.optString(object, "floor"));
				house.setIscard(StringUtil.optString(object, "iscard"));
				house.setPlanid(StringUtil.optString(object, "planid"));
				house.setPlanname(StringUtil.optString(object, "planname"));
				house.setPriceCode(StringUtil.optString(object, "priceCode"));
				house.setRid(StringUtil.optString(object, "rid"));
				house.setStarttime(StringUtil.optString(object, "starttime"));
				house.setStatus(StringUtil.optString(object, "status"));
				house.setTitle(StringUtil.optString(object, "title"));
				house.setTotalprice(StringUtil.optString(object, "totalprice"));
				list.add(house);
			}
		}
		return list;
	}

}
