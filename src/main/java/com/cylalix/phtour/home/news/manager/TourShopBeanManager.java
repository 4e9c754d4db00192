/*
 * Parses a merchant list response into TeamTravelCity entries. paserNewsList reads the list array,
 * and paserNewItems keeps only items with a non-empty name, copying that name into both name and
 * city. It then appends one fixed label entry at the end.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.barlistph.TeamTravelCity;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//全部商家

public class TourShopBeanManager extends
        AbstractWebLoadManager<List<TeamTravelCity>> {

    public TourShopBeanManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected List<TeamTravelCity> paserJSON(String result) {
        List<TeamTravelCity> mesNewsList = paserNewsList(result);
        return mesNewsList;
    }

    public static List<TeamTravelCity> paserNewsList(String data) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(data);
        List<TeamTravelCity> list = null;
        // Text that does not convert to an object yields null, not an empty list.
        if (jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        list = paserNewItems(jsonArray);

        return list;
    }

    private static List<TeamTravelCity> paserNewItems(JSONArray jsonArray) {
        List<TeamTravelCity> beans = null;
        if (jsonArray == null || "".equals(jsonArray.toString())
                || "{}".equals(jsonArray.toString())
                || jsonArray.toString().equalsIgnoreCase("null")) {
            // A missing list array also yields null, so the label entry is added only when the
            // array exists.
            return null;
        }
        beans = new ArrayList<TeamTravelCity>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            TeamTravelCity bean = new TeamTravelCity();

            String name = jsonObject.optString("name");
            // Items with an empty or missing name are dropped. For [{name:X},{name:""}] the result
            // is [X, label].
            if (!StringUtil.isNullOrEmpty(name)) {
                bean.setName(jsonObject.optString("name"));
                bean.setCity(bean.getName());
                beans.add(bean);
            }

        }
        // This entry always comes last in the list, with pinYin set to 1 and both name and city
        // set to the file's heading text.
        TeamTravelCity beanall = new TeamTravelCity();
        beanall.setName("全部商家");
        beanall.setCity("全部商家");
        beanall.setPinYin("1");
        beans.add(beanall);
        return beans;
    }
}
