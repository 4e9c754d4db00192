/*
 * Parses the stranger list from the "list" array into MyFriendsBean entries, following the
 * friend-list parser's flow but with different keys and fixed markers. paserJSON delegates to the
 * static paserFriendsList. A null result means no JSON object was obtained. An empty list means
 * result_code was not "000" or the array was absent.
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

public class StrangerManager  extends AbstractWebLoadManager<List<MyFriendsBean>>{

	public StrangerManager(Context context, String url) {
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
		ListFriends = new ArrayList<MyFriendsBean>();
		String result_code = data.optString("result_code");
		
		if (result_code.equals("000")) {
			JSONArray dataArray = data.optJSONArray("list");
			if (dataArray != null) {
				if(dataArray.equals("[]"))     //若好友列表为空直接返回
					return ListFriends;
				
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jobject = dataArray.optJSONObject(i);
					MyFriendsBean friendsItem = new MyFriendsBean();
					friendsItem.setPhone(jobject.optString("phone"));					
					// Same masking rule as the friend list: an empty name with an 11-character
					// phone "12345678901" gives "123****8901". Any other phone length leaves name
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
					// Every stranger entry gets isFriend 5, whatever the JSON says.
					friendsItem.setIsFriend(5);
					// The stranger's message text from "content" is stored in reason.
					friendsItem.setReason(jobject.optString("content"));
					friendsItem.setFriendId(jobject.optString("friendId"));
					// This overwrites the "type" value set a few lines above, so friendtype ends
					// as 0. The same "type" survives in strangertype.
					friendsItem.setFriendtype(0);
					try {
						friendsItem.setSex(jobject.getBoolean("sex"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					friendsItem.setStrangertype(jobject.optInt("type"));
					// time is kept as the raw string; login_time is not set here and stays 0.
					friendsItem.setTime(jobject.optString("time"));
					ListFriends.add(friendsItem);
					
				}
			}
		}
		
		return ListFriends;
	}
}
