/*
 * Shows a city list grouped by the uppercase first character of each city's pinyin, with header
 * rows, optional check marks and text search. getView draws one row and compares its first
 * character with the row above to decide whether setSection should draw a header. sortByCharater
 * orders the shared list by that same character, so each group gets one header. getFilter
 * snapshots the list once, and CityFilter then rewrites the shared list in place on each query.
 * When isquanguo is 1 or 2, it overwrites the checked state of each city that is drawn.
 */
package com.cylalix.phtour.barlistph;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.HzToPy;
import com.cylalix.phtour.utils.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.WeakHashMap;

public class TeamTravelStationAdapter extends ArrayAdapter<TeamTravelCity>
		implements SectionIndexer, Filterable {
	private Context mContext;
	private List<TeamTravelCity> mHotelCities;
	private LayoutInflater mLayoutInflater;
	/**
	 * When true, getView hides both header bars before the group check; setSection never makes
	 * header visible again, so rows stay without the letter bar.
	 */
	private boolean reCall;
	boolean isShowCheck = true;
	/**
	 * Row views cached per position and held softly, so memory pressure can drop them; getView
	 * reuses these instead of convertView.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	/**
	 * Full-list snapshot taken by the first getFilter call; every filter run reads from it, so
	 * later edits to the adapter list are not seen by searches.
	 */
	private List<TeamTravelCity> tmpHotelCities;
	/**
	 * flagcity, quanguo and isfromcitys are read only by setSection, to choose the label of the
	 * '#' group.
	 */
	String flagcity;
	boolean quanguo;
	private Filter filter;
	int isquanguo;
	boolean isfromcitys;

	// 获取全国是否是选中的参数
	public int getIsquanguo() {
		return isquanguo;
	}

	/**
	 * 设置
	 * 
	 * @param isquanguo
	 *            0 默认 1全选 2不选中
	 */

	public void setIsquanguo(int isquanguo) {
		this.isquanguo = isquanguo;
	}

	/**
	 * Every constructor keeps the given list itself as mHotelCities, the same list ArrayAdapter
	 * holds, so CityFilter's clear and addAll change what the adapter shows.
	 */
	public TeamTravelStationAdapter(Context context,
			List<TeamTravelCity> hotelCities) {
		super(context, 0, hotelCities);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mHotelCities = hotelCities;
	}

	public TeamTravelStationAdapter(Context context,
			List<TeamTravelCity> hotelCities, boolean isShowCheck) {
		super(context, 0, hotelCities);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mHotelCities = hotelCities;
		this.isShowCheck = isShowCheck;
	}

	public TeamTravelStationAdapter(Context context,
			List<TeamTravelCity> hotelCities, boolean isShowCheck,
			String flagcity, boolean quanguo) {
		super(context, 0, hotelCities);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mHotelCities = hotelCities;
		this.isShowCheck = isShowCheck;
		this.flagcity = flagcity;
		this.quanguo = quanguo;
	}

	public TeamTravelStationAdapter(Context context,
			List<TeamTravelCity> hotelCities, boolean isShowCheck,
			boolean isfromcitys, String flagcity) {
		super(context, 0, hotelCities);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mHotelCities = hotelCities;
		this.isShowCheck = isShowCheck;
		this.isfromcitys = isfromcitys;
		this.flagcity = flagcity;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public void setReCall(boolean reCall) {
		this.reCall = reCall;
	}

	public boolean getReCall() {
		return reCall;
	}

	/**
	 * Scans rows from the top and returns the first whose pinyin's uppercase first character
	 * equals section; for example, section 'B' over rows A, A, B gives 2. It returns -1 if no row
	 * matches, and section 35 gives 0 without scanning.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section == 35) {
			return 0;
		}
		for (int i = 0; i < mHotelCities.size(); i++) {
			TeamTravelCity hotel = mHotelCities.get(i);
			char firstChar = hotel.getPinYin().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem tag;
		View view = null;
		// Looks up a cached view for this position; with no entry or a cleared soft reference, a
		// new row is inflated.
		SoftReference<View> ref = map.get(position);
		if (ref == null) {
			view = null;
		} else {
			view = ref.get();
		}
		if (view != null) {
			if (view.getTag() != null) {
				tag = (NewsItem) view.getTag();
			} else {
				tag = new NewsItem();
			}
		} else {
			view = mLayoutInflater.inflate(R.layout.shoptravel_citylist_item,
					null);
			tag = new NewsItem();
		}

		// Children are looked up on every call, so the holder is refilled even for cached views.
		tag.header = (LinearLayout) view.findViewById(R.id.section);
		tag.headerTop = (LinearLayout) view.findViewById(R.id.sectionTop);
		tag.textView = (TextView) view.findViewById(R.id.textView);
		tag.textViewTop = (TextView) view.findViewById(R.id.textViewTop);
		tag.checkbox = (ImageView) view.findViewById(R.id.checkbox);
		TeamTravelCity mCrrentCity = getItem(position);
		String city = mCrrentCity.getCity();
		// 称为全国是否为默认值
		if (isquanguo != 0) {
			if (isquanguo == 1) {
				mCrrentCity.setChecked(true);
			} else if (isquanguo == 2) {
				mCrrentCity.setChecked(false);
			}
		}

		tag.textViewTop.setText("选择城市");
		char currentC = mCrrentCity.getPinYin().toUpperCase().charAt(0);
		if (reCall) {
			// 8 and 0 are the View.GONE and View.VISIBLE values.
			tag.header.setVisibility(8);
			tag.headerTop.setVisibility(8);
		} else {
			tag.header.setVisibility(0);
		}
		char preC;
		// The first row is compared with a dummy '1', so it gets a header unless its own pinyin
		// starts with '1'; for example, a first row in '#' gives '#' != '1' and draws a '#'
		// header.
		if (position == 0) {
			TeamTravelCity preCity = new TeamTravelCity();
			preCity.setPinYin("1");
			preC = preCity.getPinYin().toUpperCase().charAt(0);
		} else {
			TeamTravelCity preCity = getItem(position - 1);
			preC = preCity.getPinYin().toUpperCase().charAt(0);
		}
		// A header appears only where the first character changes, which relies on the list being
		// sorted by that character.
		if (currentC != preC) {
			setSection(tag.textViewTop, tag.headerTop, tag.header, currentC);
		} else {
			tag.header.setVisibility(8);
			tag.headerTop.setVisibility(8);
		}

		tag.textView.setText(city);
		tag.textView.setTextSize(20);

		if (isShowCheck) {
			tag.checkbox.setVisibility(View.VISIBLE);
			if (mCrrentCity.isChecked) {
				tag.checkbox.setBackgroundResource(R.drawable.checkbox_selected);
			} else {
				tag.checkbox.setBackgroundResource(R.drawable.checkbox_normal);
			}
		} else {
			tag.checkbox.setVisibility(View.INVISIBLE);
		}
		// Rows in the '#' group always show the hotel_checked mark, even when isShowCheck is
		// false.
		if (currentC == '#') {
			tag.checkbox.setVisibility(View.VISIBLE);
			tag.checkbox.setBackgroundResource(R.drawable.hotel_checked);
		}
		view.setTag(tag);
		// Stores the view softly under its position for the next getView of that position.
		map.put(position, new SoftReference<View>(view));
		return view;
	}

	/**
	 * Fills header with a fresh TextView for group character l: '#' gets a located-city or
	 * selected-city label, '1' gets the hot-cities label, '2' the province label, and any other
	 * character is shown as itself on the city_tag colour. headerTop is shown only for the 'A'
	 * group.
	 */
	private void setSection(TextView textViewTop, LinearLayout headerTop,
			LinearLayout header, Character l) {
		// Clears the earlier label, because a cached view may already hold one.
		header.removeAllViews();
		TextView textView = new TextView(mContext);
		headerTop.setBackgroundResource(R.color.city_top);
		textView.setTextColor(getContext().getResources().getColor(
				R.color.home_news_color));
		if (l == '#') {
			// For '#', the label depends on mode: from the city list, any non-null flagcity means
			// a selected city; otherwise quanguo or a non-empty flagcity does.
			if (isfromcitys) {
				if (flagcity == null) {
					textView.setText("当前定位城市");
				} else {
					textView.setText("当前选择城市");
				}
			} else {
				if (quanguo || !StringUtil.isNullOrEmpty(flagcity)) {
					textView.setText("当前选择城市");
				} else {
					textView.setText("当前定位城市");
				}
			}
			textView.setTextColor(Color.WHITE);
			header.setBackgroundResource(R.color.city_top);
		} else if (l == '1') {
			textView.setText("热门");
			textView.setTextColor(Color.WHITE);
			header.setBackgroundResource(R.color.city_top);
		} else if (l == '2') {
			textView.setText("选择省份");
			textView.setTextColor(Color.WHITE);
			header.setBackgroundResource(R.color.city_top);
		} else {
			textView.setText(l.toString());
			header.setBackgroundResource(R.color.city_tag);
		}
		textView.setTextSize(18);
		textView.setPadding(5, 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		header.addView(textView);
		if (l == 'A') {
			textViewTop.setTextSize(18);
			textViewTop.setPadding(5, 0, 0, 0);
			textViewTop.setGravity(Gravity.CENTER_VERTICAL);
			textViewTop.setTextColor(getContext().getResources().getColor(
					R.color.home_news_color));
			headerTop.setVisibility(View.VISIBLE);
		} else {
			headerTop.setVisibility(View.GONE);
		}
	}

	@Override
	public Filter getFilter() {
		// The snapshot is taken only on this first call, so the list must be filled before the
		// filter is first requested.
		if (filter == null) {
			tmpHotelCities = new ArrayList<TeamTravelCity>();
			tmpHotelCities.addAll(mHotelCities);
			filter = new CityFilter();
		}
		return filter;
	}

	public void sortByCharater() {
		// ArrayAdapter.sort reorders the shared list and then notifies the view.
		sort(new CharacterComparator());
	}

	static final class NewsItem {
		LinearLayout header;
		LinearLayout headerTop;
		TextView textView;
		TextView textViewTop;
		ImageView checkbox;

	}

	static final class CharacterComparator implements
			Comparator<TeamTravelCity> {
		/**
		 * Compares only the uppercase first pinyin character, so cities sharing it compare equal
		 * and keep their relative order under the stable sort ArrayAdapter uses.
		 */
		public int compare(TeamTravelCity object1, TeamTravelCity object2) {

			int ret = 0;
			char u1 = object1.getPinYin().toUpperCase().charAt(0);
			char u2 = object2.getPinYin().toUpperCase().charAt(0);
			if (u1 > u2) {
				ret = 1;
			} else if (u1 < u2) {
				ret = -1;
			}
			return ret;
		}
	}

	public class CityFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults newResults = new FilterResults();
			// A null or empty query restores the whole snapshot.
			if (constraint != null && constraint.length() > 0) {
				List<TeamTravelCity> newValues = new ArrayList<TeamTravelCity>();
				for (TeamTravelCity city : tmpHotelCities) {
					String pinyinr = city.getPinYin();
					// Entries whose pinyin is exactly "@", "#" or "1" are marker rows and never
					// match a query.
					if (pinyinr.equals("@") || pinyinr.equals("#")
							|| pinyinr.equals("1")) {

					} else {
						String s = city.getCity();
						// The lowercased query is matched as a substring of the city's cn2py
						// pinyin first and then of the city name, so either spelling can hit.
						String pinyin = HzToPy.cn2py(s);
						String cons = constraint.toString().toLowerCase();
						if (pinyin.contains(cons)) {
							newValues.add(city);
						} else {
							if (s.contains(cons)) {
								newValues.add(city);
							}
						}
					}
				}
				newResults.values = newValues;
				newResults.count = newValues.size();

			} else {
				newResults.values = tmpHotelCities;
				newResults.count = tmpHotelCities.size();
			}

			return newResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence arg0, FilterResults results) {
			// -- 先把适配器的数据全部删除,再把新的数据添加到适配器中
			mHotelCities.clear();
			// Replaces the contents of the shared list in place; for an empty query the snapshot's
			// items are copied in, and the snapshot list itself is not shared.
			mHotelCities.addAll((ArrayList<TeamTravelCity>) results.values);
			if (results.count > 0) {
				notifyDataSetChanged(); // -- 有数据改变，一律刷新
			} else {
				notifyDataSetInvalidated(); // -- 数据失效，一般是没有数据的时候
			}

		}
	}
}
