/*
 * List adapter that pages flight results from a fixed base URL and shows each Travelbean in a
 * flight_list_item row. computeUrl adds a page number to the URL, and loadMoreItem hands the
 * downloaded text to FlightbeanManager.paserNewsList. getView reuses rows it has cached per
 * position and alternates white and item_ef backgrounds.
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

public class FlightbeanAdapter extends AbstractAutoLoadAdapter<Travelbean> {
	private LayoutInflater mInflater;
	private String mUrl;

	/**
	 * Row cache keyed by list position. Because the values are soft references, a row can be
	 * reclaimed, and getView then inflates a new one.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();

	public FlightbeanAdapter(Context context, List<Travelbean> list, String url) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	@Override
	public String computeUrl(int page) {
		setAppCountPerPage(20);
		String url = mUrl + "&curpage=" + (page / getAppCountPerPage() + 1);
		return url;
	}

	/**
	 * 加载更多
	 */
	@Override
	public List<Travelbean> loadMoreItem(String result) {
		List<Travelbean> items = FlightbeanManager
				.paserNewsList(result);
		// A null or empty response parses to null, and this turns it into an empty list so the
		// caller always receives a list.
		if (items == null) {
			return new ArrayList<Travelbean>();
		}
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Travelbean item = getItem(position);

		NewsItem newsItem = new NewsItem();

		View view = null;
		SoftReference<View> ref = map.get(position);
		if (ref == null) {
			view = null;
		} else {
			view = ref.get();
		}

		if (view == null) {
			view = mInflater.inflate( R.layout.flight_list_item, null);
			
			newsItem.QFJCNM_tv = (TextView) view.findViewById(R.id.QFJCNM_tv);
			newsItem.mainlay = view.findViewById(R.id.mainlay);
			newsItem.HKGS_tv = (TextView) view.findViewById(R.id.HKGS_tv);
			newsItem.HBH_tv = (TextView) view.findViewById(R.id.HBH_tv);
			newsItem.QFSJ_tv = (TextView) view.findViewById(R.id.QFSJ_tv);
			newsItem.DDJCNM_tv = (TextView) view.findViewById(R.id.DDJCNM_tv);
			newsItem.QFRQ_tv = (TextView) view.findViewById(R.id.QFRQ_tv);
			newsItem.DDRQ_tv = (TextView) view.findViewById(R.id.DDRQ_tv);
			newsItem.DDSJ_tv = (TextView) view.findViewById(R.id.DDSJ_tv);

			view.setTag(newsItem);
		}
		// The holder is read back from the tag, so on a cache hit the NewsItem created above is
		// discarded.
		newsItem = (NewsItem) view.getTag();
		if (position % 2 == 0) {
			newsItem.mainlay.setBackgroundColor(getContext().getResources()
					.getColor(R.color.white));
		} else {
			newsItem.mainlay.setBackgroundColor(getContext().getResources()
					.getColor(R.color.item_ef));
		}

		newsItem.QFJCNM_tv.setText(item.getQFJCNM());
		newsItem.HKGS_tv.setText(item.getHKGS());
		newsItem.HBH_tv.setText(item.getHBH());
		newsItem.QFSJ_tv.setText(item.getQFSJ());
		newsItem.DDJCNM_tv.setText(item.getDDJCNM());
		newsItem.QFRQ_tv.setText(item.getQFRQ());
		newsItem.DDRQ_tv.setText(item.getDDRQ());
		newsItem.DDSJ_tv.setText(item.getDDSJ());
		
		// Stores the row under its position so a later call for the same position can reuse it.
		map.put(Integer.valueOf(position), new SoftReference<View>(view));
		return view;
	}

	/**
	 * Holds the row's child views, stored as the view tag, so findViewById runs only once per
	 * inflated row.
	 */
	static final class NewsItem {
		View mainlay;
		TextView QFJCNM_tv;
		TextView HKGS_tv;
		TextView HBH_tv;
		TextView QFSJ_tv;
		TextView DDJCNM_tv;
		TextView QFRQ_tv;
		TextView DDRQ_tv;
		TextView DDSJ_tv;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}
}
