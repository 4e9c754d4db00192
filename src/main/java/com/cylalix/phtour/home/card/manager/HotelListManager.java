/*
 * Parses a hotel-list response into HotelListItem objects. Entries from "hotelList" are added
 * first and entries from "guidehotelList" after them, all in one list. Both loops map the same
 * keys in the same way, and each formats the coordinates to six-decimal strings.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.HotelListItem;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelListManager extends
        AbstractWebLoadManager<List<HotelListItem>> {

    public HotelListManager(Context context, String contentUrl) {
        super(context, contentUrl);
    }

    @Override
    protected List<HotelListItem> paserJSON(String jsonData) {
        // Null input returns null before any parsing. paserHotelItems also returns null when the
        // text is not a JSON object.
        if (jsonData == null) {
            return null;
        }
        List<HotelListItem> result = paserHotelItems(jsonData);
        return result;
    }

    public static List<HotelListItem> paserHotelItems(String jsonData) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(jsonData);
        // The pattern gives exactly six fraction digits with no forced integer digit. 116.4
        // becomes "116.400000" and 0.0 becomes ".000000". It uses the default locale's decimal
        // separator and half-even rounding.
        DecimalFormat df = new DecimalFormat("#.000000");
        if(jsonObject != null){
        	// A missing or zero "count" returns null even if the arrays below contain items, so
        	// the arrays are read only when count is non-zero.
        	int count = jsonObject.optInt("count");
        	if(count == 0){
        		return null;
        	}
        }else{
        	return null;
        }
        
        JSONArray jsonArray = jsonObject.optJSONArray("hotelList");
        JSONArray jsonArrayph = jsonObject.optJSONArray("guidehotelList");
        // When count is non-zero but neither array is present, the method returns this list empty
        // rather than null.
        List<HotelListItem> listRes = new ArrayList<HotelListItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.optJSONObject(i);
                HotelListItem item = new HotelListItem();
                // The "from" key fills the form field. The int fields read with optInt become 0
                // when their key is missing.
                item.setForm(itemObject.optInt("from"));
                item.setAddress(StringUtil.optString(itemObject, HotelListItem.PRO_ADDRESS));
                item.setHits(itemObject.optInt(HotelListItem.PRO_HITS));
                item.setHotelName(StringUtil.optString(itemObject, HotelListItem.PRO_HOTEL_NAME));
                item.setId(StringUtil.optString(itemObject, HotelListItem.PRO_ID));
                item.setIsNew(StringUtil.optString(itemObject, HotelListItem.PRO_IS_NEW));
                item.setJuLi(itemObject.optInt(HotelListItem.PRO_JU_LI));
                item.setMinJiaGe(StringUtil.optString(itemObject, HotelListItem.PRO_MIN_JIA_GE));
                item.setPicture(StringUtil.optString(itemObject, HotelListItem.PRO_PICTURE));
                item.setXingJi(itemObject.optInt(HotelListItem.PRO_XING_JI));
                // Missing or non-numeric coordinates default to 0.0, which formats as ".000000".
                double baidulat= itemObject.optDouble("baidu_lat", 0.0);
                double baidulng= itemObject.optDouble("baidu_lng", 0.0);
                item.setBaidu_lat(String.valueOf(df.format(baidulat)));
                item.setBaidu_lng(String.valueOf(df.format(baidulng)));
                listRes.add(item);
            }
        }
        
        // Guide hotels are appended after the regular hotels, so any duplicate ids between the two
        // arrays appear twice.
        if (jsonArrayph != null) {
            for (int i = 0; i < jsonArrayph.length(); i++) {
                JSONObject itemObject = jsonArrayph.optJSONObject(i);
                HotelListItem item = new HotelListItem();
                item.setForm(itemObject.optInt("from"));
                item.setAddress(StringUtil.optString(itemObject, HotelListItem.PRO_ADDRESS));
                item.setHits(itemObject.optInt(HotelListItem.PRO_HITS));
                item.setHotelName(StringUtil.optString(itemObject, HotelListItem.PRO_HOTEL_NAME));
                item.setId(StringUtil.optString(itemObject, HotelListItem.PRO_ID));
                item.setIsNew(StringUtil.optString(itemObject, HotelListItem.PRO_IS_NEW));
                item.setJuLi(itemObject.optInt(HotelListItem.PRO_JU_LI));
                item.setMinJiaGe(StringUtil.optString(itemObject, HotelListItem.PRO_MIN_JIA_GE));
                item.setPicture(StringUtil.optString(itemObject, HotelListItem.PRO_PICTURE));
                item.setXingJi(itemObject.optInt(HotelListItem.PRO_XING_JI));
                double baidulat= itemObject.optDouble("baidu_lat", 0.0);
                double baidulng= itemObject.optDouble("baidu_lng", 0.0);
                item.setBaidu_lat(String.valueOf(df.format(baidulat)));
                item.setBaidu_lng(String.valueOf(df.format(baidulng)));
                listRes.add(item);
            }
            return listRes;
        }
        
        return listRes;
    }

}
