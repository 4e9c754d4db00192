/*
 * An image view that dims while pressed and restores its brightness on release or cancel. A
 * release also calls the listener set through setIPhoneListener. It consumes every touch event, so
 * the standard click handling of the superclass never sees them.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IPhoneImageView extends WebImageView {

	private View.OnClickListener onClickListener;

	public IPhoneImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IPhoneImageView(Context context) {
		this(context,null);
	}

	public void setIPhoneListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;		
	}
	/**
	 * 改变亮度
	 * 
	 * @param brightness
	 */
	private void changeLight(int brightness) {
		// 处理亮度状态
		ColorMatrix cMatrix = new ColorMatrix();
		// Each of the R, G and B rows adds brightness as a constant offset. With -50, every colour
		// channel drops by 50 out of 255, and 0 gives an identity filter.
		cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		setColorFilter(new ColorMatrixColorFilter(cMatrix));

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changeLight(-50);
			break;
		case MotionEvent.ACTION_UP:
			changeLight(0);
			// The listener fires on any release, even when the finger has moved off the view
			// before lifting.
			if(onClickListener!=null){
				onClickListener.onClick(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// There is no break here, so execution falls through to the empty default case.
			changeLight(0);
		default:
			break;
		}
		return true;
	}
}
