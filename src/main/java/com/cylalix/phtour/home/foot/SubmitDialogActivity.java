/*
 * Shows the login, register, guest and cancel buttons to a user who is not logged in, and hands
 * the choice back to the caller. Every choice returns result code 100 with "selectIndex" (guest 0,
 * login 1, register 2). Cancel closes without setting a result.
 */
package com.cylalix.phtour.home.foot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;

public class SubmitDialogActivity extends BaseCommenActivity implements
		OnClickListener {
	/**
	 * These option numbers are internal only; returnOption maps them to the different
	 * "selectIndex" values that SendTextActivity switches on.
	 */
	private static final int OPTION_LOGIN = 1;
	private static final int OPTION_REGISTER = 2;
	private static final int OPTION_ANONY = 3;
	private Button loginBtn;
	private Button registerBtn;
	private Button anonyBtn;
	private Button cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_dialog_layout);
		initView();
	}

	private void initView() {
		cancelBtn = (Button) findViewById(R.id.submit_cancel_btn);
		cancelBtn.setOnClickListener(this);
		loginBtn = (Button) findViewById(R.id.submit_radio_login);
		loginBtn.setOnClickListener(this);
		registerBtn = (Button) findViewById(R.id.submit_radio_register);
		registerBtn.setOnClickListener(this);
		anonyBtn = (Button) findViewById(R.id.submit_radio_guest);
		anonyBtn.setOnClickListener(this);
	}

	/**
	 * An unknown option still returns code 100 but with no extra, so the caller reads its default
	 * of -1 and does nothing.
	 */
	public void returnOption(int option) {
		Intent intent = new Intent();
		switch (option) {
		case OPTION_LOGIN:
			intent.putExtra("selectIndex", 1);
			break;

		case OPTION_REGISTER:
			intent.putExtra("selectIndex", 2);
			break;
		case OPTION_ANONY:
			intent.putExtra("selectIndex", 0);
			break;
		default:
			break;
		}
		setResult(100, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_radio_guest:
			returnOption(OPTION_ANONY);
			break;
		case R.id.submit_radio_login:
			returnOption(OPTION_LOGIN);
			break;
		case R.id.submit_radio_register:
			returnOption(OPTION_REGISTER);
			break;
		// Closing without setResult gives the caller a cancelled result, so no upload starts.
		case R.id.submit_cancel_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
