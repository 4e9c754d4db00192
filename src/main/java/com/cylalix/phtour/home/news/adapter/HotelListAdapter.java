/*
 * Auto-loading hotel list adapter that builds the next page URL from the first request's URL and
 * parses each page's JSON into hotel items. Row views are cached per position and rebound on every
 * getView, with an optional distance line.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.bean.HotelListItem;
import com.cylalix.phtour.home.card.manager.HotelListManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class HotelListAdapter extends AbstractAutoLoadAdapter<HotelListItem>
{
	LayoutInflater mInflater;

	String mUrl;

	/**
	 * Row views are kept per position behind soft references, so a position's view can be dropped
	 * under memory pressure and then rebuilt.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	
	// 为 true 时不显示距离
	boolean flag = false;

	public HotelListAdapter(Context context, List<HotelListItem> list,
			String url, boolean b)
	{
		super(context, list);
		this.mUrl = url;
		flag = b;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public String computeUrl(int totalItemCount)
	{
		setAppCountPerPage(20);
		// Requires mUrl to contain "&currpage="; everything from there on is replaced with the
		// next page number, for example 40 loaded items at 20 per page give currpage=3.
		String url = mUrl.substring(0, mUrl.indexOf("&currpage="))
				+ "&currpage="
				+ (totalItemCount / getAppCountPerPage() + 1);
		return url;
	}

	@Override
	public List<HotelListItem> loadMoreItem(String json)
	{
		// No response text gives no items instead of trying to parse.
		return json != null ? HotelListManager.paserHotelItems(json) : null;
	}

	@Override
	public HttpEntity getHttpEntity()
	{
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		final HotelListItem hotel = getItem(position);
		SoftReference<View> ref = map.get(position);
		// The passed convertView is not used; a view is reused only if this position's cached one
		// is still held.
		View view = ref == null ? null : ref.get();

		if (view == null)
		{
			view = mInflater.inflate(R.layout.hotel_list_item, null);
			HotelItem item = new HotelItem();
			item.addr = (TextView) view.findViewById(R.id.hotel_addr);
			item.hits = (TextView) view.findViewById(R.id.hotel_hit);
			item.hotelName = (TextView) view.findViewById(R.id.hotel_name);
			item.icon = (WebImageView) view.findViewById(R.id.hotel_pic);
			item.monery = (TextView) view.findViewById(R.id.hotel_price);
			item.star = (RatingBar) view.findViewById(R.id.hotel_star);
			item.juli = (TextView) view.findViewById(R.id.hotel_jl);
			view.setTag(item);
		}

		HotelItem item = (HotelItem) view.getTag();
		item.addr.setText(hotel.getAddress());
		item.hits.setText(hotel.getHits() + "");
		item.hotelName.setText(hotel.getHotelName());
		
		// The "pic_model" preference chooses which placeholder shows while the hotel picture loads
		// asynchronously.
		boolean setLoad = PreferenceUtils.getInstance().getSettingBool("pic_model", false);
		if (setLoad)
			item.icon.setImageResource(R.drawable.button_right);
		else
			item.icon.setImageResource(R.drawable.no_img_list);
		item.icon.setURLAsync(hotel.getPicture());
		item.monery.setText(hotel.getMinJiaGe());
		item.star.setRating(hotel.getXingJi());

		// flag 为 true 时不显示距离
		if(!flag)
		{
			item.juli.setVisibility(View.VISIBLE);
			item.juli.setText("距我" + hotel.getJuLi() + "米");
		}
		else
		{
			item.juli.setVisibility(View.GONE);	
		}
		
		// Re-stored after each bind so the position keeps pointing at its current view.
		map.put(position, new SoftReference<View>(view));

		return view;
	}

	class HotelItem
	{
		RatingBar star;
		TextView monery;
		TextView hotelName;
		TextView addr;
		TextView hits;
		WebImageView icon;
		TextView juli;
	}
}
