/*
 * Parses a notice response into a list of NoticeBean objects, one per entry in the
 * "informationList" array. Every field is copied as a string with optString.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListManager extends
        AbstractWebLoadManager<List<NoticeBean>> {

    public NoticeListManager(Context context, String contentUrl) {
        super(context, contentUrl);
    }

    @Override
    protected List<NoticeBean> paserJSON(String jsonData) {
        List<NoticeBean> mesNewsList = paserNewsList(jsonData);
        return mesNewsList;
    }
    
    /**
     * Returns null for null or empty text, for non-object JSON, and for a missing or empty
     * "informationList". A non-null result therefore always holds at least one bean.
     */
    public static List<NoticeBean> paserNewsList(String result) {
        List<NoticeBean> list = new ArrayList<NoticeBean>();
        if(result == null || "".equals(result)){
        	return null;
        }
        JSONObject jsonobjAll = DataUtils.stringToJsonObject(result);
        if (jsonobjAll == null)
            return null;
        JSONArray jsonArray = jsonobjAll.optJSONArray("informationList");
       
        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return null;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
        	JSONObject jsonObj = jsonArray.optJSONObject(i);
        	NoticeBean bean = new NoticeBean();
        	// optString yields "" for each missing key, so beans never hold null strings from
        	// these calls.
        	bean.setId(jsonObj.optString("id"));
        	bean.setTitle(jsonObj.optString("title"));
        	bean.setAbout(jsonObj.optString("about"));
        	bean.setIcon(jsonObj.optString("icon"));
        	bean.setType(jsonObj.optString("type"));
        	bean.setName(jsonObj.optString("name"));
        	bean.setTime(jsonObj.optString("time"));
        	bean.setAuthor(jsonObj.optString("author"));
        	list.add(bean);
        }
        return list;
    }

}
