/*
 * Copies the travelAgency object of a response into a TourLineHotel bean, taking its about,
 * address, id and name fields. paserJSON delegates to the static paserNewsList, which hands that
 * object to paserNewItem.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.news.bean.TourLineHotel;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

//推荐酒店详细信息

public class ToursLinehotelBeanManager extends
        AbstractWebLoadManager<TourLineHotel> {

    public ToursLinehotelBeanManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected TourLineHotel paserJSON(String result) {
        TourLineHotel mesNew = paserNewsList(result);
        return mesNew;
    }

    public static TourLineHotel paserNewsList(String data) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(data);
        TourLineHotel bean = null;
        if (jsonObject == null) {
            return null;
        }
        // The bean is filled from the travelAgency key. A response without that key gives null, as
        // does text that does not convert.
        JSONObject jsonobjDetail = jsonObject.optJSONObject("travelAgency");
        bean = paserNewItem(jsonobjDetail);

        return bean;
    }

    private static TourLineHotel paserNewItem(JSONObject jsonObject) {

        // 解析常规信息
        TourLineHotel bean = null;
        if (jsonObject == null) {
            return null;
        } else {

            bean = new TourLineHotel();
            // Missing keys become empty strings through optString, so the bean is still returned
            // when the object lacks some fields.
            bean.setAbout(jsonObject.optString("about"));
            bean.setAddress(jsonObject.optString("address"));
            bean.setId(jsonObject.optString("id"));
            bean.setName(jsonObject.optString("name"));

        }

        return bean;
    }

}
