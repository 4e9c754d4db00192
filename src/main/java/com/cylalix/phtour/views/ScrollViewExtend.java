/*
 * A ScrollView that will not intercept a move whose horizontal distance from the down point is
 * larger than its vertical distance, so children keep horizontal swipes. All other events go
 * through ScrollView's normal interception.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖向滑动的 ScrollView：横向滑动留给里面的广告轮播图。
 */
public class ScrollViewExtend extends ScrollView {

	/**
	 * Position of the last ACTION_DOWN. Each move is compared with it, not with the previous move.
	 */
	private float mDownX, mDownY;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
