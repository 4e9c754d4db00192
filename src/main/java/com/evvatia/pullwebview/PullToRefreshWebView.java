/*
 * Supplies a plain WebView as the refreshable child and tells the base class when that view is
 * scrolled to the top or bottom.
 */
package com.evvatia.pullwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新、上拉加载的WebView
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// getContentHeight is in density-independent units, so it is scaled to pixels. For
		// example, 1000 at density 2 becomes 2000, which is reached when scrollY 1200 plus height
		// 800 equals 2000.
		float contentHeight = mRefreshableView.getContentHeight() * getResources().getDisplayMetrics().density;
		return mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= (int) contentHeight;
	}

	/**
	 * 首页栏目页面（iStep为0）可以拉动刷新，地图及地图打开的页面不可以
	 */
	public void setDrag(int iStep) {
		// Any nonzero step disables dragging.
		setDragEnabled(iStep == 0);
	}
}
