/*
 * Runs the sign-in screen with two paths. One is an account/password login against a web endpoint.
 * The other is a QQ login that authorizes through the Tencent SDK, reads the QQ profile and posts
 * it to a second endpoint. Both paths build a GET URL with encodeParameters and hand it to a
 * LoginManager whose listener ends in setupLogin, which on code "000" saves the session to
 * PreferenceUtils, stores the User, starts background beats and finishes with result 4113. Saved
 * preferences decide the initial account mode and whether a password login starts on its own from
 * initUI.
 */
package com.cylalix.phtour.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsMessageGetUtils;
import com.cylalix.phtour.friends.ReportLngLatGetUtils;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.Manager.LoginManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.RegexUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseCommenActivity implements View.OnClickListener {

	private TextView title;
	private ImageButton leftBtn;
	private EditText account;
	private EditText password;
	private CheckBox auto;
	private Button login;
	private TextView forget;
	private TextView register;
	private View tauth_qq;

	/**
	 * Base address for the password login; login appends the encoded account and password as a
	 * query string.
	 */
	private String url = "http://203.0.113.1:18080/hljmobiletravel/task/clientInterface!login.action";
	private String qqUrl = "http://203.0.113.1:18080/hljmobiletravel/task/clientInterface!updateUserInfoByQqXinlang.action";

	private TextView login_type;

	private RadioGroup radioGroup;

	private RadioButton radioMail;

	private RadioButton radioPhone;

	private Button pwdBtn;
	/**
	 * True means email mode and false means phone mode; login reads it to choose which format
	 * check applies to the account.
	 */
	private boolean isDefault = true;

	/**
	 * Callbacks for the password login request: a dialog is shown on start, and a parsed User goes
	 * to setupLogin with isqq false. OnCancel takes no action.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<User> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<User>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnError(String erro) {
			dismissDialog();
			ToastUtil.showMessage(LoginActivity.this, erro);
		}

		@Override
		public void OnPaserComplete(User user) {
			dismissDialog();
			setupLogin(user, false);
		}

		@Override
		public void OnCancel() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		initUI();
		initQQ();
		// initQQ has to run before this, because qqClickLogin reads mQQAuth straight away.
		boolean qqAutoLogin = getIntent().getBooleanExtra("qq_auto_login", false);
		if(qqAutoLogin){
			qqClickLogin();
		}
	}

	private void initUI() {
		String paccout = PreferenceUtils.getInstance().getSettingStr("account",
				"");

		title = (TextView) findViewById(R.id.title);
		title.setText("登录");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		login_type = (TextView) findViewById(R.id.login_type);
		pwdBtn = (Button) findViewById(R.id.pwdBtn);
		pwdBtn.setVisibility(View.GONE);
		
		login = (Button) findViewById(R.id.login);
		forget = (TextView) findViewById(R.id.forget);
		register = (TextView) findViewById(R.id.register);
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		auto = (CheckBox) findViewById(R.id.auto);
		tauth_qq = (View) findViewById(R.id.tauth_qq);

		radioGroup = (RadioGroup) findViewById(R.id.login_radiogroup);
		radioMail = (RadioButton) findViewById(R.id.login_radio_mail);
		radioPhone = (RadioButton) findViewById(R.id.login_radio_phone);

		// The saved account picks the starting mode: text that passes the phone check selects
		// phone mode, and anything else, including the empty default, selects email mode.
		if (RegexUtils.isPhoneOrMobile(paccout)) {
			radioPhone.setChecked(true);
			login_type.setText("手机号码");
			account.setHint("请输入手机号码");
			account.setInputType(InputType.TYPE_CLASS_PHONE);
			isDefault = false;
		} else {
			radioMail.setChecked(true);
			login_type.setText("邮箱账号");
			account.setHint("请输入邮箱地址");
			account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			isDefault = true;
		}
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int which) {
						// Both fields are cleared on every switch, so text typed for one mode is
						// never checked against the other mode's format.
						account.setText("");
						password.setText("");
						switch (which) {
						case R.id.login_radio_mail:
							login_type.setText("邮箱账号");
							account.setHint("请输入邮箱地址");
							account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							isDefault = true;
							break;
						case R.id.login_radio_phone:
							login_type.setText("手机号码");
							account.setHint("请输入手机号码");
							account.setInputType(InputType.TYPE_CLASS_PHONE);
							isDefault = false;
							break;
						default:

							break;
						}
					}
				});

		pwdBtn.setOnClickListener(this);
		login.setOnClickListener(this);
		forget.setOnClickListener(this);
		register.setOnClickListener(this);
		tauth_qq.setOnClickListener(this);

		boolean savedqq = PreferenceUtils.getInstance().getSettingBool(
				"qq_login", false);
		// setupLogin stores the QQ openid under "account" after a QQ login, so the field is
		// prefilled only when the last login was not through QQ.
		if (!savedqq) {
			account.setText(paccout);
			account.setSelection(paccout.length());
		}

		boolean isAuto = PreferenceUtils.getInstance().getSettingBool("isAuto",
				true);
		String passWord = PreferenceUtils.getInstance().getSettingStr(
				"password", "");
		// "isAuto" defaults to true, so a saved password alone is enough to start a login here.
		// isDefault has already been set from the saved account above, so the format check matches
		// that account.
		if (isAuto && !StringUtil.isNullOrEmpty(passWord)) {
			if (!StringUtil.isNullOrEmpty(passWord)) {

				account.setText(paccout);
				password.setText(passWord);
				login(paccout, passWord);
			}

		}
		auto.setChecked(isAuto);
	}

	private void login(String account, String pwd) {
		if (TextUtils.isEmpty(account)) {
			ToastUtil.showMessage(this, "账号不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showMessage(this, "密码不能为空");
		} else if (isDefault && !RegexUtils.isEmail(account)) {
			ToastUtil.showMessage(this, "请输入正确邮箱地址");
		} else if (!isDefault && !RegexUtils.isPhoneOrMobile(account)) {
			ToastUtil.showMessage(this, "请输入正确的手机号码");
		} else if (!StringUtil.isWordorNum(pwd)) {
			ToastUtil.showMessage(this, "请输入正确密码");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", account);
			map.put("password", pwd);
			// The credentials travel in the query string of a GET URL and are not sent in a
			// request body.
			String http = url + "?" + encodeParameters(map);
			LoginManager manager = new LoginManager(this, http);
			manager.setManagerListener(onWebLoadListener);
			manager.startManager();
		}
	}

	/**
	 * Joins the entries as key=value pairs separated by '&', URL-encoding keys and values as
	 * UTF-8. The pair order follows HashMap iteration, so it is not fixed. For example, {account:
	 * "a b"} becomes "account=a+b". A null map gives an empty string.
	 */
	private String encodeParameters(Map<String, String> params) {
		if (params != null) {
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Iterator<Map.Entry<String, String>> iter = params
						.entrySet().iterator(); iter.hasNext();) {
					Map.Entry<String, String> entry = iter.next();
					encodedParams.append(URLEncoder.encode(entry.getKey(),
							paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(),
							paramsEncoding));
					if (iter.hasNext()) {
						encodedParams.append('&');
					}
				}
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: "
						+ paramsEncoding, uee);
			}
		}
		return "";
	}

	/**
	 * Only result code "000" counts as success. Any other code is turned into a message by
	 * getResult, and a null user gets a generic failure toast.
	 */
	private void setupLogin(User user, boolean isqq) {
		if (user != null) {
			String result_code = user.getResult_code();
			if (!TextUtils.isEmpty(result_code) && result_code.equals("000")) {
				// A QQ login stores the openid as the account, turns auto-login off and sets
				// "is_qq_login".
				if (isqq) {
					String openid = PreferenceUtils.getInstance().getSettingStr(
							"qq_openid", "");
					PreferenceUtils.getInstance().SetSettingString("account",
							openid);
					PreferenceUtils.getInstance().SetSettingString("password",
							"123456");
					PreferenceUtils.getInstance().SetSettingBoolean("isAuto",
							false);
					PreferenceUtils.getInstance().SetSettingBoolean(
							"is_qq_login", true);
				} else {
					// Reads the account text from the field at the time the response arrives, not
					// the value that was sent.
					PreferenceUtils.getInstance().SetSettingString("account",
							account.getText().toString());
					// The password is kept only for auto login.
					PreferenceUtils.getInstance().SetSettingString("password",
							auto.isChecked() ? password.getText().toString() : "");
					PreferenceUtils.getInstance().SetSettingBoolean("isAuto",
							auto.isChecked());
				}
				// Records which path was used; initUI reads this next time to decide whether to
				// prefill the account.
				PreferenceUtils.getInstance().SetSettingBoolean("qq_login",
						isqq);
				PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
				PreferenceUtils.getInstance().SetSettingBoolean(
						"blogisprivate", user.isBlogIsPrivate());
				// The signed-in User is kept by CommonApplication under the key "tour_user".
				CommonApplication.getInstance().saveObject(user, "tour_user");
				
				// The friend-message beat starts after every successful login. The location beat
				// starts only when "isnearby" is set, which it is by default.
				FriendsMessageGetUtils.startBeat(this);
				boolean isNearBy = PreferenceUtils.getInstance().getSettingBool("isnearby", true);
				if(isNearBy){
					ReportLngLatGetUtils.startBeat(this);
				}
				// Result code 4113 tells the calling activity that login succeeded.
				setResult(4113);
				finish();
				ToastUtil.showMessage(this, "登录手机导游成功");
			} else {
				String msg = getResult(result_code);
				ToastUtil.showMessage(this, msg);
			}
		} else {
			ToastUtil.showMessage(this, "登录失败");
		}
	}

	/**
	 * Maps a server result code to a toast message. Empty or unknown codes keep the default
	 * failure text. For example, "005" yields the wrong-password message and "999" the generic
	 * failure.
	 */
	private String getResult(String result) {
		String msg = "登录失败";
		if (TextUtils.isEmpty(result)) {
			msg = "登录失败";
		} else if (result.equals("000")) {
			msg = "登录成功";
		} else if (result.equals("001")) {
			msg = "账号不能为空";
		} else if (result.equals("002")) {
			msg = "密码不能为空";
		} else if (result.equals("003")) {
			msg = "该手机号已注销，登录失败";
		} else if (result.equals("004")) {
			msg = "手机号未激活，不能进行登录操作";
		} else if (result.equals("005")) {
			msg = "密码错误";
		} else if (result.equals("006")) {
			msg = "账号错误或不存在";
		} else if (result.equals("010")) {
			msg = "服务器异常，请重试";
		}

		return msg;
	}

	/**
	 * The Intent is used only by the forget and register branches; the other ids never start an
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login:
			String accountText = account.getText().toString();
			String pwd = password.getText().toString();
			login(accountText, pwd);
			break;
		case R.id.forget:
			intent.setClass(this, LosePassWordE.class);
			startActivity(intent);
			break;
		case R.id.register:
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tauth_qq:
			qqClickLogin();
			break;
		case R.id.leftBtn:
			finish();
			break;
		}
	}

	public QQAuth mQQAuth;
	private String mAppid = "YOUR_QQ_APP_ID";
	public Tencent mTencent;

	private void initQQ() {
		mQQAuth = QQAuth.createInstance(mAppid, this);
		mTencent = Tencent.createInstance(mAppid, this);
	}

	/**
	 * Shows a progress dialog. If mQQAuth has a valid session, it goes straight to updateUserInfo.
	 * Otherwise it looks at the saved openid, token and expiry: if any is missing or the expiry
	 * has passed, it starts a full authorization. If they are all present and current, it rebuilds
	 * mTencent with them and reads the profile through updateUserInfoeD.
	 */
	private void qqClickLogin() {
		ToolHelper.showDialog(this, "qq授权...3...");
		if (!mQQAuth.isSessionValid()) {
			ToastUtil.showMessage(this, "qq授权....");
			ToolHelper.setMsg("qq授权...3...");
			String openid = PreferenceUtils.getInstance().getSettingStr(
					"qq_openid", "");
			String access_token = PreferenceUtils.getInstance().getSettingStr(
					"qq_access_token", "");
			String expires_in = PreferenceUtils.getInstance().getSettingStr(
					"qq_expires_in", "");

			if (StringUtil.isNullOrEmpty(expires_in)) {
				mQQAuth.login(this, "all", listener);
			} else {
				// The saved expiry is an absolute time in epoch milliseconds written by the
				// authorization listener, so the difference is the time left. For example, an
				// expiry 5000 ms ahead gives 5000, and the saved token is reused.
				long time = Long.parseLong(expires_in)
						- System.currentTimeMillis();

				if (StringUtil.isNullOrEmpty(openid)
						|| StringUtil.isNullOrEmpty(access_token)
						|| StringUtil.isNullOrEmpty(expires_in) || time <= 0) {
					mQQAuth.login(this, "all", listener);
				} else {
					mTencent = Tencent.createInstance(mAppid, this);
					mTencent.setOpenId(openid);
					mTencent.setAccessToken(access_token, expires_in);
					updateUserInfoeD();
				}
			}
		} else {
			updateUserInfo();
		}
	}

	/**
	 * Authorization callback. It needs openid, access_token and expires_in all present. expires_in
	 * is in seconds and is stored as an absolute expiry of now plus seconds*1000; for example,
	 * "7776000" adds 7,776,000,000 ms. It then moves on to reading the profile.
	 */
	IUiListener listener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			if (values == null) {
				dismissDialog();
				ToastUtil.showMessage(LoginActivity.this, "qq授权失败，请重试");
				return;
			} else {
				JSONObject json = values;
				String openid = json.optString("openid");
				String access_token = json.optString("access_token");
				String expires_in = json.optString("expires_in");
				if (!StringUtil.isNullOrEmpty(openid)
						&& !StringUtil.isNullOrEmpty(access_token)
						&& !StringUtil.isNullOrEmpty(expires_in)) {
					long time = System.currentTimeMillis()
							+ Long.parseLong(expires_in) * 1000;
					PreferenceUtils.getInstance().SetSettingString(
							"qq_openid", openid);
					PreferenceUtils.getInstance().SetSettingString(
							"qq_access_token", access_token);
					PreferenceUtils.getInstance().SetSettingString(
							"qq_expires_in", String.valueOf(time));
					updateUserInfo();
				} else {
					dismissDialog();
					ToastUtil.showMessage(LoginActivity.this, "qq授权失败，请重试");
				}
			}
		}
	};

	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的3个方法
	 * <ul>
	 * <li>onComplete 完成 登录成功</li>
	 * <li>onError 错误</li>
	 * <li>onCancel 取消</li>
	 * </ul>
	 * 
	 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Shows a success toast, then casts the response to JSONObject and passes it to
		 * doComplete, which subclasses override.
		 */
		@Override
		public void onComplete(Object response) {
			ToastUtil.showMessage(LoginActivity.this, "登录成功");
			doComplete((JSONObject) response);

		}

		/**
		 * Hook for subclasses; the base version does nothing.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Both error and cancel close the ToolHelper progress dialog that qqClickLogin opened.
			ToastUtil.showMessage(LoginActivity.this, e.errorDetail);
			ToolHelper.dismissDialog();
		}

		@Override
		public void onCancel() {
			ToastUtil.showMessage(LoginActivity.this, "登录取消");
			ToolHelper.dismissDialog();
		}
	}

	/**
	 * 获取QQ用户信息
	 */
	private UserInfo mInfo;
	/**
	 * Receives the QQ profile JSON from the UserInfo callbacks as what 0 and builds the QQ login
	 * request. The saved openid becomes the account with accountType "4", alongside the nickname,
	 * the "msg" text and the avatar URL. sex is added only when gender is non-empty: "男" sends
	 * "true" and any other value sends "false".
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.obj == null) {
					ToastUtil.showMessage(LoginActivity.this, "获取用户信息失败");
					dismissDialog();
					return;
				}
				ToastUtil.showMessage(LoginActivity.this, "登录手机导游客户端....");
				ToolHelper.setMsg("登录手机导游客户端...1...");
				JSONObject json = (JSONObject) msg.obj;
				// Kept in a field so qqonWebLoadListener can set it as the small photo once the
				// server replies.
				figureurl_qq_2 = json.optString("figureurl_qq_2");
				String openid = PreferenceUtils.getInstance().getSettingStr(
						"qq_openid", "");
				String account = openid;
				String accountType = "4";
				String signaTure = json.optString("msg");
				String sexstr = json.optString("gender");
				String name = json.optString("nickname");
				json.optString("city");
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", account);
				map.put("accountType", accountType);
				map.put("signaTure", signaTure);
				map.put("name", name);
				map.put("urlIcon", figureurl_qq_2);
				if (!StringUtil.isNullOrEmpty(sexstr)) {
					if ("男".equalsIgnoreCase(sexstr)) {
						String sex = "true";
						map.put("sex", sex);
					} else {
						String sex = "false";
						map.put("sex", sex);
					}
				}
				String http = qqUrl + "?" + encodeParameters(map);
				LoginManager manager = new LoginManager(LoginActivity.this,
						http);
				manager.setManagerListener(qqonWebLoadListener);
				manager.startManager();
			}
		}
	};
	/**
	 * Written by mHandler before the QQ request starts and read by qqonWebLoadListener when the
	 * reply arrives.
	 */
	String figureurl_qq_2;

	/**
	 * Callbacks for the QQ login request. OnStart only shows a toast, because qqClickLogin has
	 * already shown the dialog.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<User> qqonWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<User>() {

		@Override
		public void OnStart() {
			ToastUtil.showMessage(LoginActivity.this, "登录手机导游客户端");
		}

		@Override
		public void OnError(String erro) {
			dismissDialog();
			ToastUtil.showMessage(LoginActivity.this, erro);
		}

		@Override
		public void OnPaserComplete(User user) {
			dismissDialog();
			if (user != null) {
				// When the server user has an icon URL, the small photo is replaced by the QQ
				// avatar saved in figureurl_qq_2.
				if (!StringUtil.isNullOrEmpty(user.getUrlIcon())) {
					user.setSmallPhoto(figureurl_qq_2);
				}
			}
			setupLogin(user, true);
		}

		@Override
		public void OnCancel() {
		}
	};

	/**
	 * With a valid mQQAuth session, it requests the QQ profile using that session's token. A
	 * non-null response is forwarded to mHandler, where the server request is built. Without a
	 * valid session it returns to qqClickLogin. qqClickLogin calls here only when the session is
	 * valid, so that path does not loop.
	 */
	private void updateUserInfo() {
		if (mQQAuth.isSessionValid()) {
			ToastUtil.showMessage(this, "获取用户qq信息....");
			ToolHelper.setMsg("获取用户qq信息...2...");
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					ToolHelper.dismissDialog();
					ToastUtil.showMessage(LoginActivity.this, "获取用户信息失败");
				}

				@Override
				public void onComplete(final Object response) {
					if (response == null) {
						ToastUtil.showMessage(LoginActivity.this, "获取用户信息失败");
						ToolHelper.dismissDialog();
						return;
					}
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				// Cancel does nothing here.
				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		} else {
			qqClickLogin();
		}
	}

	/**
	 * Same profile fetch as updateUserInfo, but uses the mTencent instance restored from the saved
	 * token. If that instance has no valid session, or the profile request fails, it falls back to
	 * a full QQ authorization.
	 */
	private void updateUserInfoeD() {
		if (mTencent.isSessionValid()) {
			ToastUtil.showMessage(this, "获取用户qq信息....");
			ToolHelper.setMsg("获取用户qq信息...2...");
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					ToolHelper.dismissDialog();
					ToastUtil.showMessage(LoginActivity.this, "获取用户信息失败");
					// The qualified name is required because the local variable named listener
					// hides the field that holds the authorization callback.
					mQQAuth.login(LoginActivity.this, "all", LoginActivity.this.listener);
				}

				@Override
				public void onComplete(final Object response) {
					if (response == null) {
						ToastUtil.showMessage(LoginActivity.this, "获取用户信息失败");
						ToolHelper.dismissDialog();
						return;
					}
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		} else {
			mQQAuth.login(this, "all", listener);
		}
	}

}
