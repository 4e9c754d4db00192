/*
 * Changes the member's password. The button handler checks the two inputs, and MyModifyTask posts
 * the new value with the member id to Config.s_MODIFYPWD off the main thread. On success it stores
 * the password locally, returns type md to the caller and finishes; any failure shows the network
 * error text. myHandler gives focus to the button each time the screen resumes.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.bean.LoginResultBean;
import com.evvatia.config.Config;
import com.evvatia.db.MemDB;
import com.evvatia.util.GSonChange;
import com.evvatia.util.UploadInfo;
import com.cylalix.phtour.R;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdAcitivity extends Activity {

	private static final String TAG = ModifyPwdAcitivity.class.getName();

	private EditText loginPassword;
	private EditText loginPassword2;

	private Button modify_button;
	private String password = "";
	private String password2 = "";

	private myHandler myhandler = new myHandler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		((TextView) findViewById(R.id.head_title)).setText("修改密码");
		initView();

	}

	private void initView() {
		View headlayout = findViewById(R.id.headlayouthead);
		View headlayout1 = findViewById(R.id.headlayouthead1);
		headlayout1.setVisibility(View.INVISIBLE);
		headlayout.setVisibility(View.VISIBLE);

		loginPassword = (EditText) findViewById(R.id.register_loginpassword);
		loginPassword2 = (EditText) findViewById(R.id.registerloginpasswordok);
		modify_button = (Button) findViewById(R.id.modify_button);

		modify_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password = loginPassword.getText().toString().trim();
				password2 = loginPassword2.getText().toString().trim();
				// An empty password skips the length check. Otherwise 6 to 12 characters are
				// required after trimming, so abc is rejected and abcdef passes.
				if (!password.equals("")) {
					if (password.length() < 6 || password.length() > 12) {
						Toast.makeText(ModifyPwdAcitivity.this, "请输入正确的密码!", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The confirmation must equal the password, so an empty password passes only with
				// an empty confirmation.
				if (!password2.equals(password)) {
					Toast.makeText(ModifyPwdAcitivity.this, "请输入相同密码!", Toast.LENGTH_SHORT).show();
					return;
				}
				SendModify();
			}
		});
	}

	private void SendModify() {
		MyModifyTask mTask = new MyModifyTask();
		mTask.execute();
	}

	private class MyModifyTask extends AsyncTask<String, Integer, String> {

		/**
		 * Copied from the password field when the task is built on the main thread, so later
		 * changes to that field do not affect the request.
		 */
		private final String pwd;

		MyModifyTask() {
			pwd = password;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				UploadInfo update = new UploadInfo();
				Map<String, String> mapparam = new HashMap<String, String>();
				mapparam.put("member_id", MemDB.getID(ModifyPwdAcitivity.this));
				mapparam.put("pwd", pwd);
				String sInfo = update.UrlPost(Config.s_MODIFYPWD, mapparam);
				System.out.println("ly:modifypwd:" + sInfo);
				GSonChange gsonData = new GSonChange();

				LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);
				// Server errcode "1" means success; any other code, a parse failure or any
				// exception falls through to return "".
				if (tLoginResult.errcode.equals("1")) {// 成功
					// An empty password is sent to the server but never saved locally.
					if (!pwd.equals("")) {
						MemDB.savePwd(ModifyPwdAcitivity.this, pwd);
					}
					return "1";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			// The result type md is set before Back() finishes the activity, so the caller
			// receives it.
			if (result.equals("1")) {
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("type", "md");
				ModifyPwdAcitivity.this.setResult(RESULT_OK, intent);
				Back();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
		}

	}

	public void hiddenInput(final EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (editText != null && imm != null)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!Back()) {
				result = super.onKeyDown(keyCode, event);
			}

			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	private boolean Back() {

		finish();

		return true;
	}


	@Override
	protected void onResume() {
		// Posts a focus request each time the screen resumes; the handler runs after resume
		// completes.
		if (myhandler != null) {
			myhandler.sendEmptyMessage(0);
		}
		super.onResume();
	}
	

	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (modify_button != null) {
				modify_button.setFocusable(true);
				modify_button.setFocusableInTouchMode(true);
				modify_button.requestFocus();
			}
		}
	}


}
