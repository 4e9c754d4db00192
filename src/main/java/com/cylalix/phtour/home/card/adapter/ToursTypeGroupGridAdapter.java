/*
 * Shows a list in which each row holds up to two type groups side by side, each with a heading and
 * up to three item titles. The caller passes part, which picks the destination screens: 0 for tour
 * lines, 1 for restaurants, 3 for hotels. getView fills a row once and caches it per position in a
 * weak map of soft references. Tapping a heading goes through showList and getShowName to open a
 * list screen. Tapping a title goes through showDetail to open a detail screen. The paging hooks
 * never fetch anything.
 */
package com.cylalix.phtour.home.card.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.TypeFromMap;
import com.cylalix.phtour.home.card.bean.ToursTypeGroupbean;
import com.cylalix.phtour.home.card.bean.ToursTypebean;
import com.cylalix.phtour.home.news.HotelDetailsActivity;
import com.cylalix.phtour.home.news.HotelListActivity;
import com.cylalix.phtour.home.news.TourDetailTAbMainActivity;
import com.cylalix.phtour.home.news.TourDetailTAbRestaurantActivity;
import com.cylalix.phtour.home.news.TourLinesListAcivity;
import com.cylalix.phtour.home.news.TourRestaurantAcivity;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class ToursTypeGroupGridAdapter extends AbstractAutoLoadAdapter<ToursTypeGroupbean[]>{

	private LayoutInflater mInflater;
	/**
	 * Maps each row position to its inflated view. The soft reference lets the view be reclaimed
	 * under memory pressure, and getView then inflates and fills it again.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	/**
	 * Selects the target activities in showDetail and showList. It stays 0 when the two-argument
	 * constructor is used, so tour-line screens are opened.
	 */
	int part;
	
	public ToursTypeGroupGridAdapter(Context context,
			List<ToursTypeGroupbean[]> list) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
	}
	
	public ToursTypeGroupGridAdapter(Context context,
			List<ToursTypeGroupbean[]> list,int part) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		this.part = part;
	}
	

	/**
	 * Fixes the page size at 20 but returns an empty address, and loadMoreItem returns an empty
	 * list, so no further rows are added by parsing.
	 */
	@Override
	public String computeUrl(int totalItemCount) {
		setAppCountPerPage(20);
		return "";
	}

	@Override
	public List<ToursTypeGroupbean[]> loadMoreItem(String result) {
		return new ArrayList<ToursTypeGroupbean[]>();
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ToursTypeGroupbean[] bean = getItem(position);
		
		ToursTypeGroupbean groupbean1 = null;
		ToursTypeGroupbean groupbean2 = null;
		List<ToursTypebean> list1 = null;
		List<ToursTypebean> list2 = null;
		
		// Only arrays of length 1 or 2 are read. For any other length both groups stay null, both
		// lists stay null, and both halves of the row are made invisible below.
		if(bean.length == 2){
			groupbean1 = bean[0];
			groupbean2 = bean[1];
		}else if(bean.length == 1){
			groupbean1 = bean[0];
		}
		if(groupbean1 != null){
			list1 = groupbean1.getList();
		}
		if(groupbean2 != null){
			list2 = groupbean2.getList();
		}
		
		
		final List<ToursTypebean> flist1 = list1;
		final List<ToursTypebean> flist2 = list2;
		
		NewsItem newsItem = new NewsItem();
		View v;
		// Reuses the view cached for this position while its soft reference still holds it.
		// Otherwise it inflates a new one; convertView is not consulted.
		SoftReference<View> ref = map.get(position);
		if (ref == null) {
			v = null;
		} else {
			v = ref.get();
		}
		if (v == null) {
			v = mInflater.inflate(R.layout.tour_line_item, null);
			newsItem.layleft = (View) v.findViewById(R.id.layleft);
			newsItem.titleone1_lay = (View) v.findViewById(R.id.titleone1_lay);
			newsItem.titleone1_tv = (TextView) v
					.findViewById(R.id.titleone1_tv);
			newsItem.titleone2_tv = (TextView) v
					.findViewById(R.id.titleone2_tv);
			newsItem.titleone3_tv = (TextView) v
					.findViewById(R.id.titleone3_tv);
			newsItem.titleone4_tv = (TextView) v
					.findViewById(R.id.titleone4_tv);
			newsItem.layright = (View) v.findViewById(R.id.layright);
			newsItem.titletwo1_lay = (View) v.findViewById(R.id.titletwo1_lay);
			newsItem.titletwo1_tv = (TextView) v
					.findViewById(R.id.titletwo1_tv);
			newsItem.titletwo2_tv = (TextView) v
					.findViewById(R.id.titletwo2_tv);
			newsItem.titletwo3_tv = (TextView) v
					.findViewById(R.id.titletwo3_tv);
			newsItem.titletwo4_tv = (TextView) v
					.findViewById(R.id.titletwo4_tv);
			v.setTag(newsItem);
			
			// An empty or missing group hides the whole left half. Otherwise the heading is the
			// cleaned business type, and the title slots are filled from the first three items.
			if(list1 == null || list1.size() == 0){
				newsItem.layleft.setVisibility(View.INVISIBLE);
			}else{
				newsItem.titleone1_tv.setText(getShowName(groupbean1.getBusinessType()));
				// With one item, slots 3 and 4 are hidden. With two items, slot 4 is hidden. With
				// five items, only items 0 to 2 are shown.
				if(list1.size() == 1){
					newsItem.titleone2_tv.setText(list1.get(0).getTitle());
					newsItem.titleone3_tv.setVisibility(View.INVISIBLE);
					newsItem.titleone4_tv.setVisibility(View.INVISIBLE);
				}else if(list1.size() == 2){
					newsItem.titleone2_tv.setText(list1.get(0).getTitle());
					newsItem.titleone3_tv.setText(list1.get(1).getTitle());
					newsItem.titleone4_tv.setVisibility(View.INVISIBLE);
				}else if(list1.size() > 2){
					newsItem.titleone2_tv.setText(list1.get(0).getTitle());
					newsItem.titleone3_tv.setText(list1.get(1).getTitle());
					newsItem.titleone4_tv.setText(list1.get(2).getTitle());
				}
				
			}
			
			if(list2 == null || list2.size() == 0){
				newsItem.layright.setVisibility(View.INVISIBLE);
			}else{
				newsItem.titletwo1_tv.setText(getShowName(groupbean2.getBusinessType()));
				if(list2.size() == 1){
					newsItem.titletwo2_tv.setText(list2.get(0).getTitle());
					newsItem.titletwo3_tv.setVisibility(View.INVISIBLE);
					newsItem.titletwo4_tv.setVisibility(View.INVISIBLE);
				}else if(list2.size() == 2){
					newsItem.titletwo2_tv.setText(list2.get(0).getTitle());
					newsItem.titletwo3_tv.setText(list2.get(1).getTitle());
					newsItem.titletwo4_tv.setVisibility(View.INVISIBLE);
				}else if(list2.size() > 2){
					newsItem.titletwo2_tv.setText(list2.get(0).getTitle());
					newsItem.titletwo3_tv.setText(list2.get(1).getTitle());
					newsItem.titletwo4_tv.setText(list2.get(2).getTitle());
				}
			}
			
			int pre = 0;
			if(position  > 0){
				pre =  position % 2;
			}
			// Copies the groups into final locals so the anonymous listeners below can capture
			// them.
			final ToursTypeGroupbean groupbean1temp = groupbean1;
			final ToursTypeGroupbean groupbean2temp = groupbean2;
			
			newsItem.titleone1_lay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(groupbean1temp != null){
						showList(groupbean1temp.getFrom(), groupbean1temp.getBusinessType());
					}
				}
			});
			newsItem.titletwo1_lay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(groupbean2temp != null){
						showList(groupbean2temp.getFrom(), groupbean2temp.getBusinessType());
					}
				}
			});
			// Each title listener repeats the size check for its own slot index. For example, slot
			// 3 needs at least two items, so a tap with a shorter list does nothing.
			newsItem.titleone2_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if(flist1 != null && flist1.size() > 0){
						showDetail(flist1.get(0));
					}
				}
			});
			newsItem.titleone3_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(flist1 != null && flist1.size() > 1){
						showDetail(flist1.get(1));
					}
				}
			});
			newsItem.titleone4_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(flist1 != null && flist1.size() > 2){
						showDetail(flist1.get(2));
					}
				}
			});
			newsItem.titletwo2_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if(flist2 != null && flist2.size() > 0){
						showDetail(flist2.get(0));
					}
				}
			});
			newsItem.titletwo3_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(flist2 != null && flist2.size() > 1){
						showDetail(flist2.get(1));
					}
				}
			});
			newsItem.titletwo4_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(flist2 != null && flist2.size() > 2){
						showDetail(flist2.get(2));
					}
				}
			});
			
		}else{
			// A view taken from the cache is returned without rebinding. Its texts and listeners
			// keep the data they received when it was first inflated.
			newsItem = (NewsItem) v.getTag();
		}
		// Stores the view again under this position so the next call for the same position finds
		// it.
		map.put(position, new SoftReference<View>(v));
		return v;
	}
	/**
	 * Holds the views found in tour_line_item. The titleone fields belong to the left group and
	 * the titletwo fields to the right group, in the same order.
	 */
	static final class NewsItem {

		View layleft;
		View titleone1_lay;
		TextView titleone1_tv;
		TextView titleone2_tv;
		TextView titleone3_tv;
		TextView titleone4_tv;
		
		
		View layright;
		View titletwo1_lay;
		TextView titletwo1_tv;
		TextView titletwo2_tv;
		TextView titletwo3_tv;
		TextView titletwo4_tv;

	}
	
	/**
	 * Strips the prefix in remen, then checks the suffixes jiudian, canyin and xianlu in that
	 * order, removing each one that matches. For example, "热门酒店" loses the prefix to become "酒店",
	 * then loses the suffix to become an empty string. A null or empty name is returned unchanged.
	 */
	private String getShowName(String name){
		String remen = "热门";
		String jiudian = "酒店";
		String canyin = "餐饮";
		String xianlu = "线路";
		
		if(!StringUtil.isNullOrEmpty(name)){
			if(name.startsWith(remen)){
				name = name.substring(remen.length(),name.length());
			}
		}
		if(!StringUtil.isNullOrEmpty(name)){
			if(name.endsWith(jiudian)){
				name = name.substring(0, name.length() - jiudian.length());
			}
			if(name.endsWith(canyin)){
				name = name.substring(0, name.length() - canyin.length());
			}
			if(name.endsWith(xianlu)){
				name = name.substring(0, name.length() - xianlu.length());
			}
		}
		return name ;
	}

	/**
	 * Builds a ToursLineBean from the item's foreign id and title. Every branch adds a "from"
	 * extra mapped from the item's type. Part 1 converts the bean into a TourRestaurantBean, and
	 * part 3 passes only the id as HOTEL_ID. For any other part value no activity is started.
	 */
	private void showDetail(ToursTypebean t){
		ToursLineBean bean = new ToursLineBean();
		bean.setId(t.getmIdforeign());
		bean.setName(t.getTitle());
		Intent i = new Intent();
		if(part == 0){
			i.setClass(getContext(), TourDetailTAbMainActivity.class);
			i.putExtra("bean", bean);
			i.putExtra("from", TypeFromMap.getFromByType(t.getType()));
			getContext().startActivity(i);
		}else if(part == 1){
			TourRestaurantBean br = new TourRestaurantBean();
			br.setBusiness_id(bean.getId());
			br.setName(bean.getName());
			i.putExtra("from", TypeFromMap.getFromByType(t.getType()));
			i.setClass(getContext(), TourDetailTAbRestaurantActivity.class);
			i.putExtra("bean", br);
			getContext().startActivity(i);
		}else if(part == 3){
			i.setClass(getContext(), HotelDetailsActivity.class);
			i.putExtra("HOTEL_ID", bean.getId());
			i.putExtra("from", TypeFromMap.getFromByType(t.getType()));
			getContext().startActivity(i);
		}
	}
	
	/**
	 * Opens the list screen chosen by part, passing the group's from value and the title cleaned
	 * by getShowName. Part values other than 0, 1 and 3 start nothing.
	 */
	private void showList(int from,String title){
		String showName = getShowName(title);
		Intent i = null;
		if(part == 0){
			i = new Intent(getContext(), TourLinesListAcivity.class);
			i.putExtra("from", from);
			i.putExtra("title", showName);
			getContext().startActivity(i);
		}else if(part == 1){
			i = new Intent(getContext(), TourRestaurantAcivity.class);
			i.putExtra("from", from);
			i.putExtra("title", showName);
			getContext().startActivity(i);
		}else if(part == 3){
			Intent inte=new Intent(getContext(),HotelListActivity.class);
			inte.putExtra("from", from);
			inte.putExtra("title", showName);
 			getContext().startActivity(inte);
		}
		
	}
	
}
