/*
 * First step of password recovery: the user picks email or phone with two radio buttons, enters
 * the account and requests a verification code. The choice sets validateByEmail, which decides
 * which field is read and which accountType is sent, and resetByPhone, which is forwarded to
 * LosePassWord. A successful code request stores the account in em, sets suCode, and locks the
 * email field and the send button. Only then does the reset button open LosePassWord for a result,
 * and a RESULT_OK from it closes this screen as well.
 */
package com.cylalix.phtour.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.bean.Commonbean;
import com.cylalix.phtour.home.card.manager.CommonDetailManager;
import com.cylalix.phtour.utils.RegexUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class LosePassWordE extends BaseCommenActivity implements
		View.OnClickListener {

	private EditText email;
	private EditText phone;
	private Button send;
	private Button reset;
	private String url = "/task/clientInterface!getCode.action?";
	/**
	 * Becomes true only after a "000" code response and is never cleared; it gates the reset
	 * button.
	 */
	boolean suCode;
	/**
	 * validateByEmail and resetByPhone start opposite and the radio listener sets both together,
	 * so they always hold opposite values.
	 */
	private boolean validateByEmail=true;
	private RadioButton radioEmail;
	private RadioButton radioPhone;
	private boolean resetByPhone=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.password_lose_e_view);

		initView();

	}

	private void initView() {
		((TextView) findViewById(R.id.educate_txt)).setText("找回密码");
		findViewById(R.id.go_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.go_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LosePassWordE.this.finish();
					}
				});

		radioEmail = (RadioButton)findViewById(R.id.radio_email);
		radioEmail.setOnCheckedChangeListener(new RadioOnCheckChangeListener());
		radioPhone = (RadioButton)findViewById(R.id.radio_phone);
		radioPhone.setOnCheckedChangeListener(new RadioOnCheckChangeListener());
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		// Email mode is the default, so the phone field starts disabled until the phone radio is
		// checked.
		phone.setEnabled(false);
		send = (Button) findViewById(R.id.send);
		reset = (Button) findViewById(R.id.reset);

		send.setOnClickListener(this);
		reset.setOnClickListener(this);

	}

	/**
	 * Saves the submitted account in em before the request, so reset forwards the account the code
	 * was requested for.
	 */
	private void loadCode(String email) {
		em=email;
		CommonDetailManager manager = new CommonDetailManager(
				LosePassWordE.this, "http://203.0.113.21:18080/hljmobiletravel" + url
						+ encodeParametersbase(getParams(email)), "");
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	private String em;
	/**
	 * Ordered parameters are account, accountType ("2" for email, "1" for phone) and type "2",
	 * matching the code request in LosePassWord.
	 */
	private Map<String, String> getParams(String email) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("account", email);
		if(validateByEmail){
			params.put("accountType", "2");
		}else{
			params.put("accountType", "1");
		}
		params.put("type", "2");
		return params;
	}

	/**
	 * On "000" the email field and send button are disabled and greyed, so the account cannot
	 * change; errors only toast, leaving send usable for a retry.
	 */
	AbstractWebLoadManager.OnWebLoadListener<Commonbean> mListener = new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(LosePassWordE.this);
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(LosePassWordE.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(Commonbean t) {
			ToolHelper.dismissDialog();
			if (t != null) {	
				ToastUtil.showMessage(LosePassWordE.this, getResult(t.getResult_code()));
			}else{
				// With no response, the text passed matches no code, so getResult falls back to
				// its default failure message.
				ToastUtil.showMessage(LosePassWordE.this, getResult("获取验证码失败"));
			}
			if (t != null && t.getResult_code().equals("000")) {
				suCode = true;
				email.setEnabled(false);
				email.setFocusable(false);
				send.setEnabled(false);
				send.setFocusable(false);
				send.setBackgroundResource(R.drawable.button_gray_selector);
				send.setTextColor(getResources().getColor(R.color.graytext8));
			}
		}
	};
	/**
	 * Uses the same code table as LosePassWord's code request, with messages that also cover phone
	 * numbers; empty or unlisted codes give the generic failure.
	 */
	private String getResult(String result) {
		String msg="获取验证码失败";
		if (TextUtils.isEmpty(result)) {
    		msg="获取验证码失败";
    	} else {
    		if (result.equals("000")) {
    			msg="获取验证码成功";
    		} else if (result.equals("001")) {
    			msg="邮箱或手机号为空";
    		} else if (result.equals("002")) {
    			msg="邮箱或手机号已存在";
    		} else if (result.equals("003")) {
    			msg="邮箱或手机号不存在";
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

	@Override
	public void onClick(View v) {
		// Validation depends on the mode. An email must be non-empty and pass RegexUtils.isEmail.
		// A phone number only needs exactly 11 characters, so a 10-digit entry is rejected.
		if (v == send) {
			if(validateByEmail){
				String emailStr = email.getText().toString();
				if (StringUtil.isNullOrEmpty(emailStr)) {
					ToastUtil.showMessage(LosePassWordE.this, "绑定邮箱不能为空");
				} else if (!RegexUtils.isEmail(emailStr)) {
					ToastUtil.showMessage(LosePassWordE.this, "请输入正确的邮箱地址");
				} else {	
					loadCode(emailStr);
				}
			}else{
				String phoneStr = phone.getText().toString();
				if (StringUtil.isNullOrEmpty(phoneStr)) {
					ToastUtil.showMessage(LosePassWordE.this, "绑定手机号码不能为空");
				} else if(phoneStr.length()!=11){
					ToastUtil.showMessage(LosePassWordE.this, "请输入正确的手机号码");
				}else {
					loadCode(phoneStr);
				}
			}
		} else if (v == reset) {
			// Forwards em rather than the current field text, plus resetByPhone; request code 0
			// links the result to onActivityResult.
			if (suCode) {
				Intent i = new Intent(LosePassWordE.this,
						com.cylalix.phtour.user.LosePassWord.class);
				i.putExtra("email", em);
				i.putExtra("resetByPhone", resetByPhone);
				startActivityForResult(i, 0);
			} else {
				ToastUtil.showMessage(LosePassWordE.this, "你还没有获得验证码");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for request 0 means the password was reset, so this screen closes too and
		// the user leaves both recovery steps.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checking one button unchecks the other here, swaps which field is enabled and focused, and
	 * updates both mode flags; unchecked events change nothing.
	 */
	private class RadioOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
			if (id == R.id.radio_email && isChecked) {
				validateByEmail = true;
				radioPhone.setChecked(false);
				email.requestFocus();
				phone.setEnabled(false);
				email.setEnabled(true);
				resetByPhone=false;
			}
			if (id == R.id.radio_phone && isChecked) {
				validateByEmail = false;
				radioEmail.setChecked(false);
				phone.requestFocus();
				phone.setEnabled(true);
				email.setEnabled(false);
				resetByPhone=true;
			}
		}
	}
}
