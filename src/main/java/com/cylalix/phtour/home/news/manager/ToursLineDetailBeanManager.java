/*
 * Parses one group-travel detail response into a ToursLineDetailBean. paserJSON delegates to the
 * static paserNewsList, which picks the groupTravel object and passes it to paserNewItem for a
 * field-by-field copy. Unlike the list manager, this one stores vipprice exactly as received,
 * without blanking zero or minus values.
 */
package com.cylalix.phtour.home.news.manager;

import android.content.Context;

import com.cylalix.phtour.home.news.bean.ToursLineDetailBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

//产品详细信息

public class ToursLineDetailBeanManager extends
        AbstractWebLoadManager<ToursLineDetailBean> {

    public ToursLineDetailBeanManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected ToursLineDetailBean paserJSON(String result) {
        ToursLineDetailBean mesNew = paserNewsList(result);
        return mesNew;
    }

    public static ToursLineDetailBean paserNewsList(String data) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(data);
        ToursLineDetailBean bean = null;
        // Returns null for text that does not convert. A missing groupTravel object is passed on
        // as null and also ends in null.
        if (jsonObject == null) {
            return null;
        }
        JSONObject jsonobjDetail = jsonObject.optJSONObject("groupTravel");
        bean = paserNewItem(jsonobjDetail);

        return bean;
    }

    private static ToursLineDetailBean paserNewItem(JSONObject jsonObject) {

        // 解析常规信息
        ToursLineDetailBean bean = null;
        if (jsonObject == null) {
            return null;
        } else {

            bean = new ToursLineDetailBean();
            // isBook is read with optBoolean, so a missing key gives false.
            bean.setBook(jsonObject.optBoolean("isBook"));
            bean.setBookInfo(jsonObject.optString("bookInfo"));
            bean.setBookUrl(jsonObject.optString("bookUrl"));
            // days and foreign are kept as the strings received, with no numeric or boolean
            // conversion.
            bean.setDays(jsonObject.optString("days"));
            bean.setDestCity(jsonObject.optString("destCity"));
            bean.setForeign(jsonObject.optString("foreign"));
            bean.setIcon(jsonObject.optString("icon"));
            bean.setId(jsonObject.optString("id"));
            bean.setIntroduce(jsonObject.optString("introduce"));
            bean.setName(jsonObject.optString("name"));
            bean.setOldprice(jsonObject.optString("oldprice"));
            bean.setPhone(jsonObject.optString("phone"));
            bean.setPriceAbout(jsonObject.optString("priceAbout"));
            bean.setPriceInfo(jsonObject.optString("priceInfo"));
            bean.setProvider(jsonObject.optString("provider"));
            bean.setSetOffDays(jsonObject.optString("setOffDays"));

            bean.setType(jsonObject.optString("type"));
            // oldprice and vipprice are copied unchanged, so a value such as 0 or -1 reaches the
            // bean as is.
            bean.setVipprice(jsonObject.optString("vipprice"));
            bean.setAbout(jsonObject.optString("about"));
            bean.setBaikeUrl(jsonObject.optString("baikeUrl"));
            bean.setPublicAccount(jsonObject.optString("publicAccount"));
            bean.setSinaweiboUrl(jsonObject.optString("sinaweiboUrl"));
            bean.setOrderUrl(jsonObject.optString("orderUrl"));

        }

        return bean;
    }

}
