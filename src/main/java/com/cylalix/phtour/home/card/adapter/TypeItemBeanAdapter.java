/*
 * Shows a paged list of items, each row with an optional image and a title. computeUrl rewrites
 * the page number in the request address from the number of items already loaded. loadMoreItem
 * parses each response into more items. getView caches row views per position in a weak map of
 * soft references, and it rebinds the row on every call.
 */
package com.cylalix.phtour.home.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.bean.ToursTypebean;
import com.cylalix.phtour.home.card.manager.ToursTypeItemsManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.ImageHelper;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class TypeItemBeanAdapter extends AbstractAutoLoadAdapter<ToursTypebean>{

	private LayoutInflater mInflater;
	private String mUrl;
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	public TypeItemBeanAdapter(Context context, List<ToursTypebean> list,String url) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}
	

	/**
	 * Keeps mUrl up to "&currpage=", drops everything after it, and appends the next page number.
	 * For example, 45 loaded items at 20 per page gives 45/20+1, which is page 3, and 0 items
	 * gives page 1. mUrl must contain "&currpage=", or indexOf returns -1 and substring throws.
	 */
	@Override
	public String computeUrl(int totalItemCount) {
		setAppCountPerPage(20);
		String url = mUrl.substring(0, mUrl.indexOf("&currpage="))
				+ "&currpage="
				+ ((totalItemCount) / getAppCountPerPage() + 1);
		return url;
	}

	/**
	 * Replaces a null parse result with an empty list, so callers always receive a list.
	 */
	@Override
	public List<ToursTypebean> loadMoreItem(String result) {
		List<ToursTypebean> list = ToursTypeItemsManager.paserNewsList(result);
		if (list == null) {
			list = new ArrayList<ToursTypebean>();
		}
		return list;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToursTypebean bean = getItem(position);
		NewsItem newsItem = new NewsItem();
		View v;
		SoftReference<View> ref = map.get(position);
		if (ref == null) {
			v = null;
		} else {
			v = ref.get();
		}
		if (v == null) {
			v = mInflater.inflate(R.layout.acivities_list_item, null);
		}
		newsItem.pic_tv = (WebImageView) v.findViewById(R.id.pic_iv);
		newsItem.click_tv = (TextView) v.findViewById(R.id.click_tv);
		newsItem.lot_tv = (TextView) v.findViewById(R.id.lot_tv);
		newsItem.pl_tv = (TextView) v.findViewById(R.id.pl_tv);
		newsItem.dis_tv = (TextView) v.findViewById(R.id.dis_tv);
		newsItem.title_tv = (TextView) v.findViewById(R.id.title_tv);
		newsItem.parent_fram_img = (View) v.findViewById(R.id.parent_fram_img);
		newsItem.center_play_img = (View) v.findViewById(R.id.center_play_img);
		v.setTag(newsItem);
		String url = bean.getIcon();
		// Chooses the placeholder from the "pic_model" setting, which defaults to false. True
		// shows button_right and false shows no_img_list, until any image load completes.
		boolean setLoad = PreferenceUtils.getInstance().getSettingBool(
				"pic_model", false);
		if (setLoad) {
			newsItem.pic_tv.setImageResource(R.drawable.button_right);
		} else {
			newsItem.pic_tv.setImageResource(R.drawable.no_img_list);
		}
		if (!StringUtil.isNullOrEmpty(url)) {
			// Loads the icon asynchronously. Success shows the center play image and an error
			// hides it, while the image frame stays visible. Without an icon address the whole
			// frame is hidden.
			newsItem.pic_tv.setURLAsync(url,new ImageHelper.ImageViewStateListener() {
						@Override
						public void iSSuccess() {
							newsItem.center_play_img.setVisibility(View.VISIBLE);
						}

						@Override
						public void iSError() {
							newsItem.center_play_img.setVisibility(View.GONE);
						}
					});
			newsItem.parent_fram_img.setVisibility(View.VISIBLE);
		} else {
			newsItem.parent_fram_img.setVisibility(View.GONE);
		}
		newsItem.title_tv.setText(bean.getTitle());
		// Caches this view under its position. Because later calls rebind the view, a cached view
		// never shows stale data.
		map.put(position, new SoftReference<View>(v));
		return v;
	}
	static final class NewsItem {
		WebImageView pic_tv;
		TextView click_tv;
		TextView lot_tv;
		TextView pl_tv;
		TextView dis_tv;
		TextView title_tv;
		View parent_fram_img;
		View center_play_img;

	}
}
