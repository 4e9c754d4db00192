/*
 * Parses a single-user JSON response into one MyFriendsBean. The base web-load manager hands the
 * raw response text to paserJSON, which delegates to the static paserResult so other code can
 * reuse the same parsing.
 */
package com.cylalix.phtour.friends.manager;

import android.content.Context;
import android.util.Log;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class MerchantInfoManager  extends AbstractWebLoadManager<MyFriendsBean>{

	public MerchantInfoManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected MyFriendsBean paserJSON(String jsonData) {
		return paserResult(jsonData);
	}

	/**
	 * 解析json最外层
	 * 
	 * @param json
	 * @return
	 */
	public static MyFriendsBean paserResult(String json) {
		MyFriendsBean friendsBean = null;
		Log.d("TEXT","json=="+json);
		
		JSONObject data = DataUtils.stringToJsonObject(json);
		if (data == null) {
			return null;
		}
		String result_code = data.optString("result_code");
		
		// Returns null when DataUtils yields no JSON object or when result_code is not "000".
		// Otherwise only phone, name, icon, signaTure and isFriend are copied, with absent keys
		// giving "" or 0.
		friendsBean=new MyFriendsBean();
		if (result_code.equals("000")) {
			friendsBean.setPhone(data.optString("phone"));
			friendsBean.setName(data.optString("name"));
			friendsBean.setIcon(data.optString("icon"));
			friendsBean.setSignaTure(data.optString("signaTure"));
			friendsBean.setIsFriend(data.optInt("isFriend"));
		} else {
			friendsBean = null;
		}
		return friendsBean;
	}
}
