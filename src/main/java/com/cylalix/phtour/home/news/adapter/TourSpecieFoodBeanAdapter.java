/*
 * Backs a paged list of TourSpecieFoodBean items drawn with the shared lines_list_item row. The
 * base adapter gets each page's URL from computeUrl, parses the response with loadMoreItem, and
 * asks getView for rows. Each row is inflated and filled once per position and then served from a
 * soft-reference cache. A row shows icon, name, store, hits, price and address, plus a type badge
 * and a "new" marker chosen from the bean's flags.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.bean.TourSpecieFoodBean;
import com.cylalix.phtour.home.news.manager.TourSpecieFoodBeanManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class TourSpecieFoodBeanAdapter extends AbstractAutoLoadAdapter<TourSpecieFoodBean>{

	private LayoutInflater mInflater;
	
	private String mUrl;
	
	/**
	 * Position-keyed row cache. A cleared soft reference or a missing entry makes getView build
	 * the row again.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	
	public TourSpecieFoodBeanAdapter(Context context, List<TourSpecieFoodBean> c, String url) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	/**
	 * Page size is fixed at 20 and pages count from 1, so 20 loaded items gives page 2. The URL is
	 * cut at the first "&currpage=" and anything after it is dropped. The constructor URL must
	 * contain that parameter, or indexOf returns -1 and substring throws.
	 */
	@Override
	public String computeUrl(int appCount) {
		setAppCountPerPage(20);
		int page = appCount / getAppCountPerPage() +1;
		String newurl = mUrl.substring(0, mUrl.indexOf("&currpage=")) + "&currpage=" + page;
		
		return newurl;
	}

	/**
	 * A null parse result becomes an empty list, so the caller never receives null.
	 */
	@Override
	public List<TourSpecieFoodBean> loadMoreItem(String body) {
		List<TourSpecieFoodBean> list = TourSpecieFoodBeanManager.paserNewsList(body);
		return list != null ? list : new ArrayList<TourSpecieFoodBean>();
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}
	

	/**
	 * convertView is ignored. A cached row is returned without rebinding, so it shows the item
	 * that held this position when it was built.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TourSpecieFoodBean vo = getItem(position);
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
			
			newsItem.TagRed = (ImageView) tView.findViewById(R.id.TagRed);
			newsItem.TagType = (ImageView) tView.findViewById(R.id.TagType);
			// qiText is only hidden here, so a plain View is enough.
			newsItem.qiText = (View) tView.findViewById(R.id.qiText);
			
			tView.setTag(newsItem);
			
			// This list never shows the qiText element of the shared layout.
			newsItem.qiText.setVisibility(View.GONE);
			
			// The pic_model setting, default false, picks the image shown before or instead of the
			// async load.
			boolean setLoad = PreferenceUtils.getInstance().getSettingBool("pic_model", false);
			if (setLoad) {
				newsItem.pic_tv.setImageResource(R.drawable.button_right);
			} else {
				newsItem.pic_tv.setImageResource(R.drawable.no_img_list);
			}
			String urls = vo.getIcon();
			// Without an icon URL the image view is removed from the layout.
			if (!StringUtil.isNullOrEmpty(urls)) {

				newsItem.pic_tv.setURLAsync(urls);
				newsItem.pic_tv.setVisibility(View.VISIBLE);
			} else {
				newsItem.pic_tv.setVisibility(View.GONE);
			}
			
			newsItem.title_tv.setText(vo.getName());
			
			// Prefixes the store with a fixed label. If getStore returns null, string
			// concatenation prints "null".
			newsItem.dis_tv.setText("所属商家："+vo.getStore());

			newsItem.click_tv.setText(vo.getHits());

			newsItem.price_tv.setText(vo.getPrice());
			newsItem.pl_tv.setText(vo.getAddress());
			
			 NewsItem newsItem2=(NewsItem) tView.getTag();  	
			
				// TagType starts invisible and appears only for a badge. Hot takes precedence over
				// the label; label 1 gives the sale icon and 2 the free icon. Any other label
				// leaves it invisible, still taking up its space.
				newsItem.TagType.setVisibility(View.INVISIBLE);
				if (vo.isHot()) {
					newsItem.TagType.setImageResource(R.drawable.icon_hot);
					newsItem.TagType.setVisibility(View.VISIBLE);
				} else {
					if (1 == vo.getLabel()) {
						newsItem.TagType.setImageResource(R.drawable.icon_sale);
						newsItem.TagType.setVisibility(View.VISIBLE);
					} else if (2 == vo.getLabel()) {
						newsItem.TagType.setImageResource(R.drawable.icon_free);
						newsItem.TagType.setVisibility(View.VISIBLE);
					} else {
						newsItem.TagType.setVisibility(View.INVISIBLE);
					}
				}

				// TagRed marks new items. GONE takes it out of the layout when the item is not
				// new.
				if (vo.isNew()) {
					newsItem.TagRed.setVisibility(View.VISIBLE);
				} else {
					newsItem.TagRed.setVisibility(View.GONE);
				}
			
			
			// Caches the completed row for this position.
			map.put(position, new SoftReference<View>(tView));
		}

		return tView;
	}
	
    /**
     * View holder for the shared line row layout.
     */
    final static class NewsItem{
		WebImageView pic_tv;
		TextView title_tv;
		TextView dis_tv;
		TextView pl_tv;
		TextView click_tv;
		TextView price_tv;
		ImageView TagRed;
		ImageView TagType;
		View qiText;
    }

}
