/*
 * Shows the invite screen, where the share button opens a PopWindowShare popup anchored to the
 * title view and the back button closes the activity. onCreate wires both buttons to this
 * activity's onClick, which picks the action from the clicked view's id.
 */
package com.cylalix.phtour.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.views.PopWindowShare;

public class InviteFrendsActivity extends BaseCommenActivity implements
		OnClickListener {

	private Button mButton;
	private ImageButton leftBtn;
	private PopWindowShare share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_frends);
		mButton = (Button) findViewById(R.id.share_btn);
		mButton.setOnClickListener(this);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
	}

	/**
	 * Builds a fresh popup on each tap and keeps only the newest in share; the false flag and msg
	 * are passed through unchanged to initSortPop.
	 */
	private void gotoNEwShare(String msg) {
		share = new PopWindowShare();
		share.initSortPop(this, findViewById(R.id.title), false, msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			// Passes a fixed message string to the popup.
			gotoNEwShare("\u5206\u4eab");
			
			break;
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
	}

}
