/*
 * Signs users in through the QQ SDK, Weibo SSO or a WeChat path, turns each provider's profile
 * into a LoginParam, and registers it with the app's own login service. Provider callbacks funnel
 * into the qqHandler switch: code 5 carries raw QQ profile data, 6 a finished LoginParam that
 * starts the server login on a worker thread, and 4 failure or cancellation. Results reach the
 * caller through otherHandler, code 0 with the LoginParam and the type in arg1 or code 1 for
 * failure, so an entry point must set it, mContext and mActivity before callbacks fire. The QQ
 * session object is static.
 */
package com.evvatia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvatia.SpeechApp;
import com.evvatia.bean.LoginParam;
import com.evvatia.bean.LoginResultBean;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.evvatia.ui.MainActivity;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.mirono.vooleradio.tencent.api.util.Util;
import com.mirono.vooleradio.weibo.AuthListener;
import com.mirono.vooleradio.weibo.UserInfoService;
import com.mirono.vooleradio.weibo.bean.UserInfoBean;
import com.cylalix.phtour.wxapi.CheckWXisSupport;
import com.cylalix.phtour.wxapi.WXConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLogin
{
	/**
	 * The one dialog on screen; showProgressDialog replaces it and dismissDialog closes and nulls
	 * it, so repeated calls never stack dialogs.
	 */
	private ProgressDialog mProgressDialog;

	private SsoHandler mSsoHandler;

	private String sinaUserInfo;

	private UserInfoService userInfoService;

	/**
	 * Credentials built by whichever login path ran last; each path overwrites both.
	 */
	private String mUserName;
	private String mPassWord;
	Context mContext;
	MainActivity mActivity;
	/**
	 * Created on the first StLogin call and reused by later calls.
	 */
	LoginParam mLParam;
	Handler otherHandler;
	/**
	 * Static so that the static ready() can inspect it; LogoutQQ nulls it after each QQ profile
	 * result, and QQAuth creates a new instance on every QQ login.
	 */
	public static Tencent mTencent;
	private WeiboAuth mWeiboAuth;

	private UserInfoBean userInfoBean;
	
	/**
	 * Created by a field initializer, so the no-argument Handler binds to the looper of the thread
	 * that constructs OtherLogin; SDK callbacks and the login worker thread post here to get back
	 * onto that thread.
	 */
	private Handler qqHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{		
				// Codes 2 and 3 only show the success toast; userLogin ignores its argument.
				case 2:
					userLogin("sinaweibo");
					break;
				case 3:
					userLogin("qq");
					break;
				// Failure or cancel path: an empty text, as sent by the Weibo error callback,
				// closes the dialog without a toast, and the caller still receives code 1.
				case 4:
					dismissDialog();
					String result = msg.obj.toString();
					if (!result.equals(""))
					{
						Toast.makeText(mActivity, result, Toast.LENGTH_SHORT)
								.show();
					}
					if (otherHandler != null)
					{
						otherHandler.sendEmptyMessage(1);

					}
					break;
				case 5: // qq账号获取
					// The QQData comes from QQListener's completion branch and is turned into a
					// LoginParam that returns here as code 6.
					QQData data = (QQData) msg.obj;
					qqPublicAuth(data);
					break;					
				case 6:
					dismissDialog();
					// The fields are copied into a new final object so the worker thread below can
					// capture it.
					final LoginParam nParam = new LoginParam();
					LoginParam tmp = (LoginParam) msg.obj;
					nParam.imageurl = tmp.imageurl;
					nParam.nickname = tmp.nickname;
					nParam.username = tmp.username;
					nParam.password = tmp.password;
					nParam.sType = tmp.sType;
					// Nickname and image are saved before the worker starts because Locallogin
					// reads them back from MemDB rather than from nParam.
					if (nParam.sType.equals("qq")
							|| nParam.sType.equals("sinaweibo")
							||nParam.sType.equals("weixin"))
					{
						MemDB.saveNick(mContext, nParam.nickname);
						MemDB.savePic(mContext, nParam.imageurl);

					}
					// The server login does network I/O, so it runs off the handler thread; the
					// type code is chosen from sType (qq gives 3, sinaweibo 2, weixin 5) and goes
					// both to the server and to the caller in arg1.
					new Thread()
					{
						public void run()
						{
							int iType = -1;
							String sResult = "";
							try
							{
								// Any other sType leaves iType at -1 and sResult empty, which
								// falls into the failure branch below.
								if (nParam.sType.equals("qq"))
								{
									iType = 3;
									sResult = Locallogin(mContext, iType,
											nParam.username, nParam.password,
											"123123");
								}
								else if (nParam.sType.equals("sinaweibo"))
								{
									iType = 2;
									sResult = Locallogin(mContext, iType,
											nParam.username, nParam.password,
											"123123");

								}else if (nParam.sType.equals("weixin"))
								{
									iType = 5;
									sResult = Locallogin(mContext, iType,
											nParam.username, nParam.password,
											"123123");

								}
								// Locallogin returns "1::" plus the member id on success; for
								// example "1::42" splits into ["1","42"] and sets sId to "42",
								// while "1::" splits into just ["1"] because split drops trailing
								// empty strings, giving an empty sId.
								if (sResult.startsWith("1::"))
								{
									String[] backdata = sResult.split("::");
									if (backdata.length == 2)
									{
										nParam.sId = backdata[1];
									}
									else
									{
										nParam.sId = "";
									}
									Message msgother = new Message();
									msgother.what = 0;
									msgother.obj = nParam;
									msgother.arg1 = iType;
									otherHandler.sendMessage(msgother);
								}
								else
								{
									// 提示须在主线程中显示
									final String failText = sResult;
									qqHandler.post(new Runnable()
									{
										public void run()
										{
											Toast.makeText(mContext,
													failText, Toast.LENGTH_SHORT)
													.show();
										}
									});
									Message msgother = new Message();
									msgother.what = 1;
									otherHandler.sendMessage(msgother);
								}
							}
							catch (Exception e)
							{
								// An exception in this block is only printed, so otherHandler
								// receives no message for that attempt.
								e.printStackTrace();
							}
							super.run();
						}
					}.start();
					break;
			}
		}
	};

	/**
	 * 显示进度条
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            文本信息
	 */
	public final void showProgressDialog(Context context, String title,
			String message)
	{
		// Closing any previous dialog first keeps mProgressDialog pointing at the one on screen.
		dismissDialog();
		// The title and message arguments are not used; the dialog is built on mActivity, which
		// the entry points set before calling this, and shows the fixed text.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("请稍候...");
		// Cancelling only hides the dialog; the empty listener leaves the login running, and it
		// may still report to otherHandler.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
			}
		});

		mProgressDialog.show();
	}

	/**
	 * 消除进度条
	 */
	public final void dismissDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	// qq
	private void qqPublicAuth(QQData data)
	{
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			formatter.format(curDate);
			// The QQ account name is derived from the device IMEI rather than from a QQ
			// identifier, so it depends only on the device; the password is a fixed value.
			String phonesim = Interhead.getIMEI(mActivity);
			String strUsername = phonesim +"@qq.qq";
			String nickname;
			// Null and empty nicknames both fall back to the same placeholder.
			if (data.getNickname() == null)
			{
				nickname = "aaaa";
			}
			else if (data.getNickname().equals(""))
			{
				nickname = "aaaa";
			}
			else
			{
				nickname = data.getNickname();
			}
			String imageurl1 = "";
			// Prefers figureurl_qq_2, then figureurl_qq_1, else the empty string; the figureurl_1
			// and figureurl_2 values are not used here.
			if (data.getFigureurl_qq_2() != null)
			{
				imageurl1 = data.getFigureurl_qq_2();

			}
			else if (data.getFigureurl_qq_1() != null)
			{
				imageurl1 = data.getFigureurl_qq_1();
			}
			System.out.println("st:login:imageurl:" + imageurl1);
			mUserName = strUsername;
			mPassWord = "111111";
			final LoginParam nParam = new LoginParam();
			nParam.username = mUserName;
			nParam.password = mPassWord;
			nParam.imageurl = imageurl1;
			nParam.nickname = nickname;
			nParam.sType = "qq";

			Message msg1 = new Message();
			msg1.what = 6;
			msg1.obj = nParam;
			qqHandler.sendMessage(msg1);

		}
		catch (Exception e)
		{
			// Any exception while building the parameters is reported as a network error through
			// code 4.
			Message msg1 = new Message();
			msg1.what = 4;
			msg1.obj = "网络错误";
			qqHandler.sendMessage(msg1);
			e.printStackTrace();
		}
	}

	/**
	 * 微信登陆 参数 context:上下文
	 */
	 public void WXLocalLogin(Context context, MainActivity Activty, Handler myHandler)
	{
		 otherHandler = myHandler;
		 mContext = context;
		 mActivity = Activty;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			formatter.format(curDate);
			String phonesim = Interhead.getIMEI(mActivity);
			String strUsername = phonesim +"@wx.wx";
			mUserName = strUsername;
			mPassWord = "1";
			final LoginParam nParam = new LoginParam();
			nParam.username = strUsername;
			nParam.password = "1";
			nParam.imageurl = MemDB.getPic(context);
			nParam.nickname = MemDB.getNick(context);
			nParam.sType = "weixin";
			Message msg1 = new Message();
			msg1.what = 6;
			msg1.obj = nParam;
			if(qqHandler==null){
				qqHandler = new Handler();
			}
			qqHandler.sendMessage(msg1);
	}
	/**
	 * QQ账号登陆 参数 context:上下文
	 */
	public void QQLogin(Context context, MainActivity Activty, Handler myHandler)
	{
		otherHandler = myHandler;
		mContext = context;
		mActivity = Activty;
		showProgressDialog(context, "", "");
		QQAuth();
	}

	/**
	 * 新浪微博登陆 参数 context:上下文
	 */
	public void WeiBoLogin(Context context, MainActivity Activty, Handler myHandler)
	{
		otherHandler = myHandler;
		mContext = context;
		mActivity = Activty;
		showProgressDialog(context, "", "");
		sinaWeiboAuth();
	}

	/**
	 * qq账号授权
	 */
	private void QQAuth()
	{
		
		// The QQ app id is read from the SDK helper's configuration under the key APPID.
		String mAppid = Util.getConfig().getProperty("APPID");
		mTencent = Tencent.createInstance(mAppid, mContext);
		// A still-valid session skips the login screen and goes straight to fetching the profile.
		if (mTencent.isSessionValid())
		{
			getUserInfo();
		}
		else
		{
			IUiListener listener = new BaseUiListener()
			{
				@Override
				protected void doComplete(JSONObject values)
				{
					Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
							+ SystemClock.elapsedRealtime());
					getUserInfo();
				}
			};
			// "all" is the requested permission scope; doComplete continues with getUserInfo once
			// authorization succeeds, while errors and cancellation go to code 4 through
			// BaseUiListener.
			mTencent.login(mActivity, "all", listener);
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
					+ SystemClock.elapsedRealtime());
		}
	}

	/**
	 * qq账号获取个人信息
	 */
	private void getUserInfo()
	{
		UserInfo mInfo = new UserInfo(mActivity, mTencent.getQQToken());
		// When ready() is false it shows only its own toast and no profile request is made.
		if (ready(mActivity))
		{
			mInfo.getUserInfo(new QQListener(mActivity, "get_simple_userinfo"));
		}
	}

	/** base QQ 登录的 listener */
	private class BaseUiListener implements IUiListener
	{

		/**
		 * Casts the SDK response to JSONObject and passes it to doComplete, the hook QQAuth
		 * overrides; the base hook does nothing.
		 */
		public void onComplete(Object response)
		{
			System.out.println("qq登录成功!!!");
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values)
		{
		}

		/**
		 * Errors and cancellation both end the attempt through code 4, which closes the dialog and
		 * sends code 1 to the caller.
		 */
		public void onError(UiError e)
		{
			Message msg1 = new Message();
			msg1.what = 4;
			msg1.obj = "onError: " + e.errorDetail;
			qqHandler.sendMessage(msg1);
		}

		public void onCancel()
		{
			System.out.println("onCancel: ");
			Message msg1 = new Message();
			msg1.what = 4;
			msg1.obj = "取消登录";
			qqHandler.sendMessage(msg1);

		}
	}

	/**
	 * True only when the shared instance exists, its session is valid and its token has an open
	 * id; an existing but unready instance also shows a toast on the given context, while a null
	 * instance returns false silently.
	 */
	public static boolean ready(Context context)
	{
		boolean ready = false;
		if (mTencent == null)
		{
			ready = false;
		}
		else
		{
			ready = mTencent.isSessionValid()
					&& mTencent.getQQToken().getOpenId() != null;
			if (!ready)
			{
				Toast.makeText(context, "login and get openId first, please!",
						Toast.LENGTH_SHORT).show();
			}
		}
		return ready;
	}

	/**
	 * 关闭qq
	 */
	private void LogoutQQ()
	{
		if (mTencent != null)
			mTencent.logout(mActivity);
		// Nulling the static field makes ready() return false until QQAuth creates a new instance.
		mTencent = null;
	}

	/**
	 * 显示登录成功提示
	 * 
	 * @param userType
	 *            帐号类型
	 */
	private void userLogin(String userType)
	{		
		Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();	
	}
	
	/**
	 * 新浪微博登陆
	 */
	private void sinaWeiboAuth()
	{

		Interhead.sinaUserInfo = null;
		try
		{
			// The Weibo client is set up with an app key, a redirect address and comma-separated
			// permission scopes; the SsoHandler then runs the authorization.
			mWeiboAuth = new WeiboAuth(mContext, "YOUR_WEIBO_APP_KEY",
					"http://www.radio.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mSsoHandler = new SsoHandler(mActivity, mWeiboAuth);
			// Control continues in two nested callbacks: after authorization, UserInfoService
			// fetches the profile, and its callback reads the JSON stored in the setting
			// preferences under sinaUserInfo before calling sinaUserInfo().
			mSsoHandler.authorize(new AuthListener(mContext, new AuthListener.Back()
			{

				public void backTo()
				{
					try
					{
						userInfoService = new UserInfoService(mContext);

						userInfoService.userInfo(new UserInfoService.Back()
						{
							public void backTo()
							{
								SharedPreferences Preferences = mContext
										.getSharedPreferences(
												"setting", 0);
								sinaUserInfo = Preferences.getString(
										"sinaUserInfo", null);

								sinaUserInfo();
							}

						});

					}
					catch (Exception e)
					{
						e.printStackTrace();
						Message msg1 = new Message();
						msg1.what = 4;
						msg1.obj = "登录失败!";
						qqHandler.sendMessage(msg1);
					}
				}

				@Override
				public void error()
				{
					// An authorization error sends an empty text, so code 4 closes the dialog and
					// notifies the caller without a toast.
					Message msg1 = new Message();
					msg1.what = 4;
					msg1.obj = "";
					qqHandler.sendMessage(msg1);

				}

			}));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Message msg1 = new Message();
			msg1.what = 4;
			msg1.obj = "登录失败!";
			qqHandler.sendMessage(msg1);
		}
	}

	/**
	 * 新浪微博登陆 以及获取用户个人信息
	 */
	private void sinaUserInfo()
	{
		LoginParam nParam = new LoginParam();
		// A missing preference value ends the attempt through code 4 with no LoginParam sent.
		if (sinaUserInfo != null)
		{
			Gson gson = new Gson();
			userInfoBean = gson.fromJson(sinaUserInfo, UserInfoBean.class);
			mUserName = userInfoBean.getIdstr();

		
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMdd");
			Date curDate = new Date(System.currentTimeMillis());
			formatter.format(curDate);
			// As with QQ, the account name comes from the device IMEI, here with its own suffix,
			// and it replaces the idstr stored in mUserName above.
			String phonesim = Interhead.getIMEI(mContext);
			String strUsername =  phonesim + "@si.na";
			String nickname;
			if (userInfoBean.getScreen_name() == null)
			{
				nickname = "aaaa";
			}
			else if (userInfoBean.getScreen_name().equals(""))
			{
				nickname = "aaaa";
			}
			else
			{
				nickname = userInfoBean.getScreen_name();
			}
			String imageurl1 = "";
			if (userInfoBean.getProfile_image_url() != null)
			{
				imageurl1 = userInfoBean.getProfile_image_url();
			}
			mUserName = strUsername;
			mPassWord = "1";
			nParam.username = mUserName;
			nParam.password = mPassWord;
			nParam.imageurl = imageurl1;
			nParam.nickname = nickname;
			nParam.sType = "sinaweibo";

		}
		else
		{
			Message msgFail = new Message();
			msgFail.what = 4;
			msgFail.obj = "登录失败!";
			qqHandler.sendMessage(msgFail);
			return;
		}
		Message msg1 = new Message();
		msg1.what = 6;
		msg1.obj = nParam;
		qqHandler.sendMessage(msg1);
	}

	/**
	 * Copies the caller's parameters into the reused mLParam and takes otherHandler from
	 * lparam.handler; lparam.sType must be non-null, and any value other than qq is routed to
	 * SinaReg.
	 */
	public void StLogin(LoginParam lparam, Context context, MainActivity Activty)
	{
		mContext = context;
		mActivity=Activty;
		if(mLParam == null){
			mLParam =new LoginParam ();
		}
		mLParam.username = mUserName=  lparam.username;
		mLParam.password = mPassWord=  lparam.password;
		mLParam.imageurl = lparam.imageurl;
		mLParam.nickname = lparam.nickname;
		mLParam.phonenum = lparam.phonenum;
		mLParam.sType = lparam.sType;
		otherHandler = lparam.handler;
		if(lparam.sType.equals("qq")){
			QQReg(lparam);
		}else{
			SinaReg(lparam);
		}	}
	private void SinaReg(LoginParam lparam) {
		
	}
	private void QQReg(LoginParam lparam) {
		if(qqHandler==null){
			qqHandler = new Handler();
		}
	}
	
	/**
	 * Holds the QQ profile fields that QQListener extracts; qqPublicAuth reads only the nickname
	 * and the two figureurl_qq values.
	 */
	public class QQData
	{
		private String figureurl_1;
		private String figureurl_2;
		private String figureurl_qq_1;
		private String figureurl_qq_2;
		private String nickname;

		public String getNickname()
		{
			return nickname;
		}

		public void setNickname(String nickname)
		{
			this.nickname = nickname;
		}

		public String getFigureurl_qq_1()
		{
			return figureurl_qq_1;
		}

		public void setFigureurl_qq_1(String figureurl_qq_1)
		{
			this.figureurl_qq_1 = figureurl_qq_1;
		}

		public String getFigureurl_qq_2()
		{
			return figureurl_qq_2;
		}

		public void setFigureurl_qq_2(String figureurl_qq_2)
		{
			this.figureurl_qq_2 = figureurl_qq_2;
		}

		public String getFigureurl_1()
		{
			return figureurl_1;
		}

		public void setFigureurl_1(String figureurl_1)
		{
			this.figureurl_1 = figureurl_1;
		}

		public String getFigureurl_2()
		{
			return figureurl_2;
		}

		public void setFigureurl_2(String figureurl_2)
		{
			this.figureurl_2 = figureurl_2;
		}
	}

	/**
	 * Relays QQ SDK callbacks onto its own handler; once cancel() is called, later callbacks are
	 * dropped. Its codes 0 to 2 are local and unrelated to qqHandler's codes.
	 */
	public class QQListener implements IUiListener
	{
		private static final int ON_COMPLETE = 0;
		private static final int ON_ERROR = 1;
		private static final int ON_CANCEL = 2;
		private Context mContext;
		private String mScope;
		private boolean mIsCaneled;

		public QQListener(Context context)
		{
			mContext = context;
		}

		public QQListener(Context context, String scope)
		{
			mContext = context;
			mScope = scope;
		}

		public void cancel()
		{
			mIsCaneled = true;
		}

		public void onComplete(Object response)
		{
			if (!mIsCaneled)
			{
				Message msg = mHandler.obtainMessage();
				msg.what = ON_COMPLETE;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		}

		public void onError(UiError e)
		{
			if (!mIsCaneled)
			{
				Message msg = mHandler.obtainMessage();
				msg.what = ON_ERROR;
				msg.obj = e;
				mHandler.sendMessage(msg);
			}
		}

		public void onCancel()
		{
			if (!mIsCaneled)
			{
				Message msg = mHandler.obtainMessage();
				msg.what = ON_CANCEL;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * A field initializer, so this handler uses the looper of the thread that constructs the
		 * QQListener, here the one running getUserInfo.
		 */
		private Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case ON_COMPLETE:
						JSONObject response = (JSONObject) msg.obj;
						System.out.println(response.toString());
						try
						{
							QQData dddata = new QQData();
							// getString throws JSONException when any of the five keys is missing,
							// which goes to the failure branch below.
							dddata.setNickname(response.getString("nickname"));
							dddata.setFigureurl_qq_1(response
									.getString("figureurl_qq_1"));
							dddata.setFigureurl_qq_2(response
									.getString("figureurl_qq_2"));
							dddata.setFigureurl_1(response
									.getString("figureurl_1"));
							dddata.setFigureurl_2(response
									.getString("figureurl_2"));
							// Every branch of this switch logs out and clears the static instance,
							// whether it then sends code 5 or code 4.
							LogoutQQ();
							Message msg1 = new Message();
							msg1.what = 5;
							msg1.obj = dddata;
							
							qqHandler.sendMessage(msg1);
							
						}
						catch (JSONException e1)
						{
							e1.printStackTrace();
							LogoutQQ();
							Message msgErr = new Message();
							msgErr.what = 4;
							msgErr.obj = "登录失败!";
							qqHandler.sendMessage(msgErr);
						}
						break;
					case ON_ERROR:
						UiError e = (UiError) msg.obj;
						Message msg1 = new Message();
						msg1.what = 4;
						msg1.obj = "onError: errorMsg:" + e.errorMessage
								+ ",errorDetail:" + e.errorDetail;
						qqHandler.sendMessage(msg1);
						LogoutQQ();
						
						break;
					case ON_CANCEL:
						
						LogoutQQ();
						Message msg2 = new Message();
						msg2.what = 4;
						msg2.obj = "登录取消";
						qqHandler.sendMessage(msg2);
						break;
				}
			

			}
		};

		public Context getmContext()
		{
			return mContext;
		}

		public void setmContext(Context mContext)
		{
			this.mContext = mContext;
		}
	}
	
	/**
	 * Blocking server login, called from the code 6 worker thread. It sends account, password,
	 * type code, openid and the nickname and portrait read from MemDB; on errcode "1" it stores
	 * user, password and member id in MemDB, records the type in SpeechApp, sends a log request
	 * with IMEI, member id and city, and returns "1::" plus the member id. Otherwise it returns
	 * the server's errmsg, and any exception yields the network-error text.
	 */
	public String Locallogin(Context context, int sType, String sUser,
			String sPwd, String sOpenid)
	{
		String s = "";
		try
		{
			UploadInfo update = new UploadInfo();
			// Only nickname and portrait pass through Interhead.setEncoder; account, password and
			// openid go into the query string as given.
			String strParam = "account=" + sUser + "&pwd=" + sPwd + "&type="
					+ sType + "&openid=" + sOpenid + "&nickname="
					+ Interhead.setEncoder(MemDB.getNick(context))
					+ "&portrait=" + Interhead.setEncoder(MemDB.getPic(context));
			String sInfo = update.UrlGet(Config.s_SLOGIN, strParam);
			System.out.println("ly:" + sInfo);
			GSonChange gsonData = new GSonChange();
			LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);
			if (tLoginResult.errcode.equals("1"))
			{
				String sId = tLoginResult.data.memberid + "";
				MemDB.saveUser(context, sUser);
				MemDB.savePwd(context, sPwd);
				MemDB.saveID(context, sId);
				
				SpeechApp.getInstance().bLoginSuccess=sType;
				
				String sParam = "imei=" + Interhead.getIMEI(context)
						+ "&member_id=" + tLoginResult.data.memberid + "&city="
						+ Interhead.setEncoder(MemDB.getCurCity(context));
				
				// The response of this log request is not read.
				update.UrlGet(Config.s_AddLog, sParam);
				s = "1::" + tLoginResult.data.memberid;
			}
			else
			{
				s = tLoginResult.errmsg;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			s = "网络错误";
		}
		return s;
	}
	/**
	 * Starts WeChat authorization: the API is registered on first use, and nothing is sent when
	 * CheckWXisSupport reports no support. The request asks for the snsapi_userinfo scope with a
	 * fixed state string; this method touches neither qqHandler nor otherHandler.
	 */
	public void wxLogin(Context context)
	{
  		if (WXConfig.api == null)
  		{
  			WXConfig.regToWx(context);
  		}
  		if (CheckWXisSupport.getIsSupport(WXConfig.api,context))
  		{
  			final SendAuth.Req req = new SendAuth.Req();
  			req.scope = "snsapi_userinfo";
  			req.state = "wechat_sdk_demo_test";
  			WXConfig.api.sendReq(req);
  			
  		}
    }
}
