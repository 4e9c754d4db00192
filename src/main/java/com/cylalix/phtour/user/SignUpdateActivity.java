/*
 * Edits the user's signature. The text field is prefilled from the "sign" intent extra, and a
 * counter shows how many of 60 characters remain. On save, updateNick rejects empty or unchanged
 * text, then sends the account and signature as an encoded GET query built by encodeParameters. On
 * the server's success code, the cached User object is updated, saved back and the screen closes.
 * Any other code is turned into a message by getResult.
 */
package com.cylalix.phtour.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.Manager.StringManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SignUpdateActivity extends BaseCommenActivity implements
		android.view.View.OnClickListener {
	private TextView title,font_tip;
	private ImageButton leftBtn;
	private Button save;
	private EditText sign;
	/**
	 * Update endpoint; the parameters are appended as a query string, not sent in a body.
	 */
	private String url = "http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!updateUserInfo.action";
	/**
	 * The signature handed in by the caller, which may be null. It is used to prefill the field
	 * and to detect unchanged input.
	 */
	private String old_sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_update_view);
		initUI();
	}

	private void initUI() {
		old_sign = getIntent().getStringExtra("sign");
		title = (TextView) findViewById(R.id.title);
		title.setText("个性签名");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		sign = (EditText) findViewById(R.id.sign);
		sign.addTextChangedListener(watcher);
		font_tip = (TextView) findViewById(R.id.font_tip);
		// The watcher is already attached, so setText also updates the counter. font_tip must be
		// looked up before this point, or the watcher would reach a null view. For example, a
		// 20-character signature shows 40.
		if (!StringUtil.isNullOrEmpty(old_sign)) {
			sign.setText(old_sign);
			sign.setSelection(old_sign.length());
			font_tip.setText(60-old_sign.length()+"");
		}
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
	}
	
	// shows how many of the 60 characters are left
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Remaining count is 60 minus the current length, so 45 typed characters show "15".
			font_tip.setText(""+(60-(s.length())));
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	private void updateNick() {
		// Empty input is always refused. The unchanged check applies only when an old signature
		// existed.
		if (TextUtils.isEmpty(sign.getText())) {
			ToastUtil.showMessage(this, "请输入签名");
			return;
		}else if(!StringUtil.isNullOrEmpty(old_sign)&&sign.getText().toString().equals(old_sign)){
			ToastUtil.showMessage(this, "签名没有修改");
			return;
		}
		// A HashMap keeps no fixed order, so the order of the two parameters in the query is not
		// fixed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", PreferenceUtils.getInstance().getSettingStr(
				"account", ""));
		map.put("signaTure", sign.getText().toString());
		String http = url + "?" + encodeParameters(map);
		StringManager manager = new StringManager(this, http);
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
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
			ToastUtil.showMessage(SignUpdateActivity.this, "修改失败");
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			if (t != null) {
				// Only the exact "000" code counts as success. Any other non-null reply is shown
				// through getResult.
				if (!TextUtils.isEmpty(t) && t.equals("000")) {
					ToastUtil.showMessage(SignUpdateActivity.this, "修改成功");
					// The user cached under "tour_user" receives the new text and is saved again,
					// so later reads of that key return the updated signature.
					User user = (User) CommonApplication.getInstance()
							.readObject("tour_user");
					user.setSign(sign.getText().toString());
					CommonApplication.getInstance().saveObject(user, "tour_user");
					SignUpdateActivity.this.finish();
				} else {
					ToastUtil.showMessage(SignUpdateActivity.this, getResult(t));
				}
			} else {
				ToastUtil.showMessage(SignUpdateActivity.this, "修改失败");
			}
		}

	};

	/**
	 * 000 修改成功 001 帐户不能为空 002 账户不存在 003 用户手机号码重复 004 用户邮箱重复 110 发生内部异常
	 */
	private String getResult(String result) {
		// Empty input and any code not listed below fall back to the generic failure message.
		String msg = "修改失败";
		if (TextUtils.isEmpty(result)) {
			msg = "修改失败";
		} else if (result.equals("000")) {
			msg = "修改成功";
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

	private String encodeParameters(Map<String, String> params) {

		// A null map yields an empty string. Otherwise each pair becomes key=value, with both
		// parts URL-encoded in UTF-8 and joined by &; for example, account "a b" becomes
		// account=a+b.
		if (params != null) {
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					encodedParams.append(URLEncoder.encode(entry.getKey(),
							paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(),
							paramsEncoding));
					// The & is added only when another entry follows, so the result has no
					// trailing separator.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			updateNick();
			break;
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
