// 替身：Android-PullToRefresh 的下拉刷新基类（com.handmark.pulltorefresh.library.PullToRefreshBase）。
// 一个竖排 LinearLayout，里面是可刷新的 View。在顶部往下拉过一段距离再松手，进入刷新状态并调用刷新监听；
// onRefreshComplete 回到初始状态。布局里写在它里面的子 View 放进可刷新的 View。状态每变一次都告诉拉动监听。没有下拉头的图文和动画。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * The library also has DISABLED, PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY; this stub pulls
	 * only from the top.
	 */
	public enum Mode {
		PULL_FROM_START
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T mRefreshableView;
	private final Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mRefreshListener;
	private OnPullEventListener<T> mPullListener;
	/** 按下的位置 */
	private float mDownY;
	/** 拉过这段距离（60dp）松手才刷新 */
	private final float mReleaseDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The library compares the friction-damped pull with the header's height; this stub uses
		// raw finger travel against a fixed 60dp.
		mReleaseDistance = 60 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A non-ViewGroup refreshable view makes this cast throw ClassCastException; the library
		// throws UnsupportedOperationException instead.
		if (child == mRefreshableView) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mPullListener = listener;
	}

	public final void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		}
		// 内容在顶部时往下拉，由这里接手
		return event.getAction() == MotionEvent.ACTION_MOVE && mState == State.RESET
				&& mRefreshableView.getScrollY() == 0 && event.getY() > mDownY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			State state = event.getY() - mDownY > mReleaseDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (state != mState) {
				setState(state);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == State.RELEASE_TO_REFRESH) {
				setState(State.REFRESHING);
			} else if (mState != State.RESET) {
				setState(State.RESET);
			}
			return true;
		}
		return false;
	}

	private void setState(State state) {
		mState = state;
		if (mPullListener != null) {
			mPullListener.onPullEvent(this, state, mMode);
		}
		if (state == State.REFRESHING && mRefreshListener != null) {
			mRefreshListener.onRefresh(this);
		}
	}
}
