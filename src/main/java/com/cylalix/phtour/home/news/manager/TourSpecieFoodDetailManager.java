/*
 * Parses one specialty detail response into a SpecieFoodDetailBean. The static paserNewsList
 * converts the text, picks the specialty object and passes it to paserNewItem, which copies its
 * string fields one by one. paserJSON only delegates to paserNewsList.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.news.bean.SpecieFoodDetailBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

//特色土特产详细信息

public class TourSpecieFoodDetailManager extends
        AbstractWebLoadManager<SpecieFoodDetailBean> {

    public TourSpecieFoodDetailManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected SpecieFoodDetailBean paserJSON(String result) {
        SpecieFoodDetailBean mesNew = paserNewsList(result);
        return mesNew;
    }

    public static SpecieFoodDetailBean paserNewsList(String data) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(data);
        SpecieFoodDetailBean bean = null;
        // Text that does not convert gives null before the specialty key is looked up.
        if (jsonObject == null) {
            return null;
        }
        JSONObject jsonobjDetail = jsonObject.optJSONObject("specialty");
        bean = paserNewItem(jsonobjDetail);

        return bean;
    }

    private static SpecieFoodDetailBean paserNewItem(JSONObject jsonObject) {

        // 解析常规信息
        SpecieFoodDetailBean bean = null;
        // A response without a specialty object also gives null, so callers must handle null in
        // both cases.
        if (jsonObject == null) {
            return null;
        } else {

            bean = new SpecieFoodDetailBean();
            // Every field is read with optString, so a missing key stores an empty string instead
            // of failing the parse.
            bean.setAddress(jsonObject.optString("address"));
            bean.setBaikeUrl(jsonObject.optString("baikeUrl"));
            bean.setId(jsonObject.optString("id"));
            bean.setName(jsonObject.optString("name"));
            bean.setPhone(jsonObject.optString("phone"));
            bean.setPrice(jsonObject.optString("price"));
            bean.setSinaweiboUrl(jsonObject.optString("sinaweiboUrl"));
            bean.setStore(jsonObject.optString("store"));
            bean.setStoreAbout(jsonObject.optString("storeAbout"));
            bean.setStoreBaikeUrl(jsonObject.optString("storeBaikeUrl"));
            bean.setTrafficRoute(jsonObject.optString("trafficRoute"));
            bean.setAbout(jsonObject.optString("about"));
            bean.setPublicAccount(jsonObject.optString("publicAccount"));
            // lngLat is kept as a single string. It is not split into latitude and longitude here.
            bean.setLngLat(jsonObject.optString("lngLat"));
            bean.setMobilephone(jsonObject.optString("mobilephone"));
        }

        return bean;
    }

}
