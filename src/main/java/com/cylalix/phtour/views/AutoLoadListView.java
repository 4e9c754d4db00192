/*
 * A ListView that loads more rows as the user reaches the end, and that accepts only an
 * AbstractAutoLoadAdapter. onScroll records the latest scroll window. When scrolling comes to rest
 * at the bottom, or the last row is selected, the adapter's startLoadMore receives that window.
 * The adapter drives the footer through the ListViewStateListener callbacks: a loading footer
 * while it fetches and a retry footer when it fails. The retry button re-arms the adapter and asks
 * for more again. Only one footer is ever attached, because each show method adds its view only
 * while no footer is present.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.wicity.core.TYUiHelper;

/**
 * 带自动加载功能的ListView组件
 * 
 * <br> The AutoLoadListView displays a list of items which are kept fill the
 * Window by automatically fetching new items to display if needed. To ensure
 * that there are always enough items to fill the window, the AutoLoadListView
 * requires an Adapter that is an instance of AutoLoadAdapter, or a subclass of
 * AutoLoadAdapter.
 * 
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener, ListViewStateListener ,NetworkStateWatcher{

	/**
	 * Set to this list itself in init, and this list's onNetworkStateChange does nothing.
	 */
	private NetworkStateWatcher mNetworkStateWatcher;

	private AbstractAutoLoadAdapter<?> mAdapter;
	private View mLoadingView;
	private View mRetryView;

	/**
	 * The last values reported by onScroll. They are passed unchanged to startLoadMore so the
	 * adapter knows which window the user has reached.
	 */
	private int mFitstVisibleItem;
	private int mVisibleItemCount;
	private int mTotalItemCount;

	public AutoLoadListView(Context context) {
		this(context, null);
	}

	public AutoLoadListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOnScrollListener(this);
		setOnItemSelectedListener(this);
		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(true);
		addLoadingView(new LoadingView(context));
		RetryView retryViwe = new RetryView(context);
		addRetryView(retryViwe, retryViwe.getRetryBtnId());
		setNetworkStateWatcher(this);
	}

	public void setNetworkStateWatcher(NetworkStateWatcher networkStateWatcher) {
		mNetworkStateWatcher = networkStateWatcher;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		final AbstractAutoLoadAdapter<?> adapter = mAdapter;
		if (adapter == null) {
			return;
		}
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;

		// Only the idle state triggers a load, so a fling that passes the bottom asks once, after
		// it settles, instead of on every frame.
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (isScrollToBottom()) {
				adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount,
						mTotalItemCount);
			}
			break;

		default:
			break;
		}
	}

	private boolean isScrollToBottom() {
		// getCount includes footer rows, so the bottom is reached when the last row on screen is
		// the final row. For example, first 10 plus 5 visible equals a count of 15.
		return mFitstVisibleItem + mVisibleItemCount == getCount();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFitstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		mTotalItemCount = totalItemCount;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		final AbstractAutoLoadAdapter<?> adapter = mAdapter;
		int lastPosition = getCount() - 1;
		// Selecting the final row with a keypad or trackball asks for more, the same as scrolling
		// to the bottom. Like isScrollToBottom, the position counts footer rows.
		if (position == lastPosition) {
			adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount,
					mTotalItemCount);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			throw new IllegalArgumentException("Adapter must not be null");
		}

		if (!(adapter instanceof AbstractAutoLoadAdapter<?>)) {
			throw new IllegalArgumentException(
					"This adapter must be AutoLoadAdapter or the subclass of AutoLoadAdapter");
		}
		AbstractAutoLoadAdapter<?> autoLoadAdapter = (AbstractAutoLoadAdapter<?>) adapter;

		// Add the footer Views before the adapter is set
		showLoadingView();
		// The loading footer has just been added, so the footer count is already 1 and the retry
		// footer is not attached here. Adding a footer before super.setAdapter makes ListView wrap
		// the adapter, so later footer adds and removes take effect.
		showRetryView();
		super.setAdapter(autoLoadAdapter);
		// Remove the footer Views again once the adapter is set
		hideLoadingView();
		// For the same reason, nothing is removed here. The loading view was the only footer
		// added, and it is gone by now.
		hideRetryView();
		// Set the listener
		autoLoadAdapter.setListViewStateListener(this);
		mAdapter = autoLoadAdapter;
	}

	/**
	 * 增加加载更多时的显示View
	 * 
	 * @param layoutId
	 */
	public void addLoadingView(int layoutId) {
		// The view is inflated with no parent, so the layout params on the XML root are not
		// applied.
		View loadingView = LayoutInflater.from(getContext()).inflate(layoutId,
				null);
		addLoadingView(loadingView);
	}

	/**
	 * 当加载更多数据出现错误时，可显示一个重试view
	 * 
	 * @param layoutId
	 * @param retryBtnId
	 */
	public void addRetryView(int layoutId, int retryBtnId) {
		View retryView = LayoutInflater.from(getContext()).inflate(layoutId,
				null);

		addRetryView(retryView, retryBtnId);
	}

	// 加载更多时显示的view
	public void addLoadingView(View loadingView) {
		mLoadingView = loadingView;
	}

	/**
	 * If no child with retryClickViewId exists, the view is still kept as the retry footer, but
	 * tapping it will not reload.
	 */
	public void addRetryView(View retryView, int retryClickViewId) {
		if (retryView != null) {
			View retryBtn = retryView.findViewById(retryClickViewId);
			if (retryBtn != null) {
				retryBtn.setOnClickListener(mRetryOnClickListener);
			}
		}
		mRetryView = retryView;
	}

	/**
	 * The show methods call the three-argument addFooterView, which is not overridden, so only
	 * their two footers reach the list.
	 */
	@Override
	public void addFooterView(View v) {
		// Ignored: only the loading and retry footers are used
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		final AbstractAutoLoadAdapter<?> adapter = mAdapter;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		final AbstractAutoLoadAdapter<?> adapter = mAdapter;
	}

	@Override
	public void hideLoadingView() {
		// This only checks that some footer is present. If the retry footer is the one attached,
		// removing the loading view has no effect.
		if (mLoadingView != null && getFooterViewsCount() > 0) {
			removeFooterView(mLoadingView);
		}
	}

	@Override
	public void showLoadingView() {
		if (mLoadingView != null && getFooterViewsCount() == 0) {
			// The footer is added as not selectable and made non-clickable so taps on it do
			// nothing. Selecting the last row then scrolls it into view.
			addFooterView(mLoadingView, null, false);
			mLoadingView.setEnabled(false);
			mLoadingView.setClickable(false);
			setSelection(getCount() - 1);
		}
	}

	@Override
	public void hideRetryView() {
		if (mRetryView != null && getFooterViewsCount() > 0) {
			removeFooterView(mRetryView);
		}
	}

	@Override
	public void showRetryView() {
		if (mRetryView != null && getFooterViewsCount() == 0) {
			addFooterView(mRetryView, null, false);
			setSelection(getCount() - 1);
		}
	}

	private final OnClickListener mRetryOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final AbstractAutoLoadAdapter<?> adapter = mAdapter;
			if (adapter != null) {
				// Marks the adapter as having more data again so startLoadMore will try instead of
				// stopping. The retry footer is hidden first so the loading footer can take its
				// place.
				adapter.setHasMoreData(true);
				hideRetryView();
				adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount,
						mTotalItemCount);
			}
		}
	};

	class LoadingView extends LinearLayout {

		public LoadingView(Context context) {
			this(context, null);
		}

		public LoadingView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			ProgressBar progressBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(progressBar, lp);
			TextView tv = new TextView(context);
			TYUiHelper.styleText(tv, "14sp");
			tv.setGravity(Gravity.CENTER);
			tv.setText("正在加载...");
			int textColor = this.getResources().getColor(
					android.R.color.black);
			tv.setTextColor(textColor);
			addView(tv);

		}
	}

	class RetryView extends LinearLayout {
		private Button retryBtn;

		public RetryView(Context context) {
			this(context, null);
		}

		public RetryView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setOrientation(LinearLayout.HORIZONTAL);
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 20, 20, 20);
			lp.weight = 1.0f;
			tv.setLayoutParams(lp);
			tv.setText("加载失败");
			tv.setGravity(Gravity.CENTER);
			int textColor = this.getResources().getColor(
					android.R.color.black);
			tv.setTextColor(textColor);
			addView(tv);
			retryBtn = new Button(context);
			// The button gets the fixed id 16*17 (272). init passes it to addRetryView through
			// getRetryBtnId, where it is looked up again so the retry listener can be attached.
			retryBtn.setId(16 * 17);
			retryBtn.setText("重试");
			retryBtn.setGravity(Gravity.CENTER);
			retryBtn.setBackgroundResource(R.drawable.btn_more_selector);
			int btnTextColor = this.getResources().getColor(
					android.R.color.black);
			retryBtn.setTextColor(btnTextColor);
			addView(retryBtn);

		}

		public int getRetryBtnId() {
			return retryBtn.getId();
		}
	}

	/**
	 * Network changes are received but have no effect on loading.
	 */
	@Override
	public void onNetworkStateChange(boolean available) {
	}

}
