/*
 * Parses a group-travel list response into ToursLineBean items. paserNewsList reads
 * groupTravelList, and paserNewItems maps each element. It turns the isNew and isHot flags into
 * booleans and blanks any vipprice value that contains a minus sign or starts with zero.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToursLineBeanManager extends
        AbstractWebLoadManager<List<ToursLineBean>> {

    public ToursLineBeanManager(Context context, String uri) {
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
        if (jsonObject == null) {
            return null;
        }
        // This manager reads groupTravelList, while the line-type manager that fills the same bean
        // reads list.
        JSONArray jsonArray = jsonObject.optJSONArray("groupTravelList");
        list = paserNewItems(jsonArray);

        return list;
    }

    private static List<ToursLineBean> paserNewItems(JSONArray jsonArray) {
        List<ToursLineBean> beans = null;
        // Gives null when the array is absent. An empty array [] gives an empty list.
        if (jsonArray == null || "".equals(jsonArray.toString())
                || "{}".equals(jsonArray.toString())
                || jsonArray.toString().equalsIgnoreCase("null")) {
            return null;
        }
        beans = new ArrayList<ToursLineBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ToursLineBean bean = new ToursLineBean();
            bean.setHits(jsonObject.optString("hits"));
            // from is read as an int, so a missing key becomes 0.
            bean.setFrom(jsonObject.optInt("from"));
            bean.setIcon(jsonObject.optString("icon"));
            bean.setId(jsonObject.optString("id"));
            bean.setName(jsonObject.optString("name"));
            // Each flag is set only when its value is exactly 1. Any other value leaves the bean's
            // default.
            int n = jsonObject.optInt("isNew");
            if (n == 1) {
                bean.setNew(true);
            }

            int h = jsonObject.optInt("isHot");
            if (h == 1) {
                bean.setHot(true);
            }
            bean.setLabel(jsonObject.optInt("label"));
            bean.setAbout(jsonObject.optString("about"));
            bean.setSetOffDays(jsonObject.optString("setOffDays"));

            bean.setVipprice(jsonObject.optString("vipprice"));
            // The check runs only when StringUtil reports a non-empty value, so an empty vipprice
            // is left as read.
            if (!StringUtil.isNullOrEmpty(bean.getVipprice())) {

                // Any value that contains a minus sign or starts with 0 is replaced by an empty
                // string. For example, -1, 0 and 0.5 are blanked, while 120 is kept.
                if (bean.getVipprice().contains("-")
                        || bean.getVipprice().startsWith("0")) {
                    bean.setVipprice("");
                }

            }

            beans.add(bean);
        }

        return beans;
    }

}
