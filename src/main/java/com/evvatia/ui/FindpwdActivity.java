/*
 * Requests a password-reset code for an account. The button trims the input and checks it as an
 * email when bState is true, or as a phone number otherwise. MyRegTask then sends the input,
 * encoded through Interhead.setEncoder, to Config.s_DuXin with type=3 behind a wait dialog. The
 * outcome only drives a toast, and the screen stays open.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Context;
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

public class FindpwdActivity extends Activity
{
	private EditText loginName = null;
	TextView loginname_tag;
	private Button forgetButton = null;
	private String name = null; // name			

	private View title;

			/**
			 * Selects email or phone validation in the click handler and the matching success
			 * toast. It starts true and no code in this class assigns it.
			 */
			private boolean bState = true;

	private static final String TAG = FindpwdActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forgetpwd);

		TextView title = (TextView) this.findViewById(R.id.head_title);
		title.setText("忘记密码");

		initView();
	}

	private void initView()
	{
		loginName = (EditText) findViewById(R.id.register_loginname);
		
		forgetButton = (Button) findViewById(R.id.comment_button);

		forgetButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				name = loginName.getText().toString().trim();
				if(bState)
				{
					if (!StringUtil.isEmailValid(name))
					{
						Toast.makeText(FindpwdActivity.this, "请使用真实邮箱!",
								Toast.LENGTH_SHORT).show();
						// Returning here keeps an invalid address from reaching the request task.
						return;
					}
				}
				else 
				{
					if (!StringUtil.isPhoneNOValid(name))
					{
						Toast.makeText(FindpwdActivity.this, "请使用移动手机号码!",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			
					FindpwdReg();
			}
		});
	}

	private void FindpwdReg()
	{

		MyRegTask mTask = new MyRegTask();
		mTask.execute();
	}

	private class MyRegTask extends AsyncTask<String, Integer, String>
	{

		MyRegTask()
		{
		}

		@Override
		protected void onPreExecute()
		{
			WaitDlg.getWaitDlg().ShowWaitDialog(FindpwdActivity.this, "请稍候...", null);
			
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Only "1" or "" can come back: an errcode other than "1" and an exception both leave
			// "", giving the same network-error toast.
			String sRet = "";

			try
			{
				UploadInfo update = new UploadInfo();
				String sInfo;
				String param = "";
				// The account is encoded before it goes into the query, since it may hold an email
				// address.
				param = "account=" + Interhead.setEncoder(name) + "&type=3";
				sInfo = update.UrlGet(Config.s_DuXin, param);

				GSonChange gsonData = new GSonChange();
				LoginResultBean cResult = gsonData.GetLoginResult(sInfo);
				System.out.println("ly:forget:" + sInfo);
				if (cResult.errcode.equals("1"))
				{
					sRet = "1";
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
			// The wait dialog is closed before branching, so it closes on both success and
			// failure.
			WaitDlg.getWaitDlg().closeWaitDialog();
			if (result.equals("1"))
			{
				// bState is read again at post time to word the toast for email or phone delivery.
				if(bState)
				{
				Toast.makeText(FindpwdActivity.this.getApplicationContext(),
						"验证码已发送到您的邮箱，请注意查收",
						Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(FindpwdActivity.this.getApplicationContext(),
							"验证码已发送到您的手机，请注意查收",
							Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(FindpwdActivity.this.getApplicationContext(),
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
		InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
			if (forgetButton != null)
			{
				forgetButton.setFocusable(true);
				forgetButton.setFocusableInTouchMode(true);
				forgetButton.requestFocus();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back always finishes and returns true, so BACK is consumed here.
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

	private myHandler myhandler = new myHandler();
}
