/*
 * Runs an SMS-code login screen: the code button sends the trimmed phone number to Config.s_DuXin
 * in MyValidTask and starts a countdown driven by TimeHandler, and the login button sends the
 * number plus the typed code to Config.s_SLOGIN in MyRegTask. Both tasks read the name and
 * password fields, which the click handlers fill on the UI thread just before execute(). On a
 * successful login the profile goes into MemDB and a login-log request is sent. The activity then
 * finishes with RESULT_OK and an intent extra "dx" set to "1".
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Context;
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

import com.evvatia.SpeechApp;
import com.evvatia.bean.LoginResultBean;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.evvatia.util.GSonChange;
import com.evvatia.util.UploadInfo;
import com.cylalix.phtour.utils.StringUtil;
import com.evvatia.util.WaitDlg;
import com.cylalix.phtour.R;

public class DXLoginAcitivity extends Activity
{
	private EditText loginName = null;
	private EditText register_valid = null;
	private TextView register_getvalid = null;

	private Button registerButton = null;

	/**
	 * Holds the trimmed phone number. Each click handler writes it before starting a task, and
	 * doInBackground reads it.
	 */
	private String name = null; // name			
	/**
	 * Holds the untrimmed text of the verification-code field, copied in SendReg and sent as the
	 * pwd parameter.
	 */
	private String password = null; // pwd	
	private View title;

	/**
	 * Countdown state: a value at or above iMaxSec means idle and lets the code button send; lower
	 * values mean a countdown is running.
	 */
	private int iNum = 61;
	private final static int iMaxSec = 61;

	private static final String TAG = DXLoginAcitivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_duxinlogin);

		TextView title = (TextView) this.findViewById(R.id.head_title);
		title.setText("短信登录");

		initView();

	}

	private void initView()
	{
		loginName = (EditText) findViewById(R.id.register_loginname);
		register_valid = (EditText) findViewById(R.id.register_valid);
		register_getvalid = (TextView) findViewById(R.id.register_getvalid);
		register_getvalid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Clicks during a running countdown fall through here, so only one code request
				// goes out per countdown.
				if (iNum >= iMaxSec)
				{
					name = loginName.getText().toString().trim();
					if (!StringUtil.isPhoneNOValid(name))
					{
						Toast.makeText(DXLoginAcitivity.this.getApplicationContext(),
								"请使用黑龙江移动手机号注册!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						MyValidTask mTask = new MyValidTask();
						mTask.execute();
						Toast.makeText(DXLoginAcitivity.this.getApplicationContext(),
								"短信验证码已下发，请注意查收!",
								Toast.LENGTH_SHORT).show();
						// Dropping iNum to 60 locks the button, and the first tick one second
						// later shows 60.
						iNum = iMaxSec - 1;
						if (timehandler != null)
						{
							// Clearing pending messages before posting keeps a single chain of
							// ticks, even if an earlier one is still queued.
							timehandler.removeCallbacksAndMessages(null);
							timehandler.sendEmptyMessageDelayed(0, 1000);
						}
					}
				}

			}
		});
		;
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				name = loginName.getText().toString().trim();

				// Only emptiness is checked here. Unlike the code button, the login button applies
				// no phone-format check.
				if (name.equals(""))
				{
					Toast.makeText(DXLoginAcitivity.this, "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					SendReg();
				}
			}
		});

	}

	private void SendReg()
	{
		password = register_valid.getText().toString();

		MyRegTask mTask = new MyRegTask();
		mTask.execute();
	}

	private class MyValidTask extends AsyncTask<String, Integer, String>
	{
		MyValidTask()
		{
		}

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(String... params)
		{
			// If the request or parsing throws, sRet stays "", which onPostExecute treats like "0"
			// and shows the network-error toast.
			String sRet = "";

			try
			{
				UploadInfo update = new UploadInfo();
				String sInfo;
				String param = "";
				// The number is put into the query as typed; no encoding step is applied here.
				param = "account=" + name + "&type=2";
				sInfo = update.UrlGet(Config.s_DuXin, param);

				GSonChange gsonData = new GSonChange();
				LoginResultBean cResult = gsonData.GetLoginResult(sInfo);
				System.out.println("ly:dx valid:" + sInfo);
				if (cResult.errcode.equals("1"))
				{
					sRet = "1";
				}
				else
				{
					sRet = "0";
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return sRet;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses)
		{

		}

		@Override
		protected void onPostExecute(String result)
		{
			if (result.equals("1"))
			{
				Toast.makeText(DXLoginAcitivity.this.getApplicationContext(),
						"短信发送成功",
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(DXLoginAcitivity.this.getApplicationContext(),
						getResources().getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onCancelled()
		{

		}

	}

	private class MyRegTask extends AsyncTask<String, Integer, String>
	{

		MyRegTask()
		{
		}

		@Override
		protected void onPreExecute()
		{
			WaitDlg.getWaitDlg().ShowWaitDialog(DXLoginAcitivity.this, "请稍候...", null);

		}

		@Override
		protected String doInBackground(String... params)
		{
			String sRet = "";
			try
			{
				UploadInfo update = new UploadInfo();
				String sInfo;
				String param = "";
				// The code typed by the user travels as pwd, and type=4 goes along with it.
				param = "account=" + name + "&pwd=" + password + "&type=4&openid=123123";
				sInfo = update.UrlGet(Config.s_SLOGIN, param);
				System.out.println("ly:" + sInfo);
				GSonChange gsonData = new GSonChange();
				LoginResultBean cResult = gsonData.GetLoginResult(sInfo);
				if (cResult.errcode.equals("1"))
				{
					// The user fields are saved from the background thread and only when errcode
					// is "1". The saved password is the verification code.
					MemDB.saveUser(DXLoginAcitivity.this, name);
					MemDB.savePwd(DXLoginAcitivity.this, password);
					MemDB.saveID(DXLoginAcitivity.this, cResult.data.memberid);
					MemDB.saveMyEmail(DXLoginAcitivity.this, cResult.data.email);
					MemDB.saveMobile(DXLoginAcitivity.this, cResult.data.mobile);
					MemDB.saveNick(DXLoginAcitivity.this, cResult.data.nickname);
					MemDB.savePic(DXLoginAcitivity.this, Config.s_HeadIconPic + cResult.data.portrait);
					SpeechApp.getInstance().bLoginSuccess = 4;
					//记录登录日志
					param = "imei=" + Interhead.getIMEI(DXLoginAcitivity.this) + "&member_id="
							+ MemDB.getID(DXLoginAcitivity.this) + "&city="
							+ Interhead.setEncoder(MemDB.getCurCity(DXLoginAcitivity.this));
					update.UrlGet(Config.s_AddLog, param);

					sRet = "1"; // 登录成功 
				}
				else
				{
					// On a server rejection the server's errmsg becomes the result, so
					// onPostExecute can show it as the toast text.
					sRet = cResult.errmsg;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return sRet;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses)
		{

		}

		@Override
		protected void onPostExecute(String result)
		{
			WaitDlg.getWaitDlg().closeWaitDialog();
			// There are three outcomes: "1" returns RESULT_OK and closes, any other non-empty text
			// is shown as the server's message, and "" means an exception or network failure.
			if (result.equals("1"))
			{
				Intent intent = new Intent();
				intent.putExtra("dx", "1");
				DXLoginAcitivity.this.setResult(RESULT_OK, intent);
				Back();
			}
			else if (!result.equals(""))
			{
				Toast.makeText(DXLoginAcitivity.this.getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(DXLoginAcitivity.this.getApplicationContext(),
						getResources().getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onCancelled()
		{

		}
	}

	public void hiddenInput(EditText editText)
	{
		InputMethodManager imm =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (editText != null && imm != null)
		{
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	class myHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (registerButton != null)
			{
				registerButton.setFocusable(true);
				registerButton.setFocusableInTouchMode(true);
				registerButton.requestFocus();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back always returns true, so BACK never reaches the default branch; other keys
				// go to the superclass.
				if (Back())
				{
					return true;
				}
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private boolean Back()
	{
		finish();
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Removing pending ticks stops TimeHandler from updating the label after the activity is
		// destroyed.
		timehandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Each tick shows iNum, decrements it and reschedules itself one second later while iNum stays
	 * at or above 0.
	 */
	class TimeHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			register_getvalid.setText("已发送(" + iNum + ")");
			iNum--;
			// Trace: the label shows 60, 59 … 1. At iNum 0 the label shows 0 and iNum drops to -1,
			// so the else branch resets iNum to 61 and at once replaces the label with the resend
			// text.
			if (iNum > -1)
			{
				if (timehandler != null)
				{
					timehandler.removeCallbacksAndMessages(null);
					timehandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
			else
			{
				iNum = iMaxSec;
				register_getvalid.setText("重新发送");
			}
		}
	}

	/**
	 * The handler is built along with the activity instance on the main thread, so its ticks run
	 * on the main looper and may touch views.
	 */
	private TimeHandler timehandler = new TimeHandler();

	private myHandler myhandler = new myHandler();
}
