/*
 * Parses a line-type list response, reusing ToursLineBean to hold just an icon and a name for each
 * type. paserNewsList reads the list array, and paserNewItems fills each bean from typeIcon and
 * typeName.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//线路类型

public class ToursLineTypeBeanManager extends
        AbstractWebLoadManager<List<ToursLineBean>> {

    public ToursLineTypeBeanManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected List<ToursLineBean> paserJSON(String result) {
        List<ToursLineBean> mesNewsList = paserNewsList(result);
        return mesNewsList;
    }

    public static List<ToursLineBean> paserNewsList(String data) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(data);
        List<ToursLineBean> list = null;
        // Text that does not convert gives null.
        if (jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        list = paserNewItems(jsonArray);

        return list;
    }

    private static List<ToursLineBean> paserNewItems(JSONArray jsonArray) {
        List<ToursLineBean> beans = null;
        // A missing list array gives null. An empty array [] gives an empty list.
        if (jsonArray == null || "".equals(jsonArray.toString())
                || "{}".equals(jsonArray.toString())
                || jsonArray.toString().equalsIgnoreCase("null")) {
            return null;
        }
        beans = new ArrayList<ToursLineBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ToursLineBean bean = new ToursLineBean();

            // Only these two fields are set. typeIcon and typeName are stored in the bean's
            // ordinary icon and name fields, and every other field keeps the bean's default.
            bean.setIcon(jsonObject.optString("typeIcon"));
            bean.setName(jsonObject.optString("typeName"));

            beans.add(bean);
        }

        return beans;
    }

}
