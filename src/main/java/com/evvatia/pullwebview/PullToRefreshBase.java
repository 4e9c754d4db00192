/*
 * Vertical LinearLayout that stacks a header, the subclass's scrollable view and a footer, and
 * turns vertical drags into pull-to-refresh. onInterceptTouchEvent watches moves and takes over
 * the gesture once checkDrag sees a drag past the touch slop while the subclass reports top or
 * bottom. onTouchEvent then updates the header or footer text and, on a release far enough away,
 * starts refreshing and calls the listener. While refreshing or disabled, both handlers return
 * false, so touches reach the child until onRefreshComplete.
 */
package com.evvatia.pullwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.phtour.R;

/**
 * 下拉刷新/上拉加载：内容在顶端时下拉、在底端时上拉，拉过一定距离松手即回调onRefresh(1下拉 2上拉)，
 * 刷新完调用onRefreshComplete
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;

	public interface OnRefreshListener {
		void onRefresh(int currentMode);
	}

	protected T mRefreshableView;
	private View mHeader, mFooter;
	private OnRefreshListener mOnRefreshListener;
	private boolean mDragEnabled = true;
	private boolean mIsBeingDragged = false;
	private boolean mRefreshing = false;
	/**
	 * Set by checkDrag and kept after release, so showState uses the header or footer of the
	 * latest drag.
	 */
	private int mCurrentMode;
	private float mInitialMotionY;
	private final int mTouchSlop;
	private final int mRefreshDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, for example 120 px at density 2. A drag must exceed this distance from
		// the down point to trigger a refresh on release.
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		// Header and footer come from the same layout, so each has its own copy of the text,
		// progress and image views.
		mFooter = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		// createRefreshableView is called from this constructor before subclass fields are
		// initialized, so it must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		// Zero height with weight 1 lets the content take whatever space the header and footer
		// leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter);
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	private void showState(String text, boolean refreshing) {
		View v = mCurrentMode == MODE_PULL_DOWN_TO_REFRESH ? mHeader : mFooter;
		v.setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.pull_to_refresh_text)).setText(text);
		((ProgressBar) v.findViewById(R.id.pull_to_refresh_progress)).setVisibility(refreshing ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.pull_to_refresh_image).setVisibility(refreshing ? View.GONE : View.VISIBLE);
	}

	// 内容在顶端下拉或在底端上拉超过触摸阈值时开始拉动
	private void checkDrag(MotionEvent ev) {
		float dy = ev.getY() - mInitialMotionY;
		// A downward move larger than the slop at the top selects pull-down, and an upward one at
		// the bottom selects pull-up; smaller moves change nothing.
		if (dy > mTouchSlop && isReadyForPullDown()) {
			mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
			mIsBeingDragged = true;
		} else if (dy < -mTouchSlop && isReadyForPullUp()) {
			mCurrentMode = MODE_PULL_UP_TO_REFRESH;
			mIsBeingDragged = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mDragEnabled || mRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialMotionY = ev.getY();
			mIsBeingDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			checkDrag(ev);
		}
		// Returning true takes the rest of the gesture away from the child and routes it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragEnabled || mRefreshing) {
			return false;
		}
		// Uses the absolute distance because the mode already fixes the direction; with a 120 px
		// threshold, pulling 130 px shows the release prompt.
		boolean bFar = Math.abs(ev.getY() - mInitialMotionY) > mRefreshDistance;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = ev.getY();
			mIsBeingDragged = false;
			// Claims the down event so the following moves arrive here when no child consumes
			// them.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDrag(ev);
			}
			if (mIsBeingDragged) {
				if (mCurrentMode == MODE_PULL_DOWN_TO_REFRESH) {
					showState(bFar ? "松开刷新" : "下拉刷新", false);
				} else {
					showState(bFar ? "松开加载更多" : "上拉加载更多", false);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Neither CANCEL nor a release short of the threshold starts a refresh; both simply
			// hide the header and footer.
			if (mIsBeingDragged && bFar && ev.getAction() == MotionEvent.ACTION_UP) {
				// Blocks further drags until onRefreshComplete is called.
				mRefreshing = true;
				showState("正在加载...", true);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(mCurrentMode);
				}
			} else {
				onRefreshComplete();
			}
			mIsBeingDragged = false;
			return true;
		}
		return false;
	}

	/**
	 * 是否可以拉动刷新
	 */
	protected void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}
}
