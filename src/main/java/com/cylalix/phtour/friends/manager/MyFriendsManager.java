/*
 * Turns a friend-list JSON response into a list of MyFriendsBean. The base manager passes the
 * response text to paserJSON, which delegates to the static paserFriendsList. A null result means
 * no JSON object was obtained. An empty list means result_code was not "000" or no "users" array
 * came back.
 */
package com.cylalix.phtour.friends.manager;

import android.content.Context;
import android.util.Log;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsManager extends AbstractWebLoadManager<List<MyFriendsBean>> {

	public MyFriendsManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected List<MyFriendsBean> paserJSON(String jsonData) {
		return paserFriendsList(jsonData);
	}
	
	/**
	 * 解析json最外层
	 * 
	 * @param json
	 * @return
	 */
	public static List<MyFriendsBean> paserFriendsList(String json) {
		List<MyFriendsBean> ListFriends = null;
		Log.d("TEXT","json=="+json);
		
		JSONObject data = DataUtils.stringToJsonObject(json);
		if (data == null) {
			return null;
		}
		// The list is created before the result-code check, so a parsed response with another code
		// yields an empty list rather than null.
		ListFriends = new ArrayList<MyFriendsBean>();
		String result_code = data.optString("result_code");
		
		if (result_code.equals("000")) {
			JSONArray dataArray = data.optJSONArray("users");
			if (dataArray != null) {
				if(dataArray.equals("[]"))     //若好友列表为空直接返回
					return ListFriends;
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jobject = dataArray.optJSONObject(i);
					MyFriendsBean friendsItem = new MyFriendsBean();
					friendsItem.setPhone(jobject.optString("phone"));					
					// When name is absent or empty, an 11-character phone is masked into the
					// display name, keeping its first three and last four characters:
					// "12345678901" becomes "123****8901". Any other phone length leaves name
					// null.
					if(jobject.optString("name").equals("")){
						String phone = jobject.optString("phone");
						if (phone != null && phone.length() == 11) {
							String phone1 = phone.substring(0, 3);
							String phone2 = phone.substring(7, 11);
							String name = phone1 + "****" +phone2;
							friendsItem.setName(name);
						}
					}else{
						friendsItem.setName(jobject.optString("name"));
					}
					friendsItem.setIcon(jobject.optString("icon"));
					friendsItem.setSignaTure(jobject.optString("signaTure"));
					friendsItem.setFriendtype(jobject.optInt("type"));
					friendsItem.setArea(jobject.optString("area"));
					// The JSON "msgCount" goes into count, not into the bean's msgCount field.
					friendsItem.setCount(jobject.optInt("msgCount"));
					friendsItem.setIsFriend(jobject.optInt("isFriend"));
					friendsItem.setReason(jobject.optString("reason"));
					friendsItem.setDistance(jobject.optString("distance"));
					friendsItem.setFriendId(jobject.optString("friendId"));
					// sex is read with getBoolean, not optBoolean. A missing or non-boolean value
					// prints the exception, leaves sex false and lets parsing of this entry
					// continue.
					try {
						friendsItem.setSex(jobject.getBoolean("sex"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A missing or non-numeric "time" gives 1 rather than 0.
					friendsItem.setLogin_time(jobject.optInt("time",1));
					ListFriends.add(friendsItem);
				}
			}
		}
		return ListFriends;
	}
}
