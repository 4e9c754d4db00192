/*
 * Parses a JSON response into AdvertisSchema items. The "discountlist" array is read and only its
 * first element is used. Each object in that element's "list" array becomes one item built from
 * id, title, linkUri, iconUri and type. paserJSON is the hook AbstractWebLoadManager overrides
 * here; it delegates to the static paserNewsList, which can be called without an instance.
 */
package com.cylalix.phtour.home.main.bean;

import android.content.Context;

import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisSchemaManager extends AbstractWebLoadManager<List<AdvertisSchema>> {
    /**
     * Static, so each new instance replaces the application context shared by all instances.
     */
    static Context context = null;

    public AdvertisSchemaManager(Context context, String url) {
        super(context, url);
        AdvertisSchemaManager.context = context.getApplicationContext();
    }

    @Override
    protected List<AdvertisSchema> paserJSON(String json) {
        List<AdvertisSchema> mesNewsList = paserNewsList(json);
        return mesNewsList;
    }

    public static List<AdvertisSchema> paserNewsList(String json) {
        List<AdvertisSchema> list = null;
        JSONObject jsonObject = DataUtils.stringToJsonObject(json);
        if (jsonObject != null) {

            JSONArray jsonArray = jsonObject.optJSONArray("discountlist");
            if (jsonArray != null && !"".equals(jsonArray.toString())
                    && !"{}".equals(jsonArray.toString()) && !jsonArray.toString().equalsIgnoreCase("null")&&jsonArray.length()!=0) {
                JSONObject listObject = jsonArray.optJSONObject(0);
                if (listObject != null) {
                    list = noticeJSON(listObject);
                }
            }
        }
        // Returns null when the text is not a JSON object, the array is missing or empty, or its
        // first element is not an object.
        return list;
    }

    protected static List<AdvertisSchema> noticeJSON(JSONObject adlistObject) {
        List<AdvertisSchema> list = new ArrayList<AdvertisSchema>();
        JSONArray jsonArray = adlistObject.optJSONArray("list");
        if (jsonArray != null && !"".equals(jsonArray.toString())
                && !"{}".equals(jsonArray.toString())
                && !jsonArray.toString().equalsIgnoreCase("null")) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                // Entries that are not objects are skipped; missing keys give empty strings and a
                // type of 0.
                if (jsonObj != null) {
                    AdvertisSchema bean = new AdvertisSchema(
                            jsonObj.optString("id"),
                            jsonObj.optString("title"),
                            jsonObj.optString("linkUri"),
                            jsonObj.optString("iconUri"),
                            jsonObj.optInt("type"));
                    list.add(bean);
                }
            }
        } else {
            // A missing "list" yields null, while an empty one yields an empty list.
            list = null;
        }
        return list;
    }
}
