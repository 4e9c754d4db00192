/*
 * Lets the user whose account is stored in preferences change the password. updatePwd checks the
 * three input fields against local rules and the password cached in preferences, builds a query
 * from the account, old and new password, and hands the URL to a StringManager. The manager
 * reports back through onWebLoadListener, which shows and hides the progress dialog, maps the
 * server's result code to a message through getResult, and on "000" updates the cached password
 * and closes the screen. The save and back buttons both route through onClick.
 */
package com.cylalix.phtour.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.Manager.StringManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 密码修改
 */
public class PasswordUpdateActivity extends BaseCommenActivity implements
		View.OnClickListener {
	private EditText oldpwd, password, password2;
	private Button save;
	private ImageButton leftBtn;
	private TextView title;
	private String url = "http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!editPassword.action"; // 密码修改

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_update_view);
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		oldpwd = (EditText) findViewById(R.id.oldpwd);
		password = (EditText) findViewById(R.id.password);
		password2 = (EditText) findViewById(R.id.password2);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
	}

	/**
	 * 密码修改
	 */
	private void updatePwd() {
		if (TextUtils.isEmpty(oldpwd.getText())) {
			ToastUtil.showMessage(this, "请输入旧密码");
			return;
		}
		if (TextUtils.isEmpty(password.getText())) {
			ToastUtil.showMessage(this, "请输入新密码");
			return;
		}
		if (TextUtils.isEmpty(password2.getText())) {
			ToastUtil.showMessage(this, "请输入确认密码");
			return;
		}
		// The old password is compared locally only when one is cached; an empty cache skips this
		// check and leaves verification to the server, which answers 004 on a mismatch.
		final String pwd = PreferenceUtils.getInstance().getSettingStr(
				"password", "");
		if (!StringUtil.isNullOrEmpty(pwd)
				&& !pwd.equals(oldpwd.getText().toString())) {
			ToastUtil.showMessage(this, "请输入正确旧密码");
			return;
		}
		// The length and character rule shown in the message is whatever StringUtil.isWordorNum
		// enforces; this method does no length check of its own.
		if (!StringUtil.isWordorNum(password.getText().toString())) {
			ToastUtil.showMessage(this, "请输入6-18位字符和数字");
			return;
		}
		if (!password.getText().toString()
				.equals(password2.getText().toString())) {
			ToastUtil.showMessage(this, "两次输入密码不相同，请重新输入");
			return;
		}

		// HashMap has no fixed iteration order, so the order of parameters in the query can differ
		// between runs; the server must read them by name.
		Map<String, String> map = new HashMap<String, String>();
		map.put("account",
				PreferenceUtils.getInstance().getSettingStr("account", ""));
		map.put("old_pwd", oldpwd.getText().toString());
		map.put("new_pwd", password.getText().toString());

		// Parameters travel in the URL query string, each key and value URL-encoded, so an account
		// "a b" is sent as account=a+b.
		final String http = url + "?" + encodeParameters(map);

		// The outcome is delivered through onWebLoadListener rather than returned here, so
		// updatePwd ends once the load is started.
		StringManager manager = new StringManager(this, http);
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}

	// 000-修改成功
	// 001-帐户名不能为空
	// 002-原始密码不能为空
	// 003-新密码不能为空
	// 004-原始密码不正确
	// 005-该用户不存在
	private String getResult(String result) {
		// An empty result or any code not listed above falls through to the default failure
		// message.
		String msg = "修改失败";
		if (TextUtils.isEmpty(result)) {
			msg = "修改失败";
		} else if (result.equals("000")) {
			msg = "修改成功";
		} else if (result.equals("001")) {
			msg = "帐户名不能为空";
		} else if (result.equals("002")) {
			msg = "原始密码不能为空";
		} else if (result.equals("003")) {
			msg = "新密码不能为空";
		} else if (result.equals("004")) {
			msg = "原始密码不正确";
		} else if (result.equals("005")) {
			msg = "该用户不存在";
		}
		return msg;
	}

	/**
	 * Joins entries as key=value pairs separated by '&' with no trailing separator, e.g. {old_pwd:
	 * "x", new_pwd: "y"} gives old_pwd=x&new_pwd=y. A null map yields an empty string, leaving the
	 * URL ending in a bare '?'.
	 */
	private String encodeParameters(Map<String, String> params) {
		String paramsEncoding = "UTF-8";
		if (params != null) {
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

	private AbstractWebLoadManager.OnWebLoadListener<String> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {
		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnError(String error) {
			// Each completion path, error or parsed result, dismisses the dialog opened in
			// OnStart.
			dismissDialog();
			ToastUtil.showMessage(PasswordUpdateActivity.this, "修改失败");
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			if (t != null) {
				// Only the exact string "000" counts as success; every other non-null reply is
				// shown as the message from getResult.
				if (!TextUtils.isEmpty(t) && t.equals("000")) {
					// The cached password becomes the new one only when "isAuto" is true (default
					// true); otherwise it is cleared, so the next updatePwd skips the local
					// old-password check.
					PreferenceUtils.getInstance().SetSettingString("password",
							PreferenceUtils.getInstance().getSettingBool("isAuto", true) ? password.getText().toString() : "");
					ToastUtil.showMessage(PasswordUpdateActivity.this, "修改成功");
					finish();
				} else {
					ToastUtil.showMessage(PasswordUpdateActivity.this,
							getResult(t));
				}
			} else {
				ToastUtil.showMessage(PasswordUpdateActivity.this, "修改失败");
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			updatePwd();
			break;
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}

	}
}
