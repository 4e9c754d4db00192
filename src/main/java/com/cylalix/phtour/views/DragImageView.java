/*
 * Image view that is dragged with one finger and pinch-zoomed with two. Gestures stay off until
 * setmActivity gives a non-null context. Zoom changes scaleX and scaleY about the view's centre,
 * and moves change the translation. Every move passes through moveTo, which keeps the scaled image
 * covering the screen_W by screen_H area.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可拖动、可双指缩放的网络图片。图片加载成功后页面调用 setmActivity 打开手势；
 * 放大后可在屏幕范围内拖动（setScreen_W / setScreen_H 给出可见区域），缩放在 1 到 4 倍之间。
 */
public class DragImageView extends WebImageView {

	private static final float MAX_SCALE = 4f;

	private Context mActivity;
	private int screen_W, screen_H;
	private float mLastX, mLastY, mLastDis;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Context activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mActivity == null) {
			// Until a context is set, touches get the default handling, so the image neither moves
			// nor zooms.
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Stores the starting finger distance that the next two-finger move compares against.
			mLastDis = spacing(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				// 两指距离的变化比例即缩放比例
				float dis = spacing(event);
				// Scales relative to the previous move: at scale 1 with the fingers going from 200
				// to 300 px apart the scale becomes 1.5, always clamped to between 1 and 4.
				float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * dis / mLastDis));
				setScaleX(scale);
				setScaleY(scale);
				mLastDis = dis;
				// Re-clamps the current offset, because zooming out shrinks the allowed range and
				// could leave the image past an edge.
				moveTo(getTranslationX(), getTranslationY());
			} else {
				// One finger moves the image by the raw screen delta since the last event.
				moveTo(getTranslationX() + event.getRawX() - mLastX,
						getTranslationY() + event.getRawY() - mLastY);
				mLastX = event.getRawX();
				mLastY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后以剩下的一指继续拖动
			int i = event.getActionIndex() == 0 ? 1 : 0;
			// Raw coordinates belong to pointer 0, so the local offset to the remaining finger is
			// scaled back to screen pixels and added, which stops a jump when drag resumes.
			mLastX = event.getRawX() + (event.getX(i) - event.getX()) * getScaleX();
			mLastY = event.getRawY() + (event.getY(i) - event.getY()) * getScaleY();
			break;
		}
		// Consumes every event so that the rest of the gesture keeps arriving here.
		return true;
	}

	/** 平移不超出可见区域：放大后多出的部分才能拖出来 */
	private void moveTo(float x, float y) {
		// Only half the scaled overflow is allowed each way: width 1080 at scale 2 on a 1080
		// screen gives a range of ±540.
		float maxX = Math.max(0, (getWidth() * getScaleX() - screen_W) / 2);
		float maxY = Math.max(0, (getHeight() * getScaleY() - screen_H) / 2);
		setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
	}

	/** 两指在屏幕上的距离（事件坐标是缩放后的本地坐标，乘回缩放比例） */
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1 only; the caller ensures at least two are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y) * getScaleX();
	}
}
