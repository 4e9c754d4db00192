/*
 * Shows one title row per TourBwgBean and opens CarDBwgDetailActivity when a row's relat view is
 * tapped, passing the bean id, the bean name and the constructor's url string as "szoneId". Each
 * built row is cached per position behind a soft reference and reused on later calls.
 */
package com.cylalix.phtour.home.card.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.CarDBwgDetailActivity;
import com.cylalix.phtour.home.card.bean.TourBwgBean;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class TitleBwgItemBeanAdapter extends AbstractAutoLoadAdapter<TourBwgBean>{
	private String mUrl;
	private LayoutInflater mInflater;
	/**
	 * Maps a list position to a soft reference to its built row; the row is rebuilt only when the
	 * entry is missing or the reference has been cleared.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();

	public TitleBwgItemBeanAdapter(Context context, List<TourBwgBean> list, String url) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	@Override
	public String computeUrl(int totalItemCount) {
		// Sets the page size to 20 before returning.
		setAppCountPerPage(20);
		return null;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	public List<TourBwgBean> loadMoreItem(String url) {
		return new ArrayList<TourBwgBean>();
	}

	
	/**
	 * view 数据Holder
	 */
	static final class NewsItem{
		TextView title_tv;
		View relat;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  TourBwgBean bean = getItem(position);
		
		final NewsItem newsItem = new NewsItem();
		
		// views are cached per position, convertView is not reused
		SoftReference<View> ref = map.get(position);
		// convertView is ignored, so a cached row keeps the text and click target of the bean it
		// was first built with.
		View view = ref == null ? null : ref.get();		
		if(view == null){
			view = mInflater.inflate(R.layout.title_bwg_list_item,null);
			
			newsItem.relat= view.findViewById(R.id.relat);
			newsItem.title_tv =  (TextView) view.findViewById(R.id.tv_layout3);
			
			view.setTag(newsItem);
			
			newsItem.title_tv.setText(bean.getName());
			
			// The click handler captures this position's bean, so the extras come from that bean
			// rather than from whatever row is tapped later.
			newsItem.relat.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getContext(),CarDBwgDetailActivity.class);
					i.putExtra("id",bean.getId());
					// The url passed to the constructor is sent under the key "szoneId".
					i.putExtra("szoneId", mUrl);
					i.putExtra("title",bean.getName());
					getContext().startActivity(i);
				}
			});
			
			NewsItem tag = (NewsItem) view.getTag();
			
			map.put(position, new SoftReference<View>(view));

		}

		return view;
	}
}
