/*
 * Supplies paged rows of Trainbean results to an auto-loading list; each row shows a train code
 * plus the child station name, start time and arrival time. The base adapter asks computeUrl for
 * each next page and passes the downloaded text to loadMoreItem for parsing. It then calls
 * getView, which builds rows from a per-position view cache.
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

/**
 * 城城适配器
 */
public class TrainCCAdapter extends AbstractAutoLoadAdapter<Trainbean> {
	private LayoutInflater mInflater;
	/**
	 * Position-keyed cache of row views held through soft references. The garbage collector may
	 * clear a row view, and getView then inflates a fresh one.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	private String mUrl;

	public TrainCCAdapter(Context context, List<Trainbean> data, String url) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	@Override
	public String computeUrl(int startLocation) {
		// Fixes the page size at 20 before dividing, so a startLocation of 45 gives 45 / 20 = 2
		// and requests curpage=3; pages are numbered from 1.
		setAppCountPerPage(20);
		int aa = startLocation / getAppCountPerPage();
		return mUrl + "&curpage=" + (aa + 1);
	}

	@Override
	public List<Trainbean> loadMoreItem(String content) {
		List<Trainbean> appList = TrainbeanManager.paserNewsList(content);
		// A failed or empty parse becomes an empty list, so the caller never receives null.
		if (appList == null) {
			appList = new ArrayList<Trainbean>();
		}
		return appList;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Trainbean trainbean = getItem(position);
		NewsItem newsItem = new NewsItem();
		// The view argument is overwritten: only a live cached view for this exact position is
		// reused. Otherwise a new row is inflated and tagged with its holder.
		SoftReference<View> ref = map.get(position);
		if (ref == null) {
			view = null;
		} else {
			view = ref.get();
		}
		if (view == null) {

			view = mInflater.inflate(R.layout.traincc_list_item, null);
			newsItem.mainlay = view.findViewById(R.id.mainlay);
			newsItem.to_station_name_tv = (TextView) view
					.findViewById(R.id.to_station_name_tv);
			newsItem.start_time_tv = (TextView) view
					.findViewById(R.id.start_time_tv);
			newsItem.Train_code_tv = (TextView) view
					.findViewById(R.id.Train_code_tv);
			newsItem.arrive_time_tv = (TextView) view
					.findViewById(R.id.arrive_time_tv);
			view.setTag(newsItem);
		}
		newsItem = (NewsItem) view.getTag();

		// Even positions get a white background and odd ones item_ef.
		if (position % 2 == 0) {
			newsItem.mainlay.setBackgroundColor(getContext().getResources()
					.getColor(R.color.white));

		} else {
			newsItem.mainlay.setBackgroundColor(getContext().getResources()
					.getColor(R.color.item_ef));
		}

		newsItem.to_station_name_tv.setText(trainbean.getChildstation_name());
		newsItem.start_time_tv.setText(trainbean.getChildstart_time());
		newsItem.Train_code_tv.setText(trainbean.getTrain_code());
		newsItem.arrive_time_tv.setText(trainbean.getChildarrive_time());

		map.put(position, new SoftReference<View>(view));
		return view;
	}

	final static class NewsItem {
		TextView to_station_name_tv;
		TextView start_time_tv;
		TextView arrive_time_tv;
		TextView Train_code_tv;
		View mainlay;
	}

}
