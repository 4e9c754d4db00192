/*
 * A horizontal pager that measures every child to the container's width and lays the children side
 * by side. It shows the current screen by scrolling the container itself by mCurScreen widths.
 * Once a horizontal move passes the touch slop, it takes over the touch and drags with scrollTo.
 * On release, a Scroller animates to the screen chosen by fling speed or by nearest position, and
 * computeScroll steps that animation frame by frame. Each snap tells the listener the target
 * index, even when it equals the current one.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏容器：每个子 View 占一屏，左右滑动翻屏，翻到哪一屏通过 OnScreenChangeListener 通知。
 * 放在 ViewPager 里时用 setPagerView 传入，滑动时不让外层 ViewPager 抢走手势。
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * This is in pixels per second, since velocity is computed per 1000 ms. A release faster than
	 * this turns the page whatever the position.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the screen shown or being scrolled to. snapToScreen sets it, and onMeasure uses it
	 * to restore the offset.
	 */
	private int mCurScreen;
	private int mTouchSlop;
	/**
	 * X of the previous event. It is updated on each move, so a drag applies step-by-step deltas.
	 */
	private float mLastMotionX;
	private OnScreenChangeListener screenChangeListener;
	private ViewPager viewPager;

	public interface OnScreenChangeListener {
		public void screenIndex(int index);
	}

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScreenChangeListener(OnScreenChangeListener listener) {
		this.screenChangeListener = listener;
	}

	public void setPagerView(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child gets exactly the container's width but the parent's height spec
			// unchanged. The container's height becomes that of the tallest child, resolved
			// against the spec.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		// Reapplying the offset keeps the same screen in view after a width change. For example,
		// screen 2 at width 720 scrolls to 1440.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit at 0, w, 2w and so on, all with top 0. The l, t, r and b bounds are not
			// used.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	/**
	 * 滚到第 whichScreen 屏（超出范围时取首/末屏）
	 */
	private void snapToScreen(int whichScreen) {
		// The index is clamped to the children. With 3 children, -1 becomes 0 and 5 becomes 2.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds is twice the distance, so a 360 px move runs for 720 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// The index changes as soon as the animation starts, not when it ends.
		mCurScreen = whichScreen;
		invalidate();
		if (screenChangeListener != null) {
			screenChangeListener.screenIndex(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the animation runs. Each step scrolls and asks for
		// another frame, and that frame calls computeScroll again.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This is requested on every event, so the outer ViewPager stays out of the whole gesture,
		// vertical moves included.
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过 touchSlop 才算翻屏，子 View 的点击不受影响
			return Math.abs(ev.getX() - mLastMotionX) > mTouchSlop;
		}
		// DOWN and every other action are left to the children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		// The tracker is obtained on the first event and recycled on UP or CANCEL, so each gesture
		// gets a fresh one.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops it where it is, so the drag continues from the current
			// offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag moves the content opposite to the finger and is clamped to the range 0 to
			// (children − 1) × width. With 3 children at width 720, that range is 0 to 1440.
			int max = (getChildCount() - 1) * getWidth();
			int scrollX = (int) (getScrollX() + mLastMotionX - x);
			mLastMotionX = x;
			scrollTo(Math.max(0, Math.min(scrollX, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, so the previous screen is shown.
			// snapToScreen clamps at either end.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Otherwise the nearest screen wins. For example, scrollX 1100 at width 720 gives
				// (1100 + 360) / 720 = 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Returning true even for DOWN on empty space makes the rest of the gesture come here.
		return true;
	}
}
