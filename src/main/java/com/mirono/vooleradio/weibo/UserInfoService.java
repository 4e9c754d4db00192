/*
 * Fetches the Weibo profile of the user whose token is stored and caches the response string in
 * the "setting" preferences under "sinaUserInfo". A successful text response replaces the cached
 * value, and I/O or API errors remove it. All three of those outcomes call back.backTo, while a
 * binary response does nothing.
 */
package com.mirono.vooleradio.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mirono.vooleradio.weibo.net.RequestListener;
import com.mirono.vooleradio.weibo.openApi.legacy.UsersAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UserInfoService {
	public static String TAG=UserInfoService.class.getName();
	
	private Context context;
	private Back back;
	private UsersAPI  usersAPI;
	private Oauth2AccessToken mAccessToken;
	private Long uid;

	public UserInfoService(Context mcontext) {
		this.context = mcontext;
	}

	public  void userInfo(final Back back) {
		mAccessToken = AccessTokenKeeper.readAccessToken(context);
		usersAPI = new UsersAPI(mAccessToken);
		
		// A missing or non-numeric uid throws NumberFormatException here, before the request, and
		// no callback runs.
		uid = Long.valueOf(mAccessToken.getUid());
		usersAPI.show(uid.longValue(), new RequestListener() {

			// On errors an earlier profile is removed, and back is still called so the caller does not wait.
			@Override
			public void onIOException(IOException e) {
				context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().remove("sinaUserInfo").commit();
				back.backTo();
			}

			@Override
			public void onError(WeiboException e) {
				context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().remove("sinaUserInfo").commit();
				back.backTo();
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {

			}

			@Override
			public void onComplete(String response) {

				SharedPreferences Preferences = context
						.getSharedPreferences("setting", Context.MODE_PRIVATE);
				// commit writes the value synchronously, so code run by backTo already sees the
				// new value.
				Preferences.edit().putString("sinaUserInfo", response).commit();
				back.backTo();

			}
		});
	}
	
	public interface Back{
    	public void backTo();
    }
}
