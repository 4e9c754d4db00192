/*
 * Registration screen that lets a user sign up by email or by phone: the radio group picks the
 * mode, the code button checks the account and requests a verification code, and the register
 * button checks all four fields and submits them. Both requests are built as GET URLs by
 * encodeParameters and run through StringManager, whose callbacks land in codeWebLoadListener and
 * onWebLoadListener. The mode flag isRegByEmail, the counter timer and the Handler-driven runnable
 * are shared state. A code request disables and greys the button, and updateTime counts it back
 * down until resetCodeBtn restores it. A successful registration stores login preferences, saves a
 * User object, starts background beats and closes the screen.
 */
package com.cylalix.phtour.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsMessageGetUtils;
import com.cylalix.phtour.friends.ReportLngLatGetUtils;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.Manager.StringManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.RegexUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RegisterActivity extends BaseCommenActivity implements OnClickListener {
	private EditText account, secureCode, pwd, pwd2;
	private TextView waring_word;
	private Button code_btn, register;
	private ImageButton leftBtn;
	private TextView title;
	/**
	 * Each endpoint gets a query string appended from encodeParameters; code_url serves both
	 * modes, and register picks between the other two using isRegByEmail.
	 */
	private String code_url = "http://203.0.113.10:18080/hljmobiletravel/task/clientInterface!getCode.action";
	private String url_email = "http://203.0.113.10:18080/hljmobiletravel/task/clientInterface!registerByEmail.action";
	private String url_phone = "http://203.0.113.10:18080/hljmobiletravel/task/clientInterface!registerByPhoneWithCheckCode.action";
	/**
	 * Starts true, so email is the initial mode; the radio listener flips it, and every check,
	 * parameter name and message choice reads it.
	 */
	private boolean isRegByEmail = true;
	private boolean flag = false;
	private RadioGroup radioGroup;
	private RadioButton radioMail, radioPhone;
	/**
	 * Holds the last account that passed the code-request checks; emailDialogShow builds the
	 * mailbox link from it and reads the account field only when it is empty.
	 */
	private String email_link = "";
	/**
	 * This value is both the number shown on the button and the stop condition for updateTime;
	 * resetCodeBtn puts it back to 59.
	 */
	private int timer = 59;// 获取验证码重新发送的时间间隔，即倒计时
	private Handler mHandle = new Handler();
	/**
	 * One shared Runnable instance, so the same object that is posted can later be removed with
	 * removeCallbacks.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			updateTime();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initUI();
	}

	@Override
	protected void onDestroy() {
		// Dropping pending ticks keeps updateTime from touching the button after the activity is
		// destroyed.
		mHandle.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Each tick lowers the counter and reposts itself one second later while the counter is above
	 * 1. Starting from 59, the button shows 58 down to 1, and the run that finds 1 calls
	 * resetCodeBtn, so the button stays locked for about 59 seconds.
	 */
	private void updateTime() {
		if (timer > 1) {
			timer--;
			code_btn.setText(timer + "秒后重新发送");
			mHandle.postDelayed(runnable, 1000);
		} else {
			resetCodeBtn();

		}

	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		waring_word = (TextView) findViewById(R.id.waring_word);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		code_btn = (Button) findViewById(R.id.code_btn);
		code_btn.setOnClickListener(this);
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		account = (EditText) findViewById(R.id.account);
		secureCode = (EditText) findViewById(R.id.secureCode);
		pwd = (EditText) findViewById(R.id.pwd);
		pwd2 = (EditText) findViewById(R.id.pwd2);
		radioGroup = (RadioGroup) findViewById(R.id.register_radiogroup);
		radioMail = (RadioButton) findViewById(R.id.register_radio_mail);
		radioPhone = (RadioButton) findViewById(R.id.register_radio_phone);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing the account on every switch keeps text typed in one mode from being
				// checked against the other mode's rules.
				account.setText("");
				switch (checkedId) {
				case R.id.register_radio_mail:
					waring_word.setVisibility(View.GONE);
					account.setHint("请输入邮箱地址");
					account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					isRegByEmail = true;
					code_btn.setText("发送验证邮件");
					break;
				case R.id.register_radio_phone:
					// The warning text is visible only in phone mode.
					waring_word.setVisibility(View.VISIBLE);
					account.setHint("请输入手机号码");
					account.setInputType(InputType.TYPE_CLASS_PHONE);
					isRegByEmail = false;
					code_btn.setText("发送验证短信");
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * 获取验证码（邮件或短信）
	 */
	private void getSecureCode() {
		String a = account.getText().toString();
		if (TextUtils.isEmpty(a)) {
			String msg = "";
			if (isRegByEmail) {
				msg = "请输入邮箱地址";
			} else {
				msg = "请输入手机号码";
			}
			ToastUtil.showMessage(this, msg);
			return;
		}
		if (isRegByEmail && !RegexUtils.isEmail(a)) {
			ToastUtil.showMessage(this, "请输入正确邮箱地址");
			return;
		}
		
		if(!isRegByEmail && !RegexUtils.isPhoneOrMobile(a)) {
			ToastUtil.showMessage(this, "请输入正确手机号码");
			return;
		}
		// Saved just before the request, so a later dialog opens the mailbox of the address that
		// was actually sent.
		email_link = a;
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", a);
		if (isRegByEmail) {
			// accountType is 2 for email and 1 for phone; this screen always sends type as 0.
			map.put("accountType", "2");// 邮箱注册
		} else {
			map.put("accountType", "1");// 手机注册
		}
		map.put("type", "0");
		String http = new StringBuilder(code_url).append("?").append(encodeParameters(map)).toString();
		StringManager manager = new StringManager(this, http);
		manager.setManagerListener(codeWebLoadListener);
		manager.startManager();
	}

	/**
	 * Greys the button by applying a zero-saturation color matrix to a mutated copy of the button
	 * drawable, so other views sharing that drawable keep their colors. It also posts the first
	 * countdown tick.
	 */
	private void drawableColorFilter(View v) {
		Drawable mDrawable = this.getResources().getDrawable(R.drawable.button);
		mDrawable.mutate();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		mDrawable.setColorFilter(cf);
		v.setBackgroundDrawable(mDrawable);
		mHandle.postDelayed(runnable, 1000);
	}

	/**
	 * Called both when the countdown ends and when a code request returns an error code; it
	 * restores the background and counter, cancels pending ticks and re-enables the button.
	 */
	private void resetCodeBtn() {
		code_btn.setBackgroundResource(R.drawable.button_selector);
		timer = 59;
		code_btn.setText("重新发送");
		mHandle.removeCallbacks(runnable);
		code_btn.setEnabled(true);
	}

	/**
	 * Shows a dialog at 90% of screen width. Confirm opens the mail website for the address's
	 * domain in a browser; cancel only dismisses.
	 */
	public void emailDialogShow(String msg) {
		final AlertDialog emailDialog = new AlertDialog.Builder(this).create();
		emailDialog.show();
		Window window = emailDialog.getWindow();
		window.setContentView(R.layout.email_dialog_view);

		TextView textView = (TextView) window.findViewById(R.id.msg);
		textView.setText(msg);

		window.findViewById(R.id.sure_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				emailDialog.dismiss();
				if (TextUtils.isEmpty(email_link)) {
					email_link = account.getText().toString();
				}
				if (!TextUtils.isEmpty(email_link)) {
					// 由邮箱地址的域名拼出邮箱网站地址，不覆盖保存的邮箱地址
					String link = "http://mail." + email_link.substring(email_link.indexOf("@") + 1);
					Uri uri = Uri.parse(link);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

				}

			}

		});
		window.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				emailDialog.dismiss();

			}

		});
		Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽度
		WindowManager.LayoutParams layoutParams = emailDialog.getWindow().getAttributes();
		// For example, a 1080-pixel-wide display gives a 972-pixel dialog.
		layoutParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕90%
		emailDialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * 注册
	 * 
	 */
	private void register() {
		String a = account.getText().toString();
		String code = secureCode.getText().toString();
		// Checks run in a fixed order: empty account, code, password and confirmation, then
		// account format, password characters and password equality. Only the first failing
		// check's toast is shown.
		if (TextUtils.isEmpty(a)) {
			String msg = "";
			if (isRegByEmail) {
				msg = "请输入邮箱地址";
			} else {
				msg = "请输入手机号码";
			}
			ToastUtil.showMessage(this, msg);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showMessage(this, "请输入验证码");
			return;
		}
		if (TextUtils.isEmpty(pwd.getText())) {
			ToastUtil.showMessage(this, "请输入密码");
			return;
		}
		if (TextUtils.isEmpty(pwd2.getText())) {
			ToastUtil.showMessage(this, "请输入确认密码");
			return;
		}
		// Here the email format is checked with StringUtil.isEmailValid, while getSecureCode uses
		// RegexUtils.isEmail.
		if (isRegByEmail && !StringUtil.isEmailValid(a)) {
			ToastUtil.showMessage(this, "邮箱格式不正确");
			return;
		}
		if (!isRegByEmail && !RegexUtils.isPhoneOrMobile(a)) {
			ToastUtil.showMessage(this, "手机号码格式不正确");
			return;
		}
		if (!StringUtil.isWordorNum(pwd.getText().toString())) {
			ToastUtil.showMessage(this, "密码格式不正确");
			return;
		}
		if (!pwd.getText().toString().equals(pwd2.getText().toString())) {
			ToastUtil.showMessage(this, "两次输入密码不相同，请重新输入");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		String http = "";
		if (isRegByEmail) {
			map.put("email", a);
			map.put("code", code);
			map.put("password", pwd.getText().toString());
			map.put("isCheck", "1");// 是否校验验证码
			http = new StringBuilder(url_email).append("?").append(encodeParameters(map)).toString();
		} else {
			map.put("phone", a);
			map.put("code", code);
			map.put("password", pwd.getText().toString());
			map.put("isCheck", "1");
			http = new StringBuilder(url_phone).append("?").append(encodeParameters(map)).toString();
		}
		StringManager manager = new StringManager(this, http);
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}

	/**
	 * 返回结果翻译
	 * 
	 * @param result
	 * @return
	 */
	private String getResult(String result) {
		// Empty replies and any code not listed keep this default failure text. Code 006 opens the
		// mailbox dialog as a side effect and still returns the default text, so the dialog and
		// the toast both appear.
		String msg = "注册失败";
		if (TextUtils.isEmpty(result)) {
			msg = "注册失败";
			return msg;
		}
		if (result.equals("000")) {
			msg = "注册成功";
		} else if (result.equals("001")) {
			msg = "邮箱或手机号不能为空";
		} else if (result.equals("002")) {
			msg = "密码不能为空";
		} else if (result.equals("003")) {
			msg = "帐户名已存在";
		} else if (result.equals("004")) {
			msg = "邮箱或手机号已存在";
		} else if (result.equals("005")) {
			msg = "帐户和邮箱都存在";
		} else if (result.equals("006")) {
			emailDialogShow("您输入的验证码不正确，是否立即前往邮箱查看？");
		} else if (result.equals("110")) {
			msg = "发生内部异常";
		}

		return msg;
	}

	/**
	 * OnStart locks the code button and starts the countdown before any reply arrives. Only error
	 * codes reset the button early, so after 000 the countdown runs out on its own. OnError only
	 * hides the progress dialog and leaves the countdown running.
	 */
	private OnWebLoadListener<String> codeWebLoadListener = new OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			showDialog();
			drawableColorFilter(code_btn);
			// Shows 59 at once; the first decrement comes a second later from the tick posted in
			// drawableColorFilter.
			code_btn.setText(timer + "秒后重新发送");

			code_btn.setEnabled(false);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();

		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			// Used for an empty reply and for any code the branches below do not match.
			String msg = "发送失败";
			if (!TextUtils.isEmpty(t)) {
				if (t.equals("000")) {
					if (isRegByEmail) {
						msg = "验证码发送成功，前往邮箱查收";
						emailDialogShow("邮件已成功发送到指定邮箱");
					} else {

						msg = "短信验证码发送成功";
					}

				} else if (t.equals("001")) {
					if (isRegByEmail) {
						msg = "邮箱地址不能为空";
					} else {
						msg = "手机号码不能为空";
					}
					resetCodeBtn();

				} else if (t.equals("002")) {
					if (isRegByEmail) {
						msg = "邮箱已注册";
					} else {
						msg = "手机号码已注册";
					}
					resetCodeBtn();
				} else if (t.equals("003")) {
					if (isRegByEmail) {
						msg = "邮箱不存在";
					} else {
						msg = "手机号码不存在";
					}
					resetCodeBtn();
				} else if (t.equals("006")) {
					// In email mode, 006 keeps the default failure text and leaves the countdown
					// running.
					if (isRegByEmail) {

					} else {
						msg = "非黑龙江移动用户请使用邮箱注册";
						resetCodeBtn();
					}

				} else if (t.equals("110")) {
					if (isRegByEmail) {
						msg = "邮件发送失败";
					} else {
						msg = "短信发送失败";
					}
					resetCodeBtn();

				}

			}
			ToastUtil.showMessage(RegisterActivity.this, msg);
		}

	};
	/**
	 * Handles the registration reply: exactly 000 completes sign-up and closes the screen, any
	 * other text goes through getResult, and a null reply shows the failure toast.
	 */
	private OnWebLoadListener<String> onWebLoadListener = new OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			showDialog();

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			if (t != null) {
				Log.e("yubo", "register result : " + t);
				if (!TextUtils.isEmpty(t) && t.equals("000")) {
					ToastUtil.showMessage(RegisterActivity.this, "注册成功");
					// The password is stored only when the isAuto preference is true (default
					// true); otherwise an empty string is stored.
					PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
					PreferenceUtils.getInstance().SetSettingString("account", account.getText().toString());
					PreferenceUtils.getInstance().SetSettingString("password",
							PreferenceUtils.getInstance().getSettingBool("isAuto", true) ? pwd.getText().toString() : "");
					User _user = new User();
					_user.setAccount(account.getText().toString());
					// The saved User carries only the account.
					CommonApplication.getInstance().saveObject(_user, "tour_user");
					FriendsMessageGetUtils.startBeat(RegisterActivity.this);
					// The friend-message beat always starts; location reporting starts only when
					// the isnearby preference is true, which is the default.
					boolean isNearBy = PreferenceUtils.getInstance().getSettingBool("isnearby", true);
					if (isNearBy) {
						ReportLngLatGetUtils.startBeat(RegisterActivity.this);
					}
					
					finish();
				} else {
					ToastUtil.showMessage(RegisterActivity.this, getResult(t));
				}
			} else {
				ToastUtil.showMessage(RegisterActivity.this, "注册失败");
			}

		}

	};

	/**
	 * URL-encodes each key and value as UTF-8 and joins the pairs with '&', adding a separator
	 * only when another entry follows. For example, {password: "a b"} gives password=a+b, and a
	 * null map gives an empty string.
	 */
	private String encodeParameters(Map<String, String> params) {
		if (params != null) {
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); iter.hasNext();) {
					Map.Entry<String, String> entry = iter.next();
					encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
					if (iter.hasNext()) {
						encodedParams.append('&');
					}
				}
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				// Every Java platform must support UTF-8, so the checked exception is simply
				// rethrown as an unchecked one.
				throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// All three buttons share this listener, so dispatch is by view id; back just closes the
		// screen.
		switch (v.getId()) {
		case R.id.register:
			register();
			break;
		case R.id.code_btn:
			getSecureCode();
			break;
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}

	}
}
