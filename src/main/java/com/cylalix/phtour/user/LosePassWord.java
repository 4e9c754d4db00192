/*
 * Second step of password recovery: it takes the account (an email or a phone number) and the
 * resetByPhone flag from the launching intent. It lets the user request a verification code, then
 * submit that code with a new password. Both requests go through CommonDetailManager to the same
 * server base, with query parameters built from ordered maps. Their outcomes come back through two
 * listener fields that map server result codes to toast messages. A 60-second CountDownTimer, held
 * in a field, locks the code button between requests, and a successful reset returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.cylalix.phtour.user;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.bean.Commonbean;
import com.cylalix.phtour.home.card.manager.CommonDetailManager;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class LosePassWord extends BaseCommenActivity implements View.OnClickListener {

	private EditText email;
	private EditText code;
	private EditText password1;
	private EditText password2;
	private Button send;
	private TextView codebtn;
	/**
	 * Relative endpoint paths; the query string produced by encodeParametersbase is appended after
	 * the trailing '?'.
	 */
	private String url = "/task/clientInterface!getCode.action?";
	private String urlsetpass = "/task/clientInterface!resetPassword.action?";
	/**
	 * Current cooldown timer; null until the first code request, replaced on every request, and
	 * cancelled in onDestroy so its callbacks stop updating the views.
	 */
	CountDownTimer countDownTimer;
	/**
	 * Account read from the intent extra "email"; it holds a phone number when resetByPhone is
	 * true, and is sent as "account" in both requests.
	 */
	String emailstr;
	private boolean resetByPhone=false;
	private TextView emailTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.password_lose_view);
		// Must be read before initView, which picks the account label from this flag.
		resetByPhone=getIntent().getBooleanExtra("resetByPhone", false);
		initView();
		emailstr = getIntent().getStringExtra("email");
		// Without an account neither request can be built, so the screen closes at once.
		if(StringUtil.isNullOrEmpty(emailstr)){
			ToastUtil.showMessage(this, "验证失败，请重新验证");
			finish();
		}else{
			initData(emailstr);
		}
		
	}

	private void wapEmail() {
		DialogUtils.showTwoButtonDialog(this, "提示", "邮件已发送到指定邮箱", "前往邮箱",
				"取消", new DialogUtils.DialogListener() {

					@Override
					public void onClick(Dialog dialog) {
						DialogUtils.closeDialog(dialog);
						String email=emailstr;
						// open the web mail of the account's domain
						Uri u = Uri.parse("http://mail."+emailstr.substring(emailstr.indexOf("@")+1));
						Intent i = new Intent(Intent.ACTION_VIEW, u); 
           	  	        startActivity(i);
					}
				}, new DialogUtils.DialogListener() {

					@Override
					public void onClick(Dialog dialog) {
						DialogUtils.closeDialog(dialog);
					}
				});
	}

	private void initData(String emailstr) {
		email.setText(emailstr);
	}

	/**
	 * Binds views and listeners; the back button only finishes the activity, while both the code
	 * button and the send button route to onClick.
	 */
	private void initView() {
		((TextView) findViewById(R.id.educate_txt)).setText("设置新密码");
		findViewById(R.id.go_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.go_back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LosePassWord.this.finish();
					}
				});
		emailTv = (TextView)findViewById(R.id.reset_email_tv);
		if(resetByPhone){
			emailTv.setText("您的手机号码：");
		}else{
			emailTv.setText("您的邮箱：");
		}
		email = (EditText) findViewById(R.id.email);
		code = (EditText) findViewById(R.id.code);
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
		send = (Button) findViewById(R.id.send);
		codebtn = (TextView) findViewById(R.id.codebtn);

		send.setOnClickListener(this);
		codebtn.setOnClickListener(this);

	}

	/**
	 * Starts the cooldown before the request is sent, so the code button cannot be tapped again
	 * while the request is in flight; OnError or a non-"000" result restores it through
	 * initButton(true).
	 */
	private void loadCode() {
		initButton(false);
		CommonDetailManager manager = new CommonDetailManager(LosePassWord.this,
				"http://203.0.113.21:18080/hljmobiletravel" + url + encodeParametersbase(getParams_2()),
				"");
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * LinkedHashMap keeps insertion order, so the query lists account, accountType, type in that
	 * order. accountType is "1" for phone and "2" for email; type is fixed at "2".
	 */
	private Map<String, String> getParams_2() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("account", emailstr);
		if(resetByPhone){
			params.put("accountType", "1");
		}else{
			params.put("accountType", "2");
		}
		params.put("type", "2");
		return params;
	}

	/**
	 * Listener for the code request. On "000" the cooldown keeps running and, for email accounts,
	 * the mail dialog opens; any other result or an error ends the cooldown early so the user can
	 * retry.
	 */
	AbstractWebLoadManager.OnWebLoadListener<Commonbean> mListener = new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(LosePassWord.this);
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(LosePassWord.this, R.string.error_server);
			initButton(true);
		}

		@Override
		public void OnPaserComplete(Commonbean t) {
			ToolHelper.dismissDialog();
			if (t != null) {
				ToastUtil.showMessage(LosePassWord.this, getResult(t.getResult_code()));
			}else{
				// With no response, the text passed matches no code, so getResult returns its
				// default failure message.
				ToastUtil.showMessage(LosePassWord.this, getResult("获取验证码失败"));
			}
			if (t != null && t.getResult_code().equals("000")) {
				if (!resetByPhone) {
					wapEmail();
				}
			} else {
				initButton(true);
			}
		}
	};
	/**
	 * Maps code-request result codes to user messages; empty, null or unlisted codes fall back to
	 * the generic failure text. For example, "003" gives the "email does not exist" message.
	 */
	private String getResult(String result) {
		String msg="获取验证码失败";
		if (TextUtils.isEmpty(result)) {
    		msg="获取验证码失败";
    	} else {
    		if (result.equals("000")) {
    			msg="获取验证码成功";
    		} else if (result.equals("001")) {
    			msg="邮箱为空";
    		} else if (result.equals("002")) {
    			msg="邮箱已存在";
    		} else if (result.equals("003")) {
    			msg="邮箱不存在";
    		} else if (result.equals("004")) {
    			msg="账号或业务类型不能为空";
    		} else if (result.equals("005")) {
    			msg="账号或业务类型不正确";
    		} else if (result.equals("006")) {
    			msg="账号错误或不存在";
    		} else if (result.equals("110")) {
    			msg="服务器异常，请重试";
    		} 
    	}
		return msg;
	}
	/**
	 * With onEnd true, onFinish is called directly to restore the text, clickability and
	 * background at once, and then the timer is cancelled so it will not fire again. With onEnd
	 * false, a new 60 s timer ticks each second; for example, 42500 ms left shows "42s再次获取".
	 */
	private void initButton(boolean onEnd) {
		if (onEnd) {
			if (countDownTimer != null) {
				countDownTimer.onFinish();
				countDownTimer.cancel();
			}
			codebtn.setClickable(true);
			codebtn.setText("重新获取验证码");
		} else {
			countDownTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					codebtn.setText(String.valueOf(millisUntilFinished / 1000)
							+ "s再次获取");
					// Clickability and background are set on each tick, so the button is locked
					// from the first tick onward.
					codebtn.setClickable(false);
					codebtn.setBackgroundResource(R.drawable.button_gray_pressed);
				}

				@Override
				public void onFinish() {
					codebtn.setClickable(true);
					codebtn.setText("重新获取验证码");
					codebtn.setBackgroundResource(R.drawable.btn_selector);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching views after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.codebtn:
			loadCode();
			break;
		case R.id.send:
			resetPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: the code, the password and the repeat password must be non-empty, then
	 * the password must pass isWordorNum and both entries must match. The first failing check
	 * shows its toast and stops; only when all pass is the reset request sent.
	 */
	private void resetPassword() {
		if (code == null || code.getText() == null
				|| StringUtil.isNullOrEmpty(code.getText().toString())) {
			ToastUtil.showMessage(LosePassWord.this, "验证码不为空");
		} else if (password1 == null || password1.getText() == null
				|| StringUtil.isNullOrEmpty(password1.getText().toString())) {
			ToastUtil.showMessage(LosePassWord.this, "密码不为空");
		} else if (password2 == null || password2.getText() == null
				|| StringUtil.isNullOrEmpty(password2.getText().toString())) {
			ToastUtil.showMessage(LosePassWord.this, "重复密码项不为空");
		} else {
			String pass1 = password1.getText().toString();
			String pass2 = password2.getText().toString();
			String codes = code.getText().toString();

			if (!com.cylalix.phtour.utils.StringUtil.isWordorNum(pass1)) {
				ToastUtil.showMessage(LosePassWord.this, "密码格式不正确");
			} else if (!pass1.equals(pass2)) {
				ToastUtil.showMessage(LosePassWord.this, "两次密码不一致");
			} else {
				resetload(pass1, codes);
			}
		}
	}

	/**
	 * Unlike loadCode, this starts no cooldown; the listener handles progress and the result.
	 */
	private void resetload(String pass1, String codes) {
		CommonDetailManager manager = new CommonDetailManager(LosePassWord.this,
				"http://203.0.113.21:18080/hljmobiletravel" + urlsetpass + encodeParametersbase(getParamspss(pass1,codes)),
				"");
		manager.setManagerListener(mListenerpass);
		manager.startManager();
	}

	/**
	 * Ordered parameters are account, accountType ("1" phone, "2" email), password and code; the
	 * password goes into the query string as typed.
	 */
	private Map<String, String> getParamspss(String pass1, String codes) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("account", emailstr);
		if(resetByPhone){
			params.put("accountType", "1");
		}else{
			params.put("accountType", "2");
		}
		params.put("password", pass1);
		params.put("code", codes);
		return params;
	}

	/**
	 * Listener for the reset request. On "000" it returns RESULT_OK so the launching screen can
	 * finish too; otherwise it toasts the mapped error and leaves the form open for another
	 * attempt.
	 */
	AbstractWebLoadManager.OnWebLoadListener<Commonbean> mListenerpass = new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(LosePassWord.this);
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(LosePassWord.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(Commonbean t) {
			ToolHelper.dismissDialog();
			if (t != null && t.getResult_code().equals("000")) {
				ToastUtil.showMessage(LosePassWord.this, "重置密码成功");
				Intent i =new Intent();
				setResult(RESULT_OK,i);
				finish();
			} else if(t!=null){
				ToastUtil.showMessage(LosePassWord.this, getResultPass(t.getResult_code()));
			}else{
				ToastUtil.showMessage(LosePassWord.this, "重置密码失败");
			}
		}
	};
	/**
	 * Maps reset result codes to messages; for example, "007" means the code is wrong or expired.
	 * The listener never passes "000" here because it handles success itself, and unlisted codes
	 * give the generic failure text.
	 */
	private String getResultPass(String result) {
		String msg="重置密码失败";
		if (TextUtils.isEmpty(result)) {
    		msg="重置密码失败";
    	} else {
    		if (result.equals("000")) {
    			msg="重置密码失败";
    		} else if (result.equals("001")) {
    			msg="邮箱为空";
    		} else if (result.equals("002")) {
    			msg="邮箱不存在";
    		} else if (result.equals("003")) {
    			msg="账号类型不能为空";
    		} else if (result.equals("007")) {
    			msg="验证码错误或已失效(超过1小时)";
    		} else if (result.equals("110")) {
    			msg="服务器异常，请重试";
    		} 
    	}
		return msg;
	}
}
