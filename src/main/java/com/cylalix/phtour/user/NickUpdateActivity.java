/*
 * Lets the user edit their nickname. The current nickname arrives as the nick intent extra and
 * fills the field. On save the input is checked, and the account and trimmed name are sent as a
 * URL-encoded query to the update endpoint. On server code 000 the new name is written into the
 * cached tour_user object and the screen closes. A progress dialog is shown when the request
 * starts and dismissed when it completes or fails.
 */
package com.cylalix.phtour.user;

import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.Set;

public class NickUpdateActivity extends BaseCommenActivity implements View.OnClickListener {

	private TextView title;
	private ImageButton leftBtn;
	private EditText nick;
	private String old_nick;
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nick_update_view);
		initUI();
	}

	private void initUI() {
		old_nick = getIntent().getStringExtra("nick");
		title = (TextView) findViewById(R.id.title);
		title.setText("昵称");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		nick = (EditText) findViewById(R.id.nick);
		if (!StringUtil.isNullOrEmpty(old_nick)) {
			nick.setText(old_nick);
			// The cursor is placed after the prefilled text so that typing continues from its end.
			nick.setSelection(old_nick.length());
		}
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			this.finish();
			break;
		case R.id.save:
			updateNick();
			break;
		}
	}

	private String url = "http://203.0.113.1:18080/hljmobiletravel/task/clientInterface!updateUserInfo.action";

	/**
	 * Three checks run before any request: empty input, input made only of whitespace, and input
	 * identical to the old nickname. The last check compares the untrimmed text, so only an exact
	 * match is rejected as unchanged.
	 */
	private void updateNick() {
		if (TextUtils.isEmpty(nick.getText())) {
			ToastUtil.showMessage(this, "请输入昵称");
			return;
		}
		if (nick.getText().toString().trim().length() == 0) {
			ToastUtil.showMessage(this, "昵称不能为空格");
			return;
		}
		if (!StringUtil.isNullOrEmpty(old_nick)) {
			if (nick.getText().toString().equals(old_nick)) {
				ToastUtil.showMessage(this, "昵称没有修改");
				return;
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", PreferenceUtils.getInstance().getSettingStr(
				"account", ""));
		// The name is trimmed before sending, and the success path trims the field text again, so
		// the server and the cache receive the same value.
		map.put("name", nick.getText().toString().trim());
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
		public void OnPaserComplete(String result) {
			dismissDialog();
			if (result != null) {
				// Only 000 counts as success, and the cached user is updated from the field text,
				// not from the server reply.
				if (!TextUtils.isEmpty(result) && result.equals("000")) {
					ToastUtil.showMessage(NickUpdateActivity.this, "修改成功");
					User user =  (User) CommonApplication.getInstance().readObject("tour_user");
					user.setName(nick.getText().toString().trim());
					CommonApplication.getInstance().saveObject(user, "tour_user");
					finish();
				} else {
					// Other codes become a message through getResult, and the screen stays open so
					// the user can edit and save again.
					ToastUtil.showMessage(NickUpdateActivity.this,
							getResult(result));
				}
			} else {
				ToastUtil.showMessage(NickUpdateActivity.this, "修改失败");
			}
		}

		@Override
		public void OnError(String error) {
			// Errors show only the generic failure message; the error text passed in is not
			// displayed.
			dismissDialog();
			ToastUtil.showMessage(NickUpdateActivity.this, "修改失败");
		}

		@Override
		public void OnCancel() {
			
		}

	};
	
	/**
	 * Maps status codes to messages, e.g. 003 becomes the duplicate phone number message; an empty
	 * or unlisted code gives the generic failure text.
	 */
	private String getResult(String result) {
		String msg = "修改失败";
		if (TextUtils.isEmpty(result)) {
			msg = "修改失败";
		} else {
			if (result.equals("000")) {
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
		}
		return msg;
	}
	
	/**
	 * Joins each entry as key=value, URL-encoding both parts in UTF-8, with '&' only between
	 * entries; e.g. {name=a b} gives name=a+b. Entry order follows HashMap iteration and is not
	 * fixed, and a null map gives an empty string.
	 */
	private String encodeParameters(Map<String, String> params) {
		if (params != null) {
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				Set<java.util.Map.Entry<String, String>> entrys = params
						.entrySet();
				for (Iterator<java.util.Map.Entry<String, String>> iter = entrys
						.iterator(); iter.hasNext();) {
					java.util.Map.Entry<String, String> entry = (java.util.Map.Entry<String, String>) iter
							.next();
					encodedParams.append(URLEncoder.encode(
							(String) entry.getKey(), paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(
							(String) entry.getValue(), paramsEncoding));
					if (iter.hasNext())
						encodedParams.append('&');
				}
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: "
						+ paramsEncoding, uee);
			}
		} else {
			return "";
		}
	}
}
