/*
 * List adapter that pages PassengerBean results from a fixed base URL and shows each one in a
 * passenger_list_item row. computeUrl appends a one-based page parameter p, and loadMoreItem
 * parses the downloaded text through PassengerManager.paserNewsList. getView reuses rows cached
 * per position, sets the price and other fields, and alternates white and item_ef backgrounds.
 */
package com.cylalix.phtour.travel.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class PassengerAdapter extends AbstractAutoLoadAdapter<PassengerBean> {
	private LayoutInflater mInflater;
	private String mUrl;

	/**
	 * Row cache keyed by list position. The soft references let rows be reclaimed, after which
	 * getView inflates them again.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();

	public PassengerAdapter(Context context, List<PassengerBean> list, String url) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	@Override
	public String computeUrl(int page) {
		setAppCountPerPage(20);
		String url = mUrl + "&p=" + (page / getAppCountPerPage() + 1);
		return url;
	}

	/**
	 * 加载更多
	 */
	@Override
	public List<PassengerBean> loadMoreItem(String result) {
		List<PassengerBean> items = PassengerManager
				.paserNewsList(result);
		// A null parse result becomes an empty list, so the caller always receives a list.
		if (items == null) {
			return new ArrayList<PassengerBean>();
		}
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PassengerBean item = getItem(position);

		NewsItem newsItem = new NewsItem();

		View view = null;
		SoftReference<View> ref = map.get(position);
		if (ref == null) {
			view = null;
		} else {
			view = ref.get();
		}

		if (view == null) {
			view = mInflater.inflate( R.layout.passenger_list_item, null);
			
			newsItem.price_tv = (TextView) view.findViewById(R.id.price_tv);
			newsItem.mainlay = view.findViewById(R.id.mainlay);
			newsItem.startShi_tv = (TextView) view.findViewById(R.id.startShi_tv);
			newsItem.startZhan_tv = (TextView) view.findViewById(R.id.startZhan_tv);
			newsItem.startTime_tv = (TextView) view.findViewById(R.id.startTime_tv);
			newsItem.endShi_tv = (TextView) view.findViewById(R.id.endShi_tv);
			newsItem.endZhan_tv = (TextView) view.findViewById(R.id.endZhan_tv);
			newsItem.endAddr_tv = (TextView) view.findViewById(R.id.endAddr_tv);
			newsItem.aftertime_tv = (TextView) view.findViewById(R.id.aftertime_tv);

			view.setTag(newsItem);
		}
		// The holder comes from the tag, so on a cache hit the NewsItem created above is
		// discarded.
		newsItem = (NewsItem) view.getTag();
		newsItem.price_tv.setText(item.getPrice());
		if (position % 2 == 0) {
			newsItem.mainlay.setBackgroundColor(getContext().getResources()
					.getColor(R.color.white));
		} else {
			newsItem.mainlay.setBackgroundColor(getContext().getResources()
					.getColor(R.color.item_ef));
		}

		newsItem.startShi_tv.setText(item.getStartShi());
		newsItem.startZhan_tv.setText(item.getStartZhan());
		newsItem.startTime_tv.setText(item.getStartTime());
		newsItem.endShi_tv.setText(item.getEndShi());
		newsItem.endZhan_tv.setText(item.getEndZhan());
		newsItem.endAddr_tv.setText(item.getEndAddr());
		newsItem.aftertime_tv.setText(item.getAftertime());
		
		// Caches the row under its position for reuse when the same position is shown again.
		map.put(Integer.valueOf(position), new SoftReference<View>(view));
		return view;
	}

	/**
	 * Holds the row's child views as the view tag, so each lookup happens once per inflated row.
	 */
	static final class NewsItem {
		View mainlay;
		TextView price_tv;
		TextView startShi_tv;
		TextView startZhan_tv;
		TextView startTime_tv;
		TextView endShi_tv;
		TextView endZhan_tv;
		TextView endAddr_tv;
		TextView aftertime_tv;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}
}
