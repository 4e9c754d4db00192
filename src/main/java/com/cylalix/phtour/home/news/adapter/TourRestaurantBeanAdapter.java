/*
 * Backs a paged restaurant list. The auto-load base adapter gets the next page's address from
 * computeUrl, turns the response text into beans with loadMoreItem, and draws rows through
 * getView. Each row is built once per list position and kept in a soft-reference cache, so later
 * calls for that position return the same view. computeUrl rewrites the page number of the URL
 * given to the constructor, so that URL must already hold a "&page=" parameter.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.home.news.manager.TourRestaurantBeanManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class TourRestaurantBeanAdapter extends AbstractAutoLoadAdapter<TourRestaurantBean>{

	private LayoutInflater mInflater;
	
	private String mUrl;
	
	/**
	 * Row cache keyed by list position. When the soft reference has been cleared or the entry has
	 * dropped out, getView inflates and fills the row again.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	
	public TourRestaurantBeanAdapter(Context context, List<TourRestaurantBean> c, String url) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	/**
	 * Sets the page size to 20 on every call, then works out the next page from the number of
	 * items already loaded.
	 */
	@Override
	public String computeUrl(int appCount) {
		setAppCountPerPage(20);
		// Pages count from 1: 0 loaded items gives 0/20+1 = 1, and 45 gives 45/20+1 = 3.
		int page = appCount / getAppCountPerPage() +1;
		// Everything from the first "&page=" onward is cut and replaced, so parameters after it
		// are not carried over; "list?id=5&page=1" becomes "list?id=5&page=3". Without "&page=" in
		// mUrl, indexOf returns -1 and substring throws.
		String newurl = mUrl.substring(0, mUrl.indexOf("&page=")) + "&page=" + page;
		
		return newurl;
	}

	/**
	 * Substitutes an empty list when parsing yields null, so the caller always gets a list.
	 */
	@Override
	public List<TourRestaurantBean> loadMoreItem(String body) {
		List<TourRestaurantBean> list = TourRestaurantBeanManager.paserNewsList(body);
		return list != null ? list : new ArrayList<TourRestaurantBean>();
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}
	

	/**
	 * convertView is not used. A live cached view for this position is returned as it is, without
	 * rebinding, so it keeps the data it was built with.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TourRestaurantBean vo = getItem(position);
		NewsItem newsItem = new NewsItem();
		SoftReference<View> ref = map.get(position);
		View tView = ref == null ? null : ref.get();
		if (tView == null) {
			tView = mInflater.inflate(R.layout.tour_restaurant_list_item, null);
			newsItem.pic_tv = (WebImageView) tView.findViewById(R.id.pic_iv);
			newsItem.click_tv = (TextView) tView.findViewById(R.id.click_tv);
			newsItem.price_tv = (TextView) tView.findViewById(R.id.price_tv);
			newsItem.pl_tv = (TextView) tView.findViewById(R.id.pl_tv);
			newsItem.dis_tv = (TextView) tView.findViewById(R.id.dis_tv);
			newsItem.title_tv = (TextView) tView.findViewById(R.id.title_tv);
			
			tView.setTag(newsItem);
			
			// The starting image depends on the stored pic_model setting, which defaults to false.
			// An async load, when there is a URL, replaces it.
			boolean setLoad = PreferenceUtils.getInstance().getSettingBool("pic_model", false);
			if (setLoad) {
				newsItem.pic_tv.setImageResource(R.drawable.button_right);
			} else {
				newsItem.pic_tv.setImageResource(R.drawable.no_img_list);
			}
			String urls = vo.getS_photo_url();
			// A row without a photo URL hides the image view entirely.
			if (!StringUtil.isNullOrEmpty(urls)) {

				newsItem.pic_tv.setURLAsync(urls);
				newsItem.pic_tv.setVisibility(View.VISIBLE);
			} else {
				newsItem.pic_tv.setVisibility(View.GONE);
			}
			
			newsItem.title_tv.setText(vo.getName());
			
			// Empty categories clear the text rather than leaving the layout's default.
			if(!StringUtil.isNullOrEmpty(vo.getCotegories()))
				newsItem.dis_tv.setText(vo.getCotegories());
			else
				newsItem.dis_tv.setText("");
			
			newsItem.click_tv.setText(vo.getHits());

			newsItem
			.price_tv.setText("人均 ￥"+vo.getAvg_price());
			newsItem.pl_tv.setText(vo.getAddress());

			 NewsItem newsItem2=(NewsItem) tView.getTag();  	
			// Stores the finished row so the next call for this position skips inflation and
			// binding.
			map.put(position, new SoftReference<View>(tView));
		}

		return tView;
	}
	
    /**
     * Holds the row's child views. It is set as the view's tag, but getView fills the fields
     * through its own local instance.
     */
    final static class NewsItem{
		WebImageView pic_tv;
		TextView title_tv;
		TextView dis_tv;
		TextView pl_tv;
		TextView click_tv;
		TextView price_tv;
    }

}
