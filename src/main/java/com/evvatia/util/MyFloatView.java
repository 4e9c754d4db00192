package com.evvatia.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evvatia.SpeechApp;

/**
 * 悬浮窗（语音播放条），按住空白处可上下拖动；位置参数取自SpeechApp.getMywmParams()
 */
public class MyFloatView extends LinearLayout {
	private float mTouchY;
	private int mStartY;

	public MyFloatView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WindowManager.LayoutParams wmParams = ((SpeechApp) getContext().getApplicationContext()).getMywmParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchY = event.getRawY();
			mStartY = wmParams.y;
			return true;
		case MotionEvent.ACTION_MOVE:
			wmParams.y = mStartY + (int) (event.getRawY() - mTouchY);
			WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wm.updateViewLayout(this, wmParams);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
