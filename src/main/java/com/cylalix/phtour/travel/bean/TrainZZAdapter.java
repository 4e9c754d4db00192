/*
 * Feeds paged Trainbean results into an auto-loading list; each row shows the from and to station
 * names, start and arrival times, train code, train type and the Time_different value. computeUrl
 * builds each page address, and loadMoreItem parses the response with TrainbeanManager. getView
 * reuses rows from a soft-reference cache keyed by position, in the same steps as TrainCCAdapter.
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
 * 中转适配器
 */
public class TrainZZAdapter extends AbstractAutoLoadAdapter<Trainbean> {
	private LayoutInflater mInflater;
	/**
	 * Keys are boxed positions and values are soft references, so cached rows can vanish under
	 * memory pressure; getView then inflates again.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();

	private String mUrl;

	public TrainZZAdapter(Context context, List<Trainbean> data, String url) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	@Override
	public String computeUrl(int startLocation) {
		// Page size is reset to 20 on every call, so startLocation 0 to 19 maps to curpage=1 and
		// 20 to 39 maps to curpage=2.
		setAppCountPerPage(20);
		int aa = startLocation / getAppCountPerPage();
		return mUrl + "&curpage=" + (aa + 1);
	}

	@Override
	public List<Trainbean> loadMoreItem(String content) {
		List<Trainbean> appList = TrainbeanManager.paserNewsList(content);
		// Null from the parser is replaced with an empty list, so callers always get a list.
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
		// The list's recycled view is ignored. A row is reused only while this position's cached
		// reference is still alive, so each position keeps its own view and holder.
		SoftReference<View> ref = map.get(position);
		if (ref == null) {
			view = null;
		} else {
			view = ref.get();
		}
		if (view == null) {

			view = mInflater.inflate(R.layout.trainzz_list_item, null);
			newsItem.from_station_name_tv = (TextView) view
					.findViewById(R.id.from_station_name_tv);
			newsItem.mainlay = view.findViewById(R.id.mainlay);
			newsItem.Time_different_tv = (TextView) view
					.findViewById(R.id.Time_different_tv);
			newsItem.to_station_name_tv = (TextView) view
					.findViewById(R.id.to_station_name_tv);
			newsItem.start_time_tv = (TextView) view
					.findViewById(R.id.start_time_tv);
			newsItem.Train_code_tv = (TextView) view
					.findViewById(R.id.Train_code_tv);
			newsItem.arrive_time_tv = (TextView) view
					.findViewById(R.id.arrive_time_tv);
			newsItem.train_type_tv = (TextView) view
					.findViewById(R.id.train_type_tv);
			view.setTag(newsItem);
		}
		// The holder is always read back from the tag, so the NewsItem created above is used only
		// when the row was just inflated.
		newsItem = (NewsItem) view.getTag();

		// Alternates row colours: white for even positions, item_ef for odd ones.
		if (position % 2 == 0) {
			newsItem.mainlay.setBackgroundColor(getContext().getResources()
					.getColor(R.color.white));

		} else {
			newsItem.mainlay.setBackgroundColor(getContext().getResources()
					.getColor(R.color.item_ef));
		}

		newsItem.Time_different_tv.setText(trainbean.getTime_different());
		newsItem.from_station_name_tv.setText(trainbean.getFrom_station_name());
		newsItem.to_station_name_tv.setText(trainbean.getTo_station_name());
		newsItem.start_time_tv.setText(trainbean.getStart_time());
		newsItem.Train_code_tv.setText(trainbean.getTrain_code());
		newsItem.arrive_time_tv.setText(trainbean.getArrive_time());
		newsItem.train_type_tv.setText(trainbean.getTrain_type());

		map.put(position, new SoftReference<View>(view));
		return view;
	}

	final static class NewsItem {
		TextView from_station_name_tv;
		TextView start_time_tv;
		TextView train_type_tv;
		TextView arrive_time_tv;
		TextView Train_code_tv;
		TextView Time_different_tv;
		TextView to_station_name_tv;

		View mainlay;
	}

}
