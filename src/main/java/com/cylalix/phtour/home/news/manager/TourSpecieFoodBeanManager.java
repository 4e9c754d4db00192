/*
 * Parses a list response into TourSpecieFoodBean items. paserJSON delegates to the static
 * paserNewsList, which takes the list array and lets paserNewItems map each element field by field
 * into a new bean. Missing input at either level gives null rather than an empty list.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.news.bean.TourSpecieFoodBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//土特产

public class TourSpecieFoodBeanManager extends
        AbstractWebLoadManager<List<TourSpecieFoodBean>> {

    public TourSpecieFoodBeanManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected List<TourSpecieFoodBean> paserJSON(String result) {
        List<TourSpecieFoodBean> mesNewsList = paserNewsList(result);
        return mesNewsList;
    }

    public static List<TourSpecieFoodBean> paserNewsList(String data) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(data);
        List<TourSpecieFoodBean> list = null;
        if (jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        list = paserNewItems(jsonArray);

        return list;
    }

    private static List<TourSpecieFoodBean> paserNewItems(JSONArray jsonArray) {
        List<TourSpecieFoodBean> beans = null;
        // Gives null when the array is absent. An empty array yields an empty list.
        if (jsonArray == null || "".equals(jsonArray.toString())
                || "{}".equals(jsonArray.toString())
                || jsonArray.toString().equalsIgnoreCase("null")) {
            return null;
        }
        beans = new ArrayList<TourSpecieFoodBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            TourSpecieFoodBean bean = new TourSpecieFoodBean();
            // optString supplies an empty string for keys that are absent.
            bean.setName(jsonObject.optString("name"));
            bean.setAddress(jsonObject.optString("address"));
            bean.setHits(jsonObject.optString("hits"));
            bean.setIcon(jsonObject.optString("icon"));
            bean.setId(jsonObject.optString("id"));
            // setNew is called only when isNew is exactly 1. A value of 0, a missing key or any
            // other number leaves the bean's own default.
            int n = jsonObject.optInt("isNew");
            if (n == 1) {
                bean.setNew(true);
            }
            bean.setPrice(jsonObject.optString("price"));
            bean.setStore(jsonObject.optString("store"));
            // isHot follows the same rule as isNew: only 1 sets the flag.
            int h = jsonObject.optInt("isHot");
            if (h == 1) {
                bean.setHot(true);
            }
            // label is read as an int, so a missing key becomes 0.
            bean.setLabel(jsonObject.optInt("label"));
            beans.add(bean);
        }

        return beans;
    }
}
