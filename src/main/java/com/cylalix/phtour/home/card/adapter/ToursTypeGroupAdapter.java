/*
 * Shows tour categories as list rows, each with a padded category name and the titles of up to two
 * items, and opens activities from them. getView inflates a fresh row on every call, then styles
 * it from the four strings given to the constructor. A match with str1 or str2 shows a group
 * header, and a match with bombgStr1 or bombgStr2 switches the background and shows bom_view_m.
 * Tapping an item title opens a detail activity chosen by the item's tab, and tapping title4 opens
 * TypeItemAcivity for the group. computeUrl only sets the page size and returns an empty URL, and
 * getHttpEntity returns null.
 */
package com.cylalix.phtour.home.card.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.CardDetailActivity;
import com.cylalix.phtour.home.card.CardDetailBWGActivity;
import com.cylalix.phtour.home.card.TypeItemAcivity;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.bean.ToursTypeGroupbean;
import com.cylalix.phtour.home.card.bean.ToursTypebean;
import com.cylalix.phtour.home.card.manager.ToursTypeGroupsManager;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

public class ToursTypeGroupAdapter extends
		AbstractAutoLoadAdapter<ToursTypeGroupbean> {
	private LayoutInflater mInflater;
	/**
	 * Business types compared in getView. str1 and str2 select the group header text, and
	 * bombgStr1 and bombgStr2 select the alternate background.
	 */
	private String str1, str2, bombgStr1, bombgStr2;

	public ToursTypeGroupAdapter(Context context,
			List<ToursTypeGroupbean> searchlist, String str1, String str2,
			String bombgStr1, String bombgStr2) {
		super(context, searchlist);

		mInflater = LayoutInflater.from(context);

		this.str1 = str1;
		this.str2 = str2;
		this.bombgStr1 = bombgStr1;
		this.bombgStr2 = bombgStr2;
	}

	@Override
	public String computeUrl(int currSize) {
		// Sets the page size to 20 but builds no URL; an empty string is returned.
		setAppCountPerPage(20);
		return "";
	}

	@Override
	public List<ToursTypeGroupbean> loadMoreItem(String jsonData) {
		List<ToursTypeGroupbean> beans = ToursTypeGroupsManager
				.paserNewsList(jsonData);
		// A null parse result becomes an empty list, so this method never returns null.
		if (beans == null) {
			return new ArrayList<ToursTypeGroupbean>();
		}
		return beans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ToursTypeGroupbean bean = getItem(position);
		final List<ToursTypebean> list = bean.getList();
		
		final NewsItem newsItem = new NewsItem();
		View view = null;
		// A new row is inflated on every call and convertView is not reused, so no view state
		// carries over between positions.
		view = mInflater.inflate(R.layout.typetour_list_item, null);

		newsItem.title1_tv = (TextView) view.findViewById(R.id.title1_tv);
		newsItem.title2_tv = (TextView) view.findViewById(R.id.title2_tv);
		newsItem.title3_tv = (TextView) view.findViewById(R.id.title3_tv);
		newsItem.title4_tv = (TextView) view.findViewById(R.id.title4_tv);
		newsItem.titleGroup_tv = (TextView) view
				.findViewById(R.id.titleGroup_tv);

		newsItem.layshow = view.findViewById(R.id.layshow);
		newsItem.bom_view_m = view.findViewById(R.id.bom_view_m);
		newsItem.top_view_m = view.findViewById(R.id.top_view_m);
		view.setTag(newsItem);
		// The category name is padded by strLength before display.
		newsItem.title1_tv.setText(strLength(bean.getBusinessType()));

		// title2 and title3 show the titles of the first two items. A missing item leaves its slot
		// empty, and items from the third onward are not shown.
		if (list != null) {
			if (list.size() > 1) {
				newsItem.title2_tv.setText(list.get(0).getTitle());
				newsItem.title3_tv.setText(list.get(1).getTitle());
			} else if (list.size() == 1) {
				newsItem.title2_tv.setText(list.get(0).getTitle());
				newsItem.title3_tv.setText("");
			} else {
				newsItem.title2_tv.setText("");
				newsItem.title3_tv.setText("");
			}
		} else {
			newsItem.title2_tv.setText("");
			newsItem.title3_tv.setText("");
		}

		// The header, background and top view are styled only for a non-empty business type;
		// otherwise the inflated layout's defaults remain.
		if (!StringUtil.isNullOrEmpty(bean.getBusinessType())) {

			// When neither str1 nor str2 matches, titleGroup_tv keeps the visibility set in the
			// layout.
			if (bean.getBusinessType().equals(str1)) {
				newsItem.titleGroup_tv.setText("\u7cbe\u54c1\u666f\u70b9 ");
				newsItem.titleGroup_tv.setVisibility(View.VISIBLE);
			} else if (bean.getBusinessType().equals(str2)) {
				newsItem.titleGroup_tv.setText("\u4e3b\u9898\u7c7b\u578b ");
				newsItem.titleGroup_tv.setVisibility(View.VISIBLE);
			}

			if (bean.getBusinessType().equals(bombgStr1)
					|| bean.getBusinessType().equals(bombgStr2)) {

				newsItem.layshow.setBackgroundResource(R.drawable.tour_all_bmb);
				newsItem.bom_view_m.setVisibility(View.VISIBLE);

			} else {

				newsItem.layshow.setBackgroundResource(R.drawable.tour_all_cenb);
				newsItem.bom_view_m.setVisibility(View.GONE);

			}

			// Only the row at position 0 shows top_view_m.
			if (position == 0) {
				newsItem.top_view_m.setVisibility(View.VISIBLE);
			} else {
				newsItem.top_view_m.setVisibility(View.GONE);
			}

		}

		// Passes the group's businessType and from as extras to TypeItemAcivity.
		newsItem.title4_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getContext(), TypeItemAcivity.class);
				i.putExtra("businessType", bean.getBusinessType());
				i.putExtra("from", bean.getFrom());
				getContext().startActivity(i);
			}
		});

		newsItem.title2_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 该组没有第一项时不响应
				if (list == null || list.size() < 1) {
					return;
				}
				// Sends a minimal bean carrying only the name, the id (taken from getmIdforeign)
				// and the tab. Tab 2 opens CardDetailBWGActivity, and any other value opens
				// CardDetailActivity.
				ToursItemBean bean = new ToursItemBean();
				bean.setName(list.get(0).getTitle());
				bean.setId(list.get(0).getmIdforeign());
				bean.setTab(list.get(0).getTab());
				Intent i = new Intent();
				if(bean.getTab() == 2){
					i.setClass(getContext(), CardDetailBWGActivity.class);
				}else{
					i.setClass(getContext(), CardDetailActivity.class);
				}
				i.putExtra("bean", bean);
				getContext().startActivity(i);
			}

		});

		newsItem.title3_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 该组没有第二项时不响应
				if (list == null || list.size() < 2) {
					return;
				}
				// Works the same as the title2 handler, but uses the second item and needs at
				// least two items.
				ToursItemBean bean = new ToursItemBean();
				bean.setName(list.get(1).getTitle());
				bean.setId(list.get(1).getmIdforeign());
				bean.setTab(list.get(1).getTab());
				Intent i = new Intent();
				if(bean.getTab() == 2){
					i.setClass(getContext(), CardDetailBWGActivity.class);
				}else{
					i.setClass(getContext(), CardDetailActivity.class);
				}
				i.putExtra("bean", bean);
				getContext().startActivity(i);
			}

		});
		NewsItem tag = (NewsItem) view.getTag();

		return view;
	}

	/**
	 * Spaces the characters of two- and three-character names apart. Two characters get eight
	 * spaces between them, three get two spaces after each of the first two, and other lengths
	 * stay unchanged. " |" is always appended, so "AB" gives "A        B |" and null or empty
	 * gives " |".
	 */
	private String strLength(String str) {
		StringBuffer strBuffer = new StringBuffer();
		if (!StringUtil.isNullOrEmpty(str)) {
			String str3 = " ";
			int l = str.length();
			String str1;
			String str2;
			if (l == 2) {
				str1 = str.substring(0, 1);
				str2 = str.substring(1, 2);
				strBuffer.append(str1);
				strBuffer.append(str3).append(str3).append(str3).append(str3)
						.append(str3).append(str3).append(str3).append(str3);
				strBuffer.append(str2);
			} else if (l == 3) {
				str1 = str.substring(0, 1);
				str2 = str.substring(1, 2);
				String str4 = str.substring(2, 3);
				strBuffer.append(str1);
				strBuffer.append(str3).append(str3);
				strBuffer.append(str2);
				strBuffer.append(str3).append(str3);
				strBuffer.append(str4);
			} else {
				strBuffer.append(str);
			}

		}

		return strBuffer.toString() + " |";
	}

	static final class NewsItem {

		TextView title1_tv;

		TextView title2_tv;
		TextView title3_tv;
		TextView title4_tv;
		TextView titleGroup_tv;
		View layshow;
		View bom_view_m;
		View top_view_m;

	}

	/**
	 * This adapter supplies no request entity.
	 */
	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

}
