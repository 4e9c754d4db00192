/*
 * Pages tour line beans into a compact row, lines_list_tyleitem, that shows only an image and a
 * name. It uses the same "&currpage=" paging and ToursLineBeanManager parsing as the line list
 * adapter. getView builds each position's row once and serves it from a soft-reference cache.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.home.news.manager.ToursLineBeanManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class ToursLineTypeBeanAdapter extends AbstractAutoLoadAdapter<ToursLineBean>{

	private LayoutInflater mInflater;
	
	private String mUrl;
	
	/**
	 * Row cache keyed by position. When the soft reference is cleared or the entry is gone, the
	 * row is rebuilt.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	
	public ToursLineTypeBeanAdapter(Context context, List<ToursLineBean> c, String url) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	/**
	 * Page size 20, counted from 1, so 0 items gives page 1 and 20 gives page 2. The URL must
	 * contain "&currpage=", or substring receives -1 and throws; anything after that parameter is
	 * dropped.
	 */
	@Override
	public String computeUrl(int appCount) {
		setAppCountPerPage(20);
		int page = appCount / getAppCountPerPage() +1;
		String newurl = mUrl.substring(0, mUrl.indexOf("&currpage=")) + "&currpage=" + page;
		
		return newurl;
	}

	/**
	 * A null parse result is replaced by an empty list.
	 */
	@Override
	public List<ToursLineBean> loadMoreItem(String body) {
		List<ToursLineBean> list = ToursLineBeanManager.paserNewsList(body);
		return list != null ? list : new ArrayList<ToursLineBean>();
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}
	

	/**
	 * convertView is not used. A cached row is returned without being refilled, so it shows the
	 * item it was first built for.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ToursLineBean vo = getItem(position);
		NewsItem newsItem = new NewsItem();
		SoftReference<View> ref = map.get(position);
		View tView = ref == null ? null : ref.get();
		if (tView == null) {
			tView = mInflater.inflate(R.layout.lines_list_tyleitem, null);
			newsItem.pic_tv = (WebImageView) tView.findViewById(R.id.pic_iv);
			newsItem.title_tv = (TextView) tView.findViewById(R.id.title_tv);
			
			
			tView.setTag(newsItem);
			
			// The pic_model setting, default false, chooses the starting image.
			boolean setLoad = PreferenceUtils.getInstance().getSettingBool("pic_model", false);
			if (setLoad) {
				newsItem.pic_tv.setImageResource(R.drawable.button_right);
			} else {
				newsItem.pic_tv.setImageResource(R.drawable.no_img_list);
			}
			String urls = vo.getIcon();
			if (!StringUtil.isNullOrEmpty(urls)) {

				newsItem.pic_tv.setURLAsync(urls);
				newsItem.pic_tv.setVisibility(View.VISIBLE);
			} else {
				// Unlike the other line adapters, a missing icon keeps the image visible with the
				// no_img_list picture, so every row keeps an image area.
				newsItem.pic_tv.setImageResource(R.drawable.no_img_list);
				newsItem.pic_tv.setVisibility(View.VISIBLE);
			}
			newsItem.title_tv.setText(vo.getName());

			
			
			 NewsItem newsItem2=(NewsItem) tView.getTag();  	
			// Caches the bound row for later calls at this position.
			map.put(position, new SoftReference<View>(tView));
		}

		return tView;
	}
	
    /**
     * Holds only the image and title views of the compact row.
     */
    final static class NewsItem{
		WebImageView pic_tv;
		TextView title_tv;
    }

}
