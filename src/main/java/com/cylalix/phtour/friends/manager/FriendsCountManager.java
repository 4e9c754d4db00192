/*
 * Parses a friend count response into a FriendsBean. result_code and count are copied whenever the
 * text is a JSON object; the nested message icon and phone are read only when result_code is
 * "000".
 */
package com.cylalix.phtour.friends.manager;

import android.content.Context;
import android.util.Log;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class FriendsCountManager extends AbstractWebLoadManager<FriendsBean>{

    public FriendsCountManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected FriendsBean paserJSON(String json) {
         return paserFriendsCount(json);
    }
    public static FriendsBean paserFriendsCount(String jsonString) {
        Log.d("TEXT","json=="+jsonString);
        FriendsBean bean = null;
          JSONObject object = DataUtils.stringToJsonObject(jsonString);
          // Non-JSON input yields null rather than a bean with an error code.
          if (object == null) {
              bean = null;
          } else {
              bean = new FriendsBean();
              String resultCode = object.optString("result_code");
              bean.setResult_code(resultCode);
              bean.setCount(object.optInt("count"));
              if (resultCode.equals("000")) {
                  // A missing "message" object leaves icon and friend phone unset while count is
                  // still filled.
                  JSONObject object2 = object.optJSONObject("message");
                    if (object2 != null) {
                        bean.setIcon(object2.optString("icon"));
                        bean.setFriend_phone(object2.optString("phone"));
              }}
          }
           return bean;
       }

}
