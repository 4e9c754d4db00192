/*
 * Fetches a conversation's message list and turns each "msgList" entry into a FriendsDetailBean.
 * This is the data the detail adapter renders. Parsing is static, so it can also be called on
 * cached JSON without a manager.
 */
package com.cylalix.phtour.friends.manager;

import android.content.Context;
import android.util.Log;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsDetailManager extends AbstractWebLoadManager<List<FriendsDetailBean>>{
    public FriendsDetailManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected List<FriendsDetailBean> paserJSON(String json) {
         return paserList(json);
    }
    /**
     * Returns null for non-JSON text and an empty list when result_code isn't "000" or msgList is
     * missing. That lets callers tell a bad response from an empty thread.
     */
    public static List<FriendsDetailBean> paserList(String jsonString) {
        Log.d("TEXT","json***"+jsonString);
          List<FriendsDetailBean> FriendsDetailList = null;
          JSONObject object = DataUtils.stringToJsonObject(jsonString);
          if (object == null) {
              FriendsDetailList = null;
          } else {
              FriendsDetailList = new ArrayList<FriendsDetailBean>();
              String resultCode = object.optString("result_code");
              if (resultCode.equals("000")) {
                  JSONArray jsonArray = object.optJSONArray("msgList");
                    if (jsonArray != null&&!jsonArray.equals("[]")) {
                        for (int i = 0, j = jsonArray.length(); i < j; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            FriendsDetailBean bean = new FriendsDetailBean();
                            bean.setId(jsonObject.optString("id"));
                            bean.setFrom(jsonObject.optString("from"));
                            bean.setTo(jsonObject.optString("to"));
                            // The server's "type" becomes messagetype. A missing value gives 0,
                            // which the adapter draws as plain text.
                            bean.setMessagetype(jsonObject.optInt("type"));
                            bean.setForeignId(jsonObject.optString("foreignId"));
                            bean.setForeignName(jsonObject.optString("foreignName"));
                            bean.setContent(jsonObject.optString("content"));
                            // Kept as the raw server string; the adapter formats it using fixed
                            // character positions.
                            bean.setTime(jsonObject.optString("time"));
                            bean.setForeignUrl(jsonObject.optString("foreignUrl"));
                            bean.setIcon(jsonObject.optString("icon"));
                            // Tab is passed through unchanged to the detail page opened from a
                            // clickable name.
                            bean.setTab(jsonObject.optInt("tab"));
                            FriendsDetailList.add(bean);
                        }
                }
              }
          }

           return FriendsDetailList;
       }
}
