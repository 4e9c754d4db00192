/*
 * Turns the login web response into a User: paserJSON, called by the AbstractWebLoadManager base
 * with the response body, hands it to parseUser, which copies each field onto a new User. Parsing
 * has two side effects. It refreshes the saved icon for the account in the MessageHistoryDatabase
 * singleton, and it writes the login time into the static CommonApplication.lasttime.
 */
package com.cylalix.phtour.user.Manager;

import android.content.Context;
import android.text.TextUtils;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.friends.MessageHistoryDatabase;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends AbstractWebLoadManager<User> {
	private MessageHistoryDatabase mMessageHistoryDatabase;

	public LoginManager(Context context, String actionUrl) {
		super(context, actionUrl);
		// Fetched once here so that every parse can compare against the account's saved icon and
		// update it.
		mMessageHistoryDatabase = MessageHistoryDatabase.getInstance(context);
	}

	@Override
	protected User paserJSON(String json) {
		return parseUser(json);
	}

	private User parseUser(String json) {
		// Empty input, or text that is not a JSON object, returns null. Keys missing from the
		// object come back from optString as empty strings.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					
					String result_code=jsonObject.optString("result_code");
					String account=jsonObject.optString("account");
					String bigPhoto = jsonObject.optString("bigPhoto");
					String email = jsonObject.optString("email");
					String lasttime = jsonObject.optString("lasttime");
					String name = jsonObject.optString("name");
					String phone = jsonObject.optString("phone");
					String sex = jsonObject.optString("sex");
					String sign = jsonObject.optString("sign");
					String smallPhoto = jsonObject.optString("smallPhoto");
					String area = jsonObject.optString("areaName");
					String qq = jsonObject.optString("qq");
					// A missing or non-numeric blogIsPrivate falls back to 0.
					int blogIsPrivate = jsonObject.optInt("blogIsPrivate", 0);
					String urlIcon = jsonObject.optString("urlIcon");
					User user = new User();
					user.setAccount(account);
					user.setBigPhoto(bigPhoto);
					user.setEmail(email);
					user.setLasttime(lasttime);
					user.setName(name);
					user.setPhone(phone);
					user.setResult_code(result_code);
					user.setSex(sex);
					user.setSign(sign);
					user.setSmallPhoto(smallPhoto);
					user.setArea(area);
					user.setQq(qq);
					user.setBlogIsPrivateString(blogIsPrivate);
					user.setUrlIcon(urlIcon);
					// The database is written only when the saved icon differs from the new
					// smallPhoto, so a repeat login with the same photo leaves it untouched.
					String saveUrl=mMessageHistoryDatabase.getIcon(account);
					if (!saveUrl.equals(smallPhoto)) {
						mMessageHistoryDatabase.updateFriendSet(account,smallPhoto);
					}
					// Global side effect: every parsed response overwrites the shared last-login
					// time, before any caller has looked at result_code.
					CommonApplication.lasttime = lasttime;
					return user;

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
