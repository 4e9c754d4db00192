/*
 * Binds a phone number to the signed-in account in two server steps. Tapping the code button
 * checks the number, locks the button behind a 60-second countdown and requests a verification
 * code, which is kept in serCode. phoneBinding then compares the typed code with serCode locally
 * before it sends the account and phone to the update endpoint. On the success code, the cached
 * user object gets the new phone and is saved back, and the activity finishes with RESULT_OK.
 */
package com.cylalix.phtour.user;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.bean.Commonbean;
import com.cylalix.phtour.home.card.manager.CommonDetailManager;
import com.cylalix.phtour.user.Manager.StringManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BindingPhoneActivity extends BaseCommenActivity implements View.OnClickListener {
	private TextView title;
	private ImageButton leftBtn;
	private EditText phone, code;
	private Button codebtn;
	
	private String url = "http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!updateUserInfo.action";
	/**
	 * Set only when a code request returns 000 with a non-blank vCode. While it is null or blank,
	 * phoneBinding rejects every attempt.
	 */
	private String serCode;
	private String bingurl = "http://203.0.113.20:8080/hljmobiletravel/task/clientInterface!getHljVCode.action";
	private String codeError = "获取验证码失败，请重试";
	/**
	 * Holds the number sent in the last bind request, so the success callback stores what was
	 * actually sent even if the field was edited in the meantime.
	 */
	private String endPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_phone_view);
		initUI();
	}

	private void initUI() {
		TextView titleTxt = (TextView)findViewById(R.id.educate_txt);
		titleTxt.setText("绑定手机号");
		findViewById(R.id.go_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		codebtn = (Button) findViewById(R.id.codebtn);
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		codebtn.setOnClickListener(this);
	}

	
	public void phoneBinding(View view) {
		String mobilePhone = phone.getText().toString();
		String codePhone = code.getText().toString();
		// The checks run in order and stop at the first failure: empty phone, bad format, empty
		// code, no code fetched yet, then a code mismatch ignoring case. A request is built only
		// when all of them pass.
		if (TextUtils.isEmpty(mobilePhone)) {
			ToastUtil.showMessage(this, "手机号不能为空");
		} else if (!StringUtil.isPhoneNOValid(mobilePhone)) {
			ToastUtil.showMessage(this, "请输入正确手机号");
		} else if(TextUtils.isEmpty(codePhone)){
			ToastUtil.showMessage(this, "验证码不能为空");
		}else if(StringUtil.isNullOrWhitespaces(serCode)){
			ToastUtil.showMessage(this, "验证码错误，请重新获得验证码");
		}else if(!codePhone.equalsIgnoreCase(serCode)){
			ToastUtil.showMessage(this, "验证码错误，请重新获得验证码");
		}else {
			Map<String, String> map = new HashMap<String, String>();
			// The account is read from preferences with an empty default, so a missing account is
			// still sent, as an empty value.
			map.put("account", PreferenceUtils.getInstance().getSettingStr("account", ""));
			map.put("phone", mobilePhone);
			endPhone = mobilePhone;
			String http = url + "?" + encodeParameters(map);
			StringManager manager = new StringManager(this, http);
			manager.setManagerListener(onWebLoadListener);
			manager.startManager();
		}
	}

	/**
	 * Builds a query string of key=value pairs, with each side URL-encoded as UTF-8 and pairs
	 * joined by '&' with none at the end; {phone="a b"} gives phone=a+b. A null map gives an empty
	 * string. The pair order follows HashMap iteration, so it is not fixed.
	 */
	private String encodeParameters(Map<String, String> params) {
		if (null != params) {
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
				while (iter.hasNext()) {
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
				// Every Java platform must support UTF-8, so this only turns a checked exception
				// that is not expected to occur into an unchecked one.
				throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
			}
		} else {
			return "";
		}
	}
	
	private AbstractWebLoadManager.OnWebLoadListener<String> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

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
			ToastUtil.showMessage(BindingPhoneActivity.this, "绑定失败");
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			// The response body is the raw status code. getResult turns any non-empty body into a
			// message that is always shown, but only the exact text 000 updates the stored user
			// and closes the screen.
			if (!TextUtils.isEmpty(t)) {
				String msg = getResult(t);
				ToastUtil.showMessage(BindingPhoneActivity.this, msg);
				if(t.equals("000")){
					// The user is read from application storage and saved back under the key
					// tour_user, so other code reading that key sees the new phone.
					User _user = (User) CommonApplication.getInstance().readObject("tour_user");
					_user.setPhone(endPhone);
					CommonApplication.getInstance().saveObject(_user, "tour_user");
					setResult(RESULT_OK);
					finish();
				}
			} else {
				ToastUtil.showMessage(BindingPhoneActivity.this, "反馈失败");
			}
		}

	};

	/**
	 * Maps bind status codes to messages. Any code not listed, such as 005, falls back to the
	 * default failure text.
	 */
	private String getResult(String result) {
		String msg = "绑定失败";
		if (TextUtils.isEmpty(result)) {
			msg = "绑定失败";
		} else if (result.equals("000")) {
			msg = "绑定成功";
		} else if (result.equals("001")) {
			msg = "帐户不能为空";
		} else if (result.equals("002")) {
			msg = "账户不存在";
		} else if (result.equals("003")) {
			msg = "用户手机号码重复";
		} else if (result.equals("004")) {
			msg = "用户邮箱重复";
		} else if (result.equals("110")) {
			msg = "发生内部异常";
		}
		return msg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.codebtn:
			String mobilePhone = phone.getText().toString();
			if (TextUtils.isEmpty(mobilePhone)) {
				ToastUtil.showMessage(this, "手机号不能为空");
			} else if (!StringUtil.isPhoneNOValid(mobilePhone)) {
				ToastUtil.showMessage(this, "请输入正确手机号");
			} else{
				loadCode(mobilePhone);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the code request. The mapped message is always shown, and any failure re-enables the
	 * button at once so the user need not wait out the countdown. Only a 000 result with a
	 * non-blank vCode keeps the countdown running and stores the code.
	 */
	AbstractWebLoadManager.OnWebLoadListener<Commonbean> mCodeListener = new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnStart() {
			ToolHelper.showDialog(BindingPhoneActivity.this);
		}

		@Override
		public void OnPaserComplete(Commonbean t) {
			ToolHelper.dismissDialog();
			if (t != null) {
				ToastUtil.showMessage(BindingPhoneActivity.this, getResultCode(t.getResult_code()));
				if (t.getResult_code() != null && "000".equalsIgnoreCase(t.getResult_code())) {
					if (!StringUtil.isNullOrWhitespaces(t.getvCode())) {
						serCode = (t.getvCode());
					} else {
						ToastUtil.showMessage(BindingPhoneActivity.this, "验证码发送失败，请重试");
						initButton(true);
					}
				} else {
					initButton(true);
				}
			} else {
				initButton(true);
			}
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(BindingPhoneActivity.this, R.string.error_server);
			initButton(true);
		}
	};

	/**
	 * The countdown starts before the request is sent, so the button cannot be tapped again while
	 * the request is in flight.
	 */
	private void loadCode(String ph) {
		initButton(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", ph);
		String http = bingurl + "?" + encodeParameters(map);
		CommonDetailManager manager = new CommonDetailManager(this, http, "");
		manager.setManagerListener(mCodeListener);
		manager.startManager();
	}

	/**
	 * Maps code-request results to messages. Unlisted non-empty codes keep the default text.
	 */
	private String getResultCode(String result) {
		String msg = "验证码发送失败，请重试";
		if (TextUtils.isEmpty(result)) {
			msg = "获取失败，请重试";
		} else if (result.equals("000")) {
			msg = "验证码已下发你的手机，请等待查收";
		} else if (result.equals("-2")) {
			msg = "号码不合法";
		} else if (result.equals("-3")) {
			msg = "非黑龙江移动号";
		} else if (result.equals("003")) {
			msg = "反馈内容不能为空";
		} else if (result.equals("998")) {
			msg = "移动短信接口无返回";
		}
		return msg;
	}

	/**
	 * Holds the countdown that is currently running, if any. initButton replaces it and onDestroy
	 * cancels it.
	 */
	CountDownTimer countDownTimer;

	@Override
	protected void onDestroy() {
		// Cancelling here stops later ticks from touching the button after the activity is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * When onEnd is true the button is restored at once; when false a new countdown starts. In
	 * both cases any existing timer is first forced into its finished state and cancelled, so two
	 * timers never drive the button together.
	 */
	private void initButton(boolean onEnd) {
		if (onEnd) {
			if (countDownTimer != null) {
				countDownTimer.onFinish();
				countDownTimer.cancel();
			}
			codebtn.setClickable(true);
			codebtn.setText("获取验证码");
			drawableColorFilter(codebtn, false);
		} else {
			if (countDownTimer != null) {
				countDownTimer.onFinish();
				countDownTimer.cancel();
			}
			// Ticks every 1000 ms for 60000 ms. The label shows whole seconds left, so 59999 ms
			// shows 59. Each tick also reapplies the non-clickable state and the grey background.
			countDownTimer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					codebtn.setText(String.valueOf(millisUntilFinished / 1000) + "s再次获取");
					codebtn.setClickable(false);
					drawableColorFilter(codebtn, true);
				}

				@Override
				public void onFinish() {
					codebtn.setClickable(true);
					codebtn.setText("获取验证码");
					drawableColorFilter(codebtn, false);
				}
			}.start();
		}
	}
	/**
	 * Loads a fresh btn_selector drawable on every call. When filtering, it is mutated first so
	 * the zero-saturation filter greys only this copy and not other users of the same drawable
	 * state. The drawable then becomes the view's background.
	 */
	private void drawableColorFilter(View v, boolean isFilter) {
		// 图像处理得到的新的Drawable
		Drawable mDrawable = getResources().getDrawable(R.drawable.btn_selector);
		if (isFilter) {
			mDrawable.mutate();
			ColorMatrix cm = new ColorMatrix();

			cm.setSaturation(0); // 饱和度为0时显示为灰色

			// 设置颜色过滤
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			// 为Drawable设置颜色过滤
			mDrawable.setColorFilter(cf);

		}
		// 将处理后的Drawable设置为控件背景
		v.setBackgroundDrawable(mDrawable);
	}
}
