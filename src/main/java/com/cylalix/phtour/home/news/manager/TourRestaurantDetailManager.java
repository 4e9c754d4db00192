/*
 * Turns a restaurant detail response into one TourRestaurantDetail bean. paserJSON hands the raw
 * text to the public static paserNewsList, which converts it with DataUtils, copies the string
 * fields of the businesses object into the bean, and then attaches photos that paserNewItems
 * builds from the top-level photoList array. Each parse builds new objects, and nothing is shared
 * between calls.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.news.bean.TourRestaurantDetail;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//美食

public class TourRestaurantDetailManager extends
        AbstractWebLoadManager<TourRestaurantDetail> {

    public TourRestaurantDetailManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected TourRestaurantDetail paserJSON(String result) {
        // Delegates to the static parser, so code that holds no manager instance can reach the
        // same conversion.
        TourRestaurantDetail mesNewsList = paserNewsList(result);
        return mesNewsList;
    }

    /**
     * Returns null when the text does not convert to an object or has no businesses object.
     * Otherwise every field is set, and optString gives an empty string for any missing key.
     */
    public static TourRestaurantDetail paserNewsList(String data) {
        JSONObject jObject = DataUtils.stringToJsonObject(data);
        TourRestaurantDetail bean = null;
        if (jObject != null) {
            JSONObject jsonObject1 = jObject.optJSONObject("businesses");
            if (jsonObject1 != null) {
                bean = new TourRestaurantDetail();
                bean.setAddress(jsonObject1.optString("address"));
                bean.setAvg_price(jsonObject1.optString("avg_price"));
                bean.setBusiness_id(jsonObject1.optString("business_id"));
                bean.setBusiness_url(jsonObject1.optString("business_url"));
                bean.setCateAbout(jsonObject1.optString("cateAbout"));
                bean.setCateAtmosphere(jsonObject1.optString("cateAtmosphere"));
                bean.setCateFeature(jsonObject1.optString("cateFeature"));
                bean.setCateSpecialty(jsonObject1.optString("cateSpecialty"));
                bean.setCateTraffic(jsonObject1.optString("cateTraffic"));
                bean.setCotegories(jsonObject1.optString("cotegories"));
                bean.setHits(jsonObject1.optString("hits"));
                bean.setLatitude(jsonObject1.optString("latitude"));
                bean.setLongitude(jsonObject1.optString("longitude"));
                bean.setName(jsonObject1.optString("name"));
                bean.setSinaweiboUrl(jsonObject1.optString("sinaweiboUrl"));
                bean.setTelephone(jsonObject1.optString("telephone"));
                bean.setPublicAccount(jsonObject1.optString("publicAccount"));

                // photoList is read from the top-level object beside businesses, not from inside
                // it. A missing array leaves the bean's list null.
                JSONArray jsonArray = jObject.optJSONArray("photoList");
                bean.setList(paserNewItems(jsonArray));
            }
        }

        return bean;
    }

    private static List<AdvertisSchema> paserNewItems(JSONArray jsonArray) {
        List<AdvertisSchema> beans = null;
        // A list is built only when the array exists. An empty array [] still passes and gives an
        // empty list, so callers see null when photos are absent and an empty list when there are
        // none.
        if (jsonArray != null && !"".equals(jsonArray.toString())
                && !"{}".equals(jsonArray.toString())
                && !jsonArray.toString().equalsIgnoreCase("null")) {
            beans = new ArrayList<AdvertisSchema>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // The element's name is passed as both of the first two constructor arguments,
                // followed by photoId and url.
                AdvertisSchema bean = new AdvertisSchema(
                        jsonObject.optString("name"),
                        jsonObject.optString("name"),
                        jsonObject.optString("photoId"),
                        jsonObject.optString("url"));
                beans.add(bean);
            }
        }

        return beans;
    }

}
