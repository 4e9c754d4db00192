/*
 * Pages tour line beans into the shared lines_list_item row. computeUrl rewrites the "&currpage="
 * value for each page, loadMoreItem parses the response through ToursLineBeanManager, and getView
 * fills each position's row once before caching it behind a soft reference. A row shows icon,
 * name, an HTML description, hits, an optional VIP price, departure days, a type badge from the
 * hot flag and label, and a "new" marker.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ToursLineBeanAdapter extends AbstractAutoLoadAdapter<ToursLineBean> {

	private LayoutInflater mInflater;

	private String mUrl;

	/**
	 * Position-keyed row cache. Rows whose soft reference has been cleared are inflated and bound
	 * again.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();

	public ToursLineBeanAdapter(Context context, List<ToursLineBean> c, String url) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	/**
	 * With 20 per page, appCount 45 gives page 3. The URL is cut at the first "&currpage=", so
	 * trailing parameters are dropped. Without that parameter indexOf returns -1 and substring
	 * throws.
	 */
	@Override
	public String computeUrl(int appCount) {
		setAppCountPerPage(20);
		int page = appCount / getAppCountPerPage() + 1;
		String newurl = mUrl.substring(0, mUrl.indexOf("&currpage=")) + "&currpage=" + page;

		return newurl;
	}

	/**
	 * Returns an empty list in place of a null parse result.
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
	 * convertView is unused. A cached row is returned as built and is not refilled with the
	 * current item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ToursLineBean vo = getItem(position);
		NewsItem newsItem = new NewsItem();
		SoftReference<View> ref = map.get(position);
		View tView = ref == null ? null : ref.get();
		if (tView == null) {
			tView = mInflater.inflate(R.layout.lines_list_item, null);
			newsItem.pic_tv = (WebImageView) tView.findViewById(R.id.pic_iv);
			newsItem.click_tv = (TextView) tView.findViewById(R.id.click_tv);
			newsItem.price_tv = (TextView) tView.findViewById(R.id.price_tv);
			newsItem.pl_tv = (TextView) tView.findViewById(R.id.pl_tv);
			newsItem.dis_tv = (TextView) tView.findViewById(R.id.dis_tv);
			newsItem.title_tv = (TextView) tView.findViewById(R.id.title_tv);
			newsItem.price_tv_l = (TextView) tView.findViewById(R.id.price_tv_l);
			newsItem.qiText = (TextView) tView.findViewById(R.id.qiText);
			
			newsItem.TagRed = (ImageView) tView.findViewById(R.id.TagRed);
			newsItem.TagType = (ImageView) tView.findViewById(R.id.TagType);
			
			tView.setTag(newsItem);
			
			// The pic_model setting, default false, chooses the placeholder shown until an async
			// load replaces it.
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
				newsItem.pic_tv.setVisibility(View.GONE);
			}
			newsItem.title_tv.setText(vo.getName());
			// The description is rendered as HTML. When it is empty, dis_tv keeps whatever text
			// the layout inflated with.
			if(!StringUtil.isNullOrEmpty(vo.getAbout()))
				newsItem.dis_tv.setText(Html.fromHtml(vo.getAbout()));
			newsItem.click_tv.setText(vo.getHits());

			// With no VIP price the price is blanked and qiText is removed. price_tv_l is made
			// INVISIBLE, so it still holds its space; with a price, both are shown.
			if (StringUtil.isNullOrEmpty(vo.getVipprice())){
				newsItem.price_tv.setText("");
				newsItem.qiText.setVisibility(View.GONE);
				newsItem.price_tv_l.setVisibility(View.INVISIBLE);
			}else {
				newsItem.price_tv.setText(vo.getVipprice());
				newsItem.price_tv_l.setVisibility(View.VISIBLE);
				newsItem.qiText.setVisibility(View.VISIBLE);
			}

			// Departure days follow a fixed label, and a null value prints as "null".
			newsItem.pl_tv.setText("出发班期："+vo.getSetOffDays());

			 NewsItem newsItem2=(NewsItem) tView.getTag();  	
			
				// Hot takes precedence and shows the hot icon. For label 1 or 2 only the image is
				// set and visibility stays as inflated. Any other label hides the badge while
				// keeping its space.
				if (vo.isHot()) {
					newsItem.TagType.setImageResource(R.drawable.icon_hot);
					newsItem.TagType.setVisibility(View.VISIBLE);
				} else {
					if (1 == vo.getLabel()) {
						newsItem.TagType.setImageResource(R.drawable.icon_sale);
					} else if (2 == vo.getLabel()) {
						newsItem.TagType.setImageResource(R.drawable.icon_free);
					} else {
						newsItem.TagType.setVisibility(View.INVISIBLE);
					}
				}

				// TagRed is shown for new items and removed from the layout otherwise.
				if (vo.isNew()) {
					newsItem.TagRed.setVisibility(View.VISIBLE);
				} else {
					newsItem.TagRed.setVisibility(View.GONE);
				}
			
			
			// Caches the finished row under its position.
			map.put(position, new SoftReference<View>(tView));
		}

		return tView;
	}
	
    /**
     * View holder for the shared line row, set as the row's tag.
     */
    final static class NewsItem{
		WebImageView pic_tv;
		TextView title_tv;
		TextView dis_tv;
		TextView pl_tv;
		TextView click_tv;
		TextView price_tv;
		TextView price_tv_l;
		TextView qiText;
		ImageView TagRed;
		ImageView TagType;
    }
}
