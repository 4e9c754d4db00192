/*
 * Adapter showing a list of advert titles, where tapping a row opens the advert's image in a
 * full-screen image screen. It offers no next-page URL and turns any response into an empty list,
 * so it only shows the items it was given.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.card.SimpleImageActivity;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class TitleItmeBeanAdapter extends AbstractAutoLoadAdapter<AdvertisSchema>
{
    private LayoutInflater mInflater;
    private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
    private String mUrl;
    public TitleItmeBeanAdapter(Context context, List<AdvertisSchema> list,String url)
    {
        super(context, list);
        mInflater = LayoutInflater.from(context);
        mUrl = url;
    }

	@Override
	public String computeUrl(int totalItemCount)
	{
		setAppCountPerPage(20);
		return null;
	}

	@Override
	public List<AdvertisSchema> loadMoreItem(String string)
	{
		return  new ArrayList<AdvertisSchema>();
	}

	@Override
	public HttpEntity getHttpEntity()
	{
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final AdvertisSchema bean = getItem(position);
		NewsItem newsItem = new NewsItem();
        // The passed convertView is replaced by this position's cached view, if its soft reference
        // still holds one.
        SoftReference<View> ref = map.get(position);
        convertView = (ref == null) ? null : ref.get();
        if (convertView == null) 
        {
			// Text and click handler are bound only when the view is first built, so a cached view
			// keeps the bean of the position it was made for.
			convertView = mInflater.inflate(R.layout.title_bwg_list_item, null);
			newsItem.relat = convertView.findViewById(R.id.relat);
			newsItem.title_tv = (TextView)convertView.findViewById(R.id.tv_layout3);
			convertView.setTag(newsItem);
			
			newsItem.title_tv.setText(bean.getTextName());
			
			newsItem.relat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// An advert without an image URL shows a no-data toast instead of opening the
					// image screen.
					if(StringUtil.isNullOrEmpty(bean.getImageUrl()))
					{
						ToastUtil.showMessage(getContext(), R.string.connect_nodata);
		        	}
					else
					{
						Intent i = new Intent();
						i.setClass(getContext(), SimpleImageActivity.class);
						i.putExtra("url", bean.getImageUrl());
						getContext().startActivity(i);
					}
				}
			});
			
			NewsItem tag = (NewsItem)convertView.getTag();
			// Caching happens only for newly built views, since reused ones are already in the
			// map.
			map.put(position, new SoftReference<View>(convertView));
		}
		
        return convertView;
	}
    
    static final class NewsItem
    {
    	View relat;
    	TextView title_tv;
    }
}
