/*
 * Collects feedback text, an email address and a phone number, checks them locally, and sends them
 * as query parameters to a web service. A text watcher keeps a remaining-character counter beside
 * the content box. onClick dispatches the send and back buttons. The service replies with a result
 * code that getResult turns into a toast, and only "000" closes the screen.
 */
package com.cylalix.phtour.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.Manager.StringManager;
import com.cylalix.phtour.utils.RegexUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackActivity extends BaseCommenActivity implements View.OnClickListener{
	
	private TextView title;
	private ImageButton leftBtn;
	private EditText content;
	private EditText email;
	private EditText phone;
	private Button feedbtn;
	private TextView font_tip;
	
	private String url = "http://203.0.113.10:18080/hljmobiletravel/task/clientInterface!saveUserFeedback.action";
	
	/**
	 * Shows 100 minus the current length, e.g. 30 typed characters show 70; above 100 characters
	 * the number is negative.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			font_tip.setText(""+(100-s.length()));
		}

		public void beforeTextChanged(CharSequence str, int start, int count, int after) {}

		public void afterTextChanged(Editable s) {}
	};
	
	private AbstractWebLoadManager.OnWebLoadListener<String> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		// The reply is the raw result code; any non-empty reply is shown through getResult, and
		// the screen stays open unless it equals "000".
		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			if(!TextUtils.isEmpty(t)){
				String msg = getResult(t);
				ToastUtil.showMessage(FeedbackActivity.this, msg);
				if(t.equals("000")){
					finish();
				}
			}else{
				ToastUtil.showMessage(FeedbackActivity.this, "反馈失败");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_view);
		initUI();
	}
	
	private void initUI(){
		title = (TextView) findViewById(R.id.title);

		
		title.setText("意见反馈");

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		
		feedbtn = (Button) findViewById(R.id.feedbtn);
		feedbtn.setOnClickListener(this);
		
		content = (EditText) findViewById(R.id.content);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		font_tip = (TextView) findViewById(R.id.font_tip);
		content.addTextChangedListener(watcher);
	}
	
	/**
	 * Checks run in order and stop at the first failure, so each click shows at most one toast and
	 * sends only when all five pass. The phone number is sent as userId.
	 */
	private void feedBack(){
		String feedContent = content.getText().toString();
		String eMail = email.getText().toString();
		String mobilePhone = phone.getText().toString();
		if(TextUtils.isEmpty(feedContent)){
			ToastUtil.showMessage(this, "反馈内容不能为空");
		}else if(TextUtils.isEmpty(eMail)){
			ToastUtil.showMessage(this, "邮箱不能为空");
		}else if(!RegexUtils.isEmail(eMail)){
			ToastUtil.showMessage(this, "请输入正确的邮箱");
		}else if(TextUtils.isEmpty(mobilePhone)){
			ToastUtil.showMessage(this, "手机号不能为空");
		}else if(!StringUtil.isPhoneNOValid(mobilePhone)){
			ToastUtil.showMessage(this, "请输入正确手机号");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", mobilePhone);
			map.put("email", eMail);
			map.put("content", feedContent);
			String http = url + "?" + encodeParameters(map);
			
			StringManager manager = new StringManager(this,http);
			manager.setManagerListener(onWebLoadListener);
			manager.startManager();
		}
	}
	
	/**
	 * Same encoding as in FavorInfoActivity: UTF-8 key=value pairs joined by '&' in HashMap order,
	 * and an empty string for a null map.
	 */
	private String encodeParameters(Map<String, String> params) {
		if (params != null) {
			String paramsEncoding ="UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator(); iter.hasNext();) {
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
	 * Maps known codes to messages; an unrecognised non-empty code, e.g. "999", falls back to the
	 * failure text.
	 */
	private String getResult(String result){
		String msg = "反馈失败";
		if(TextUtils.isEmpty(result)){
			msg = "反馈失败";
		}else if(result.equals("000")){
			msg = "反馈成功";
		}else if(result.equals("001")){
			msg = "登录者手机号码不能为空";
		}else if(result.equals("002")){
			msg = "登录者邮箱不能为空";
		}else if(result.equals("003")){
			msg = "反馈内容不能为空";
		}else if(result.equals("010")){
			msg = "服务器异常，请重试";
		}
		return msg;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.feedbtn:
			feedBack();
			break;
		case R.id.leftBtn:
			finish();
			break;
		}
	}
	
}
