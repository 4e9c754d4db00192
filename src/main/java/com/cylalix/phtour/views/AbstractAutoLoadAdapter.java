/*
 * Backs a list with pages fetched over HTTP, adding the next page when the scroll position calls
 * startLoadMore. LoadMoreManager sends a GET, or a POST when getHttpEntity returns a body, to the
 * URL that computeUrl builds from the current item count. LoadMoreTask then parses the response
 * off the main thread with loadMoreItem. When parsing is done it appends the items, refreshes the
 * list and decides from the page size whether more data exists. mIsLoadingMore and
 * mLoadMoreManager together allow only one load at a time; both are cleared when the task ends or
 * is cancelled. The optional ListViewStateListener receives the loading, retry and network-state
 * changes.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.util.List;

import org.apache.http.HttpEntity;

public abstract class AbstractAutoLoadAdapter<T> extends ArrayAdapter<T> {
	public static final String TAG = AbstractAutoLoadAdapter.class
			.getSimpleName();
	/**
	 * Static, so setAppCountPerPage changes the page size for every adapter of this type, not only
	 * this one.
	 */
	public static int APP_COUNT_PER_PAGE = 20;

	private boolean mHasMoreData = true;
	private boolean mIsLoadingMore;
	private ListViewStateListener mListViewStateListener;
	private LoadMoreManager mLoadMoreManager;

	public AbstractAutoLoadAdapter(Context context, List<T> list) {
		super(context, 0, list);

		// A first page shorter than a full page means the server has nothing more; for example, 15
		// items against 20 turns loading off at once.
		if (list.size() < getAppCountPerPage()) {
			setHasMoreData(false);
		}
	}

	/**
	 * 设置时候还有更多数据
	 * 
	 * @param hasMoreData
	 * 
	 */
	public void setHasMoreData(boolean hasMoreData) {
		this.mHasMoreData = hasMoreData;
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	public void setListViewStateListener(
			ListViewStateListener listViewStateListener) {
		this.mListViewStateListener = listViewStateListener;
	}

	public int getAppCountPerPage() {
		return APP_COUNT_PER_PAGE;
	}

	public void setAppCountPerPage(int appcount) {
		APP_COUNT_PER_PAGE = appcount;
	}

	/**
	 * Receives the item count at the time of the scroll; with 20 items shown, the URL is built for
	 * index 20, the start of the next page.
	 */
	public abstract String computeUrl(int index);

	/**
	 * Runs on a background thread; returning null is treated as a failed load and shows the retry
	 * view.
	 */
	public abstract List<T> loadMoreItem(String result);

	/**
	 * A non-null entity makes the request a POST; execute calls this twice, once to choose the
	 * method and once for the body, so both calls should agree.
	 */
	public abstract HttpEntity getHttpEntity();

	private void showLoadingView() {
		if (mListViewStateListener != null) {
			mListViewStateListener.showLoadingView();
		}
	}

	private void hideLoadingView() {
		if (mListViewStateListener != null) {
			mListViewStateListener.hideLoadingView();
		}
	}

	private void showRetryView() {
		if (mListViewStateListener != null) {
			mListViewStateListener.showRetryView();
		}
	}

	private void notifyNetworkStateChange(boolean isConnect) {
		if (mListViewStateListener != null) {
			mListViewStateListener.onNetworkStateChange(isConnect);
		}
	}

	private void refreshAdapter() {
		notifyDataSetChanged();
	}

	/**
	 * 开启加载更多任务
	 * 
	 * @param fitstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 * 
	 */
	public void startLoadMore(int fitstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// All three checks keep this to one request in flight: the flag and the manager are set in
		// execute and are cleared only when LoadMoreTask finishes or is cancelled.
		if (mIsLoadingMore == false && hasMoreData() == true
				&& mLoadMoreManager == null) {
			mLoadMoreManager = new LoadMoreManager(fitstVisibleItem,
					visibleItemCount, totalItemCount);
			mLoadMoreManager.execute();
		}
	}

	/**
	 * 合并加载更多的数据
	 * 
	 * @param moreDataList
	 * 
	 */
	private void mergeListData(List<T> moreDataList) {
		// A null page adds nothing; onPostExecute handles it as a failure.
		if (moreDataList == null) {
			return;
		}

		final int moreDataSize = moreDataList.size();
		for (int i = 0; i < moreDataSize; i++) {
			// ArrayAdapter.add is used for each item, so the backing list grows in place.
			this.add(moreDataList.get(i));
		}
	}

	public boolean isLoadingMore() {
		return mIsLoadingMore;
	}

	public boolean isNetworkAvailable(Context ctx) {
		boolean isConnect = false;

		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return isConnect;
		}

		NetworkInfo[] netinfo = cm.getAllNetworkInfo();

		if (netinfo == null) {
			return isConnect;
		}

		// Any single connected network among those reported makes the result true.
		for (int i = 0; i < netinfo.length; i++) {
			if (netinfo[i].isConnected()) {
				isConnect = true;
			}
		}

		return isConnect;
	}

	/**
	 * 加载更多界面管理类
	 * 
	 * 
	 */
	private class LoadMoreManager {
		private final int mFitstVisibleItem;
		private final int mVisibleItemCount;
		private final int mTotalItemCount;

		public LoadMoreManager(int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			mFitstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			mTotalItemCount = totalItemCount;
		}

		public void execute() {
			// The flag is set before the request so scroll events that arrive during the network
			// call cannot start a second load.
			mIsLoadingMore = true;
			showLoadingView();

			FinalHttp finalHttp = new FinalHttp();
			if (getHttpEntity() != null) {
				finalHttp.post(computeUrl(mTotalItemCount), getHttpEntity(),
						null, new AjaxCallBack<Object>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);

								// A failure with a throwable still goes through the parse step
								// with an empty body, so loadMoreItem decides whether this becomes
								// a retry.
								if (t != null) {
									new LoadMoreTask().execute("");
								}
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if (t != null) {
									new LoadMoreTask()
											.execute(new String(t.toString()));
								} else {
									String strMsg = "";
									new LoadMoreTask().execute(strMsg);
								}
							}
						});
			} else {
				finalHttp.get(computeUrl(mTotalItemCount),
						new AjaxCallBack<Object>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);

								if (t != null) {
									new LoadMoreTask().execute("");
								}
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if (t != null) {
									new LoadMoreTask()
											.execute(new String(t.toString()));
								} else {
									String strMsg = "";
									new LoadMoreTask().execute(strMsg);
								}
							}
						});
			}
		}

	}

	/**
	 * 加载更多AsyncTask
	 * 
	 * 
	 */
	private class LoadMoreTask extends AsyncTask<String, Void, List<T>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<T> doInBackground(String... params) {
			return loadMoreItem(params[0]);
		}

		@Override
		protected void onCancelled() {
			mIsLoadingMore = false;
			mLoadMoreManager = null;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<T> moreList) {
			hideLoadingView();
			mergeListData(moreList);

			refreshAdapter();

			if (moreList == null) {
				Log.d(TAG, "*****more list is null******");
				final boolean isNetworkAvailable = isNetworkAvailable(getContext());
				showRetryView();
				notifyNetworkStateChange(isNetworkAvailable);
				setHasMoreData(false);
			} else {
				final int moreSize = moreList.size();
				// A short page ends paging: with a page size of 20, receiving 12 items sets
				// hasMoreData to false, while 20 keeps it true.
				if (moreSize < getAppCountPerPage()) {
					Log.d(TAG, "*****more list size less than 10******");
					setHasMoreData(false);
				} else {
					setHasMoreData(true);
				}
			}

			// Cleared last so that startLoadMore is allowed again only after the merge and the
			// state updates are done.
			mIsLoadingMore = false;
			mLoadMoreManager = null;
		}

	}
}
