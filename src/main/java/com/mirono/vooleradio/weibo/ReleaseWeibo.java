/*
 * Posts a text status to Weibo. The static preContent holds the last text posted successfully, and
 * repeating that text reports success without a request. With a token the status goes through
 * StatusesAPI and SelfRuquest. Without one, or after an API error, loginWeiBo starts SSO
 * authorization, and AuthListener's backTo calls sendMessage again to retry the post. The hosting
 * activity must pass its activity results to resultDo after loginWeiBo has created ssoHandler.
 */
package com.mirono.vooleradio.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mirono.vooleradio.weibo.net.RequestListener;
import com.mirono.vooleradio.weibo.openApi.legacy.StatusesAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ReleaseWeibo {
	public static String TAG=ReleaseWeibo.class.getName();
	private SsoHandler ssoHandler;
	private static String preContent="";

	public void sendMessage(final Activity activity,final String content, final ReleaseBack releaseBack) {
		// For example, after "A" is posted, preContent is "A" and a second sendMessage("A") calls
		// sendMessOver at once. preContent starts as "", so empty content also reports success
		// straight away.
		if (preContent.equals(content)) {
			releaseBack.sendMessOver();
		}else{
		// After a successful login, backTo repeats the whole sendMessage. The empty error handler
		// means a failed or cancelled login never reaches releaseBack.
		AuthListener.Back back=new AuthListener.Back() {
			
			@Override
			public void backTo() {
				sendMessage(activity,content, releaseBack);
							
			}
			
			@Override
			public void error() {
				
			}
		};
		if (checkToken(activity.getApplicationContext())) {
			sendWeibo(activity,content, releaseBack,back);
		} else {
			loginWeiBo(activity,back);
		}
		}

	}

	/**
	 * 检查 Token 是否可用
	 * 
	 * @param ctx
	 * @return
	 */
	private boolean checkToken(Context ctx) {
		return   AccessTokenKeeper.readAccessToken(ctx)!=null
				&&!"".equals(AccessTokenKeeper.readAccessToken(ctx));
	}

	private void sendWeibo(Activity activity, String content, ReleaseBack releaseBack, AuthListener.Back back) {
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(activity
				.getApplicationContext());
		StatusesAPI mStatusesAPIAPI = new StatusesAPI(mAccessToken);
		SelfRuquest selfRuquest = new SelfRuquest(releaseBack, activity,back,content);
		// The two null arguments leave the optional update fields unset, and the outcome goes to
		// SelfRuquest.
		mStatusesAPIAPI.update(content,null,null, selfRuquest);
	}

	// 在需要调用授权的activity或Fragment中执行以下函数
	public void resultDo(int requestCode, int resultCode, Intent data) {
		// ssoHandler is assigned only inside loginWeiBo's UI-thread runnable, so calling this
		// before any login throws a NullPointerException.
		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	private void loginWeiBo(final Activity activity, final AuthListener.Back back) {

		// The work is posted to the UI thread, so login can start from any caller, including
		// SelfRuquest.onError.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AuthListener mAluLis = new AuthListener(activity.getApplicationContext(),back);
				WeiboAuth mWeiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY",
						"http://www.radio.example",
						"email,direct_messages_read,direct_messages_write,"
								+ "friendships_groups_read,friendships_groups_write,"
								+ "statuses_to_me_read,"
								+ "follow_app_official_microblog,"	+ "invitation_write");
				ssoHandler = new SsoHandler(activity,mWeiboAuth);
				ssoHandler.authorize(mAluLis);

			}
		});

	}

	/**
	 * Receives the result of a post. It keeps the caller's callbacks and content so it can record
	 * the content, report the result or log in again.
	 */
	class SelfRuquest implements RequestListener {
		ReleaseBack mReleaseBack;
		Activity mActivity;
		AuthListener.Back back;
		String string;

		public SelfRuquest(ReleaseBack releaseBack,Activity activity,AuthListener.Back cback,String content) {
			mReleaseBack = releaseBack;
			mActivity = activity;
			back=cback;
			string=content;
		}

		@Override
		public void onComplete(String response) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// preContent is updated only after a successful post, on the UI thread, just
					// before success is reported.
					preContent=string;
					mReleaseBack.sendMessOver();
				}
			});
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					preContent=string;
					mReleaseBack.sendMessOver();
				}
			});
		}

		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
			// Any API error leads to a new login, and when that login succeeds backTo resends the
			// same content.
			loginWeiBo(mActivity,back);
		
		}

		@Override
		public void onIOException(IOException e) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// An I/O failure is reported to the caller with no retry and no new login.
					mReleaseBack.error();
				}
			});
			
		}


	}

	public interface ReleaseBack {
		public void sendMessOver();

		public void error();

	}

}
