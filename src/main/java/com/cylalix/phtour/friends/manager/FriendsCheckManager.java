/*
 * Sends a friend check request and parses the response into ContactsBean entries. Each entry is
 * paired with a caller-supplied name list by index. Instance parsing uses the list given to this
 * manager's constructor. The static entry point uses a class-wide list that every constructor call
 * overwrites, so it reflects the most recently created manager.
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

public class FriendsCheckManager extends AbstractWebLoadManager<List<ContactsBean>>{
    /**
     * Shared by all instances; replaced on each construction.
     */
    private static List<String> mList = new ArrayList<String>();

    /**
     * This instance's own name list, used by paserJSON.
     */
    private List<String> mRequestList;
    
    public FriendsCheckManager(Context context, String uri,List<String> mList) {
        super(context, uri);
        this.mList = mList;
        this.mRequestList = mList;
    }

    @Override
    protected List<ContactsBean> paserJSON(String json) {
         return paserFriendsList(json, mRequestList);
    }
    /**
     * Uses whichever list the last constructor stored. Before any construction this is the initial
     * empty list, so no entry gets a phone_name.
     */
    public static List<ContactsBean> paserFriendsList(String jsonString) {
        return paserFriendsList(jsonString, mList);
    }

    /**
     * Returns null when the string isn't a JSON object. It returns an empty list when result_code
     * isn't "000" or friendList is absent. Otherwise it returns one bean per array entry, with
     * missing fields left at org.json defaults such as "" or 0.
     */
    private static List<ContactsBean> paserFriendsList(String jsonString, List<String> names) {
        Log.d("TEXT","json=="+jsonString);
          List<ContactsBean> list = null;
          JSONObject object = DataUtils.stringToJsonObject(jsonString);
          if (object == null) {
              list = null;
          } else {
              list = new ArrayList<ContactsBean>();
              String resultCode = object.optString("result_code");
              if (resultCode.equals("000")) {
                  JSONArray jsonArray = object.optJSONArray("friendList");
                    if (jsonArray != null&&!jsonArray.equals("[]")) {
                        for (int i = 0, j = jsonArray.length(); i < j; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            ContactsBean bean = new ContactsBean();
                            bean.setIsfriend(jsonObject.optInt("isFriend"));
                            bean.setPhone(jsonObject.optString("phone"));
                            bean.setName(jsonObject.optString("name"));
                            // Pairs the i-th server entry with the i-th local name, so it depends
                            // on the server keeping request order. Entries past the end of names
                            // get no name.
                            if(i<names.size())
                                bean.setPhone_name(names.get(i));
                            bean.setArea(jsonObject.optString("area"));
                            bean.setSignaTure(jsonObject.optString("signaTure"));
                            bean.setSex(jsonObject.optBoolean("sex"));
                            bean.setIcon(jsonObject.optString("icon"));
                            list.add(bean);
                        }
                }
              }
          }
           return list;
       }

}
