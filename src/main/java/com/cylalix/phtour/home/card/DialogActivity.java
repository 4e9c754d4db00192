/*
 * Shows a short message in the pop_toast layout and closes itself after one second or on the first
 * touch. The text depends only on whether the "notification_id" extra is empty.
 */
package com.cylalix.phtour.home.card;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.StringUtil;

public class DialogActivity extends BaseCommenActivity{
	
	private String msg;
	private TextView showText;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pop_toast);
		msg = getIntent().getStringExtra("notification_id");
		// Any non-empty "notification_id" switches to the second message; the extra's value itself
		// is never shown.
		if(StringUtil.isNullOrEmpty(msg)){
			msg = "欢迎进入黑龙江旅游，获得附近的景点信息...";
		}else{
			msg = "景点页下拉刷新可以获得附近景点";
		}
		showText = (TextView) findViewById(R.id.showText);
		showText.setText(msg);
		startLoading();
	}

	/**
	 * 一秒后关闭当前页面
	 * */
	private void startLoading() {
		// A single 1000 ms countdown with a no-op onTick; onFinish closes the screen unless a
		// touch has already closed it.
		new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				finish();
			}

		}.start();
	}

	/**
	 * Any touch that reaches the activity closes it at once.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	};
}
