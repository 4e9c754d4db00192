/*
 * Pages a list of NoticeBean items into the shared lines_list_item row. Price, count, badge and
 * qiText views are hidden, leaving the icon, the name, and two labelled lines built from the
 * bean's about and author values. Paging comes from computeUrl and parsing from NoticeListManager
 * through loadMoreItem. getView builds each position's row once and then serves it from a
 * soft-reference cache.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.home.card.manager.NoticeListManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class ToursFreeTimeAdapter extends AbstractAutoLoadAdapter<NoticeBean>{

	private LayoutInflater mInflater;
	
	private String mUrl;
	
	/**
	 * Row cache keyed by position. Soft references let the rows be reclaimed, after which they are
	 * rebuilt.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	
	public ToursFreeTimeAdapter(Context context, List<NoticeBean> c, String url) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
	}

	/**
	 * Page size is fixed at 20, and the page number is appendAfter-free: this adapter appends the
	 * page instead of replacing it.
	 */
	@Override
	public String computeUrl(int appCount) {
		setAppCountPerPage(20);
		int page = appCount / getAppCountPerPage() +1;
		// mUrl itself never changes, so each call yields the base URL plus one "&p="; appCount 40
		// gives 40/20+1 = 3 and "&p=3". If mUrl already carries p, the result holds both values.
		String newurl = mUrl + "&p=" + page;
		
		return newurl;
	}

	/**
	 * A null parse result becomes an empty list.
	 */
	@Override
	public List<NoticeBean> loadMoreItem(String body) {
		List<NoticeBean> list = NoticeListManager.paserNewsList(body);
		return list != null ? list : new ArrayList<NoticeBean>();
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}
	

	/**
	 * convertView is not used. A live cached row is returned unchanged, with no rebinding to the
	 * current item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoticeBean vo = getItem(position);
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
			// This adapter casts qiText to TextView, while TourSpecieFoodBeanAdapter binds the
			// same id as a plain View.
			newsItem.qiText = (TextView) tView.findViewById(R.id.qiText);
			
			newsItem.TagRed = (ImageView) tView.findViewById(R.id.TagRed);
			newsItem.TagType = (ImageView) tView.findViewById(R.id.TagType);
			
			tView.setTag(newsItem);
			
			// The pic_model setting, default false, chooses the starting image, which an async
			// load replaces when an icon URL exists.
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
			// Hides every price, count and badge view of the shared layout, so the row shows only
			// the image, the title and two text lines.
			newsItem.price_tv.setVisibility(View.GONE);
			newsItem.qiText.setVisibility(View.GONE);
			newsItem.click_tv.setVisibility(View.GONE);
			newsItem.TagRed.setVisibility(View.GONE);
			newsItem.price_tv_l.setVisibility(View.GONE);
			
			newsItem.TagType.setVisibility(View.GONE);
			
			
			// Puts about on the time line and author on the area line, each after a fixed label. A
			// null value prints as "null".
			newsItem.dis_tv.setText("时间："+vo.getAbout());
			
			newsItem.title_tv.setText(vo.getName());

			newsItem.pl_tv.setText("节庆区域:"+vo.getAuthor());
			
			
			 NewsItem newsItem2=(NewsItem) tView.getTag();  	
			// Caches the built row so this position is not inflated again while the view is
			// reachable.
			map.put(position, new SoftReference<View>(tView));
		}

		return tView;
	}
	
    /**
     * Holds the child views of the shared line row. Only the local instance's fields are used
     * after binding.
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
