/*
 * Parses a user list response into MyFriendsBean entries and skips the logged-in account. Each
 * user's icon URL is synchronized into MessageHistoryDatabase as a side effect. The database
 * handle is static and set only by the constructor, so the static parser relies on a
 * FriendsManager having been created first. Users without a name are shown by a masked phone
 * number.
 */
package com.cylalix.phtour.friends.manager;

import android.content.Context;

import com.cylalix.phtour.friends.MessageHistoryDatabase;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsManager extends AbstractWebLoadManager<List<MyFriendsBean>>{
	/**
	 * Shared by all instances; each construction refreshes it from the given context.
	 */
	private static MessageHistoryDatabase mMessageHistoryDatabase;
    public FriendsManager(Context context, String uri) {
        super(context, uri);
        mMessageHistoryDatabase = MessageHistoryDatabase.getInstance(context);
    }

    @Override
    protected List<MyFriendsBean> paserJSON(String json) {
         return paserFriendsList(json);
    }
    /**
     * Returns null for non-JSON text and an empty list when result_code isn't "000" or users is
     * missing. Otherwise it returns one bean per user other than the current account.
     */
    public static List<MyFriendsBean> paserFriendsList(String jsonString) {
          List<MyFriendsBean> list = null;
          JSONObject object = DataUtils.stringToJsonObject(jsonString);
          if (object == null) {
              list = null;
          } else {
        	  // Empty when no account is saved, so no entry is skipped unless its phone is also
        	  // empty.
        	  String account = PreferenceUtils.getInstance().getSettingStr("account", "");
              list = new ArrayList<MyFriendsBean>();
              String resultCode = object.optString("result_code");
              if (resultCode.equals("000")) {
                  JSONArray jsonArray = object.optJSONArray("users");
                  if (jsonArray != null&&!jsonArray.equals("[]"))
                  {
                        for (int i = 0, j = jsonArray.length(); i < j; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            MyFriendsBean bean = new MyFriendsBean();
                            String phone = jsonObject.optString("phone");
                            // Skip the logged-in user
                            if(!account.equals(phone))
	                            {
                                bean.setPhone(phone);
	                            String name = jsonObject.optString("name");
	                            // Only an empty name triggers masking. A phone that isn't exactly
	                            // 11 characters leaves the name unset.
	                            if(name.equals(""))
		                            {
	                            // Without a name, show the masked phone number
	                            if(phone!=null&&phone.length()==11){
		                           	// Keeps the first 3 and last 4 digits: "12345678901" becomes
		                           	// "123****8901".
		                           	String startNumber = phone.substring(0,3);
		                           	String endNumber = phone.substring(7, 11);
		                            // The masked form is used only as the display name; the icon
		                            // cache below keeps using the real phone for this entry.
		                            String maskedPhone = startNumber+"****"+endNumber;


			                           bean.setName(maskedPhone);

	                            }
		                            }else{
	                            	bean.setName(jsonObject.optString("name"));
	                            }
	                            String currentIcon = jsonObject.optString("icon");
	                            bean.setIcon(currentIcon);
	                            // Writes to the database only when the stored icon differs from
	                            // the server's, avoiding a write for unchanged users.
	                            String saveUrl = mMessageHistoryDatabase.getIcon(phone);
	                            if(!saveUrl.equals(currentIcon))
	                            		mMessageHistoryDatabase.updateFriendSet(phone, currentIcon);
	                            bean.setSignaTure(jsonObject.optString("signaTure"));
	                            bean.setFriendtype(jsonObject.optInt("type"));
	                            bean.setArea(jsonObject.optString("area"));
	                            bean.setCount(jsonObject.optInt("msgCount"));
	                            bean.setIsFriend(jsonObject.optInt("isFriend"));
	                            bean.setReason(jsonObject.optString("reason"));
	                            bean.setDistance(jsonObject.optString("distance"));
	                            // Absent flag defaults to 0.
	                            int blogIsPrivate = jsonObject.optInt("blogIsPrivate", 0);
	                            bean.setBlogIsPrivateString(blogIsPrivate);
	                            try
			                    {
	                                // getBoolean throws when "sex" is missing or isn't boolean;
	                                // that case is treated as false.
	                                bean.setSex(jsonObject.getBoolean("sex"));
			                    }catch(JSONException e)
			                    {
			                    	e.printStackTrace();
	                                bean.setSex(false);
			                    }
	                            list.add(bean);
	                            }
                            }
                }
                }
          }
           return list;
       }
    /**
     * True only when the whole string is one or more characters in the CJK range U+4E00 to U+9FA5.
     * An empty string gives false.
     */
    private boolean IsChinsesChar(String str){
        String regx = "^[\\u4e00-\\u9fa5]+$";

        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(str);
         
        return m.matches();
         
       }

}
