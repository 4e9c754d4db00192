/*
 * Registers a new account from an email, a password entered twice and a phone number. The button
 * click reads and trims the four fields and validates them in order, stopping at the first failure
 * with a toast. Only when every check passes does it start MyRegTask. The task shows a wait dialog
 * and sends the encoded values as a query to the registration endpoint. It reduces the parsed
 * reply to "1", the server's message, or "" on exception. On "1" the activity returns RESULT_OK
 * with the email under "user" and closes; any other result shows a toast.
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
import com.evvatia.config.Interhead;
import com.evvatia.util.GSonChange;
import com.evvatia.util.UploadInfo;
import com.cylalix.phtour.utils.StringUtil;
import com.evvatia.util.WaitDlg;
import com.cylalix.phtour.R;

public class RegAcitivity extends Activity {
	private final static String TAG = RegAcitivity.class.getName();
	private EditText loginName;
	private EditText loginPassword;
	private EditText loginPassword2;
	private EditText etphonenum;
	 
	private Button registerButton;
	private View title;
	/**
	 * Set by the click handler before execute(); MyRegTask reads name, password and phonenum from
	 * these fields on its background thread.
	 */
	private String name;
	private String password;
	private String password2;
	private String phonenum;
	
	private myHandler myhandler = new myHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TextView head_title = (TextView)findViewById(R.id.head_title);
		head_title.setText("注册");
		initView();
	}
	private void initView(){
		etphonenum = (EditText)findViewById(R.id.etphonenum);
		loginName = (EditText)findViewById(R.id.register_loginname);
		loginPassword = (EditText)findViewById(R.id.register_loginpassword);
		loginPassword2 = (EditText)findViewById(R.id.registerloginpasswordok);
		registerButton = (Button )findViewById(R.id.register_button);
		
		registerButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				name = loginName.getText().toString().trim();
				password = loginPassword.getText().toString().trim();
				password2 = loginPassword2.getText().toString().trim();
				phonenum = etphonenum.getText().toString().trim();
				// Example: a valid email with password "abc1" and confirmation "abc2" passes the
				// first four checks and stops at the mismatch toast.
				if (!StringUtil.isEmailValid(name)){
					Toast.makeText(RegAcitivity.this, "请使用邮箱注册!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if(password.equals("")){
						Toast.makeText(RegAcitivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Checks the untrimmed field text, while the emptiness and match checks
						// use the trimmed copy.
						if(!StringUtil.isWordorNum(loginPassword.getText().toString())){
							Toast.makeText(RegAcitivity.this, "密码格式不合法!", Toast.LENGTH_SHORT).show();
							return;
						} else {
							if(password2.equals("")){
								Toast.makeText(RegAcitivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
								return;
							} else {
								if(!password2.equals(password)){
									Toast.makeText(RegAcitivity.this, "输入密码不一致!", Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
				}
				MyRegTask mTask = new MyRegTask();
				mTask.execute();
			}
			
		});
	}
	class myHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(registerButton!=null){
				registerButton.setFocusable(true);
				registerButton.setFocusableInTouchMode(true);
				registerButton.requestFocus();
			}
		}
		
	}
	/**
	 * Hides the soft keyboard for the field's window, and does nothing when the field or the input
	 * service is null.
	 */
	public void hiddenInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (editText != null && imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (Back()) {
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	private boolean Back() {  
        finish();
        return true;  
    }
	private class MyRegTask extends AsyncTask <String,Integer,String>{
		
		@Override
		protected void onPreExecute() {
			WaitDlg.getWaitDlg().ShowWaitDialog(RegAcitivity.this, "请稍候...",
					null);
		}

		@Override
		protected String doInBackground(String... params) {
			String device = "";
			try {
				UploadInfo update = new UploadInfo();
				// Account, password and phone pass through Interhead.setEncoder before being
				// joined into the query; openid is a fixed literal.
				String strParam = "account="+Interhead.setEncoder(name)+"&pwd="+Interhead.setEncoder(password)+"&openid="+"123"+"&phone="+Interhead.setEncoder(phonenum);
				String sInfo = update.UrlGet(Config.s_SREG,strParam);
				System.out.println("ly:reg:"+sInfo);
				GSonChange gsonData = new GSonChange();
	        	LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);

	        	// "1" on success, the server's errmsg otherwise; any exception, including a failed
	        	// parse, falls through to the empty string.
	        	if(tLoginResult.errcode.equals("1")){
	        		return "1";
	        	}
	        	else{
					return tLoginResult.errmsg;
	        	}
	        	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return device;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onPostExecute(String result) {
			WaitDlg.getWaitDlg().closeWaitDialog();
			// The result intent is set before Back() finishes the activity, and the toast uses the
			// application context, which outlives this activity.
			if(result.equals("1")){
				Intent intent = new Intent();
				intent.putExtra("user", name);
				setResult(RESULT_OK,intent);
				Back();
				
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT)
				.show();
			} else {
				// An empty result means the request or parsing threw, so a generic network error
				// string is shown instead of a server message.
				if(!result.equals("")){
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.neterror), Toast.LENGTH_SHORT)
					.show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			
		}
		
	}
}
