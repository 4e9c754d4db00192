/*
 * Handles the Weibo SDK authorization result. A valid token is saved with AccessTokenKeeper, a
 * toast is shown and back.backTo is called; cancel and SDK exceptions call back.error and show a
 * toast. An invalid session only shows a failure toast and calls neither callback. userInfo reads
 * the stored token, asks UsersAPI for that user's profile and, on success, stores the raw response
 * under "setting"/"sinaUserInfo" before calling the Back passed to it, not the field.
 */
package com.mirono.vooleradio.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mirono.vooleradio.weibo.net.RequestListener;
import com.mirono.vooleradio.weibo.openApi.legacy.UsersAPI;
import com.cylalix.phtour.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthListener  implements WeiboAuthListener {
		private static String TAG=AuthListener.class.getName();
	    private Context context;

	    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
	    private Oauth2AccessToken mAccessToken;
	    
	    private UsersAPI  usersAPI;
	    
	    private Long uid;
	    
	    /**
	     * back must be non-null, because onComplete, onCancel and onWeiboException call it without
	     * a check.
	     */
	    public AuthListener(Context mcontext,Back back) {
			context=mcontext;
			this.back=back;
		}
	    /**
	     * 授权结果回调
	     */
	    public Back back=null;
	    
	    @Override
	    public void onComplete(Bundle values) {
	        /// 从 Bundle 中解析 Token
	        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        // On this path the token is saved before backTo runs, so code that backTo triggers can
	        // read it through AccessTokenKeeper.
	        if (mAccessToken.isSessionValid()) {
	            updateTokenView(false);
	            // 保存 Token
	            AccessTokenKeeper.writeAccessToken(context, mAccessToken);
	            Toast.makeText(context, 
	                    R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
	            back.backTo();
	            
	        } else {
	            // The "code" value from the Bundle is appended to the failure toast only when it
	            // is non-empty.
	            String code = values.getString("code");
	            String message = context.getString(R.string.weibosdk_demo_toast_auth_failed);
	            if (!TextUtils.isEmpty(code)) {
	                message = message + "\nObtained the code: " + code;
	            }
	            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	        }
	    }

	    @Override
	    public void onCancel() {
	    	back.error();
	        Toast.makeText(context, 
	                R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
	    }

	    @Override
	    public void onWeiboException(WeiboException e) {
	    	back.error();
	        Toast.makeText(context, 
	                "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	        Log.i(TAG, e.getMessage()+"");

	    }
	    
	    /**
	     * 格式化 Token 信息（结果未被使用）
	     * 
	     * @param hasExisted 是否已经有可用的 Token 数据存在
	     */
	    private void updateTokenView(boolean hasExisted) {
	        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
	                new Date(mAccessToken.getExpiresTime()));
	        String format = context.getString(R.string.weibosdk_demo_token_to_string_format_1);
	        String.format(format, mAccessToken.getToken(), date);
	    }
	    
	    
	    /**
	     * 通过get访问api接口获取用户信息
	     */
	    public void userInfo(final Back back){
	    	// A token must already be stored. Long.valueOf throws NumberFormatException when the
	    	// uid is empty or not numeric, and that happens before any request is sent.
	    	mAccessToken = AccessTokenKeeper.readAccessToken(context);
	    	usersAPI=new UsersAPI(mAccessToken);
	    	Log.i(TAG, "--------------getUid----------------"+mAccessToken.getUid());
	    	uid= Long.valueOf(mAccessToken.getUid());
	    	usersAPI.show(uid.longValue(), new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					// The I/O, error and binary callbacks only log, so back is called only when a
					// text response arrives.
					Log.i(TAG,"当访问服务器时，发生 I/O 异常时，该函数被调用。");
				}

				@Override
				public void onError(WeiboException e) {
					Log.i(TAG, "当访问服务器时，其它异常时，该函数被调用。" +e.getMessage());
				}

				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
					Log.i(TAG, "当获取服务器返回的文件流后，该函数被调用。" +responseOS);
					
				}

				@Override
				public void onComplete(String response) {
					
					Log.i(TAG, "-----------授权成功获取个人信息----------"+response);
					
					// The response is kept as an unparsed string under the same preference file
					// and key that UserInfoService writes and removes.
					SharedPreferences Preferences= context.getSharedPreferences("setting", Context.MODE_PRIVATE);
					Preferences.edit().putString("sinaUserInfo", response).commit();
					Log.i(TAG, "微博个人信息保存成功");
					back.backTo();
				}
	    	});
	    }
	    
	    
	    public interface Back{
	    	public void backTo();
	    	public void error();
	    }
	}
