/*
 * Adapts a list of TeamTravelCity rows for a shop list. Rows are grouped under headers keyed by
 * the upper-cased first character of each row's pinyin, and can show check marks and be filtered
 * by text. getView decides on a header by comparing a row's initial with the previous row's, so
 * the list should be ordered by sortByCharater first; setSection then builds the header label.
 * getFilter copies the backing list once, and CityFilter matches against that copy and refills the
 * list that ArrayAdapter displays.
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

/**
 * 商家列表ListView的适配器，按首字母分组并支持过滤
 * 
 */
public class TeamTravelShopAdapter extends ArrayAdapter<TeamTravelCity>
		implements SectionIndexer, Filterable {
	private Context mContext;
	/**
	 * This is the list instance handed to ArrayAdapter, so the filter refilling it and
	 * getPositionForSection scanning it both act on what is displayed.
	 */
	private List<TeamTravelCity> mHotelCities;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * 定义过滤实体类
	 */
	private Filter filter;
	
	/**
	 * 存放过滤前的城市列表
	 */
	private List<TeamTravelCity> tmpHotelCities;
	
	/**
	 * 为true时隐藏组头
	 */
	private boolean reCall;
	
	/**
	 * Read by setSection: outside the city screen, the '#' header says 当前定位城市 only when this is
	 * false and flagcity is null or empty.
	 */
	boolean quanguo;
	boolean isShowCheck = true;
	String flagcity;//当前选中城市
	boolean isfromcitys;
	
	/**
	 * Applied in getView to each row as it is drawn, so rows that are never bound keep their old
	 * checked flag; it stays in effect until set back to 0.
	 */
	int isquanguo ;//是否点击全国或取消全国（0代表未点击全国，1代表点击了全国，2代表取消全国）
	public int getIsquanguo() {
		return isquanguo;
	}

	public void setIsquanguo(int isquanguo) {
		this.isquanguo = isquanguo;
	}


	/**
	 * 按位置缓存已创建的View
	 */
	private WeakHashMap<Integer,SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	

	/**
	 * @param context
	 * @param contacts
	 */
	public TeamTravelShopAdapter(Context context,
			List<TeamTravelCity> contacts) {
		// Resource id 0 is passed because getView inflates shoptravel_citylist_item itself.
		super(context, 0, contacts);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mHotelCities = contacts;
	}
	public TeamTravelShopAdapter(Context context,
			List<TeamTravelCity> contacts,boolean iscx) {
		super(context, 0, contacts);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mHotelCities = contacts;
		this.isShowCheck = iscx;
	}

	public TeamTravelShopAdapter(Context context,
			List<TeamTravelCity> contacts,boolean ischecked,String cityName,boolean isQuanguo) {
		super(context, 0, contacts);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mHotelCities = contacts;
		this.isShowCheck = ischecked;
		this.flagcity = cityName;
		this.quanguo = isQuanguo;//判断切换到全国选项
	}
	
	/**
	 * 
	 * @param context
	 * @param contacts
	 * @param ischecked
	 * @param isfromcitys 从citys界面传过来
	 * @param flag
	 */
	public TeamTravelShopAdapter(Context context,
			List<TeamTravelCity> contacts,boolean ischecked,boolean isfromcitys,String flag) {
		super(context, 0, contacts);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mHotelCities = contacts;
		this.isShowCheck = ischecked;
		this.isfromcitys = isfromcitys;
		this.flagcity = flag;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * 设置是否隐藏组头
	 * @param reCall
	 */
	public void setReCall(boolean reCall){
		this.reCall = reCall;
	}
	public boolean getReCall(){
		return reCall;
	}

	/**
	 * Get the position for section
	 */
	@Override
	public int getPositionForSection(int section) {
		// '#' always maps to row 0. Any other section scans for the first row with that initial.
		// For example, rows with pinyin "#", "1x", "beijing" and section 'B' give 2. The result is
		// -1 when nothing matches.
		if(section == ((int)('#'))){
			return 0;
		}
		for (int i = 0 ; i < mHotelCities.size(); i++) {
			TeamTravelCity hotelCity = mHotelCities.get(i);
			String hotelCityName = hotelCity.getPinYin();
			char firstChar = hotelCityName.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Get the section for position
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * Get View for every item in listview
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		NewsItem newsItem = null;
		// Views come from the per-position soft-reference cache instead of convertView; a cleared
		// reference or an unseen position causes a new inflate.
		SoftReference<View> ref = map.get(position);
		if(ref == null){
			view = null;
		}
		else{
			view = ref.get();
		}
		if (null != view) {
			if(view.getTag() != null){
				newsItem = (NewsItem) view.getTag();
			}
			else{
				newsItem = new NewsItem();
			}
		}
		else {
			view = mLayoutInflater.inflate(
					R.layout.shoptravel_citylist_item, null);
			
			newsItem = new NewsItem();
		}
		// Children are found again on every bind, because a cached view with no tag gets a fresh,
		// empty holder.
		newsItem.header = (LinearLayout) view.findViewById(R.id.section);
		newsItem.headerTop = (LinearLayout) view.findViewById(R.id.sectionTop);
		newsItem.textView = (TextView) view.findViewById(R.id.textView);
		newsItem.textViewTop = (TextView) view.findViewById(R.id.textViewTop);
		newsItem.checkbox = (ImageView) view.findViewById(R.id.checkbox);

		TeamTravelCity hotelCity = getItem(position);
		String label = hotelCity.getCity();
		
		// This sets the flag on the model item, so the state is kept independently of the cached
		// view.
		if(isquanguo != 0){
			if(isquanguo == 1){//全国选中
				hotelCity.setChecked(true);
			}else if(isquanguo == 2){//全国选中取消
				hotelCity.setChecked(false);
			}
		}

		// The initial is computed as in CharacterComparator, so pinyin must be non-empty for
		// charAt(0).
		char firstChar = hotelCity.getPinYin().toUpperCase().charAt(0);
		char preFirstChar ;
		// When reCall is set, both headers start hidden; a later setSection call only changes
		// headerTop, so header stays hidden.
		if (reCall) {
			newsItem.header.setVisibility(View.GONE);
			newsItem.headerTop.setVisibility(View.GONE);
		}
		else {
			newsItem.header.setVisibility(View.VISIBLE);
		}
		// Row 0 is compared with a "1" sentinel, so a first row whose initial is '1' gets no
		// header, while any other first row does. Later rows get a header only when their initial
		// differs from the row above.
		if(position == 0){
			TeamTravelCity hotelCity0 = new TeamTravelCity();
			hotelCity0.setPinYin("1");
			preFirstChar = hotelCity0.getPinYin().toUpperCase().charAt(0);
		}else{
			TeamTravelCity hotelCity0 = (TeamTravelCity) getItem(position - 1);
			preFirstChar = hotelCity0.getPinYin().toUpperCase().charAt(0);
		}

		if (firstChar != preFirstChar) {
			setSection(newsItem.textViewTop,newsItem.headerTop,newsItem.header, firstChar);
		}
		else {
			newsItem.header.setVisibility(View.GONE);
			newsItem.headerTop.setVisibility(View.GONE);
		}
		newsItem.textView.setText(label);
		newsItem.textView.setTextSize(20.0f);
		
		if(isShowCheck){
			newsItem.checkbox.setVisibility(View.VISIBLE);
			if(hotelCity.isChecked){
				newsItem.checkbox.setBackgroundResource(R.drawable.checkbox_selected);
			}else{
				newsItem.checkbox.setBackgroundResource(R.drawable.checkbox_normal);
			}
		}else{
			newsItem.checkbox.setVisibility(View.INVISIBLE);
		}
		// '#' rows always show the hotel_checked image, even when isShowCheck hid the check mark
		// above.
		if(firstChar == '#'){
			newsItem.checkbox.setVisibility(View.VISIBLE);
			newsItem.checkbox.setBackgroundResource(R.drawable.hotel_checked);
		}
		// Tagging and caching under this position lets the next bind for the same position skip
		// inflation.
		view.setTag(newsItem);
		map.put(position, new SoftReference<View>(view));
		return view;
	}

	/**
	 * Draw the section for the tag
	 * 
	 * @param textViewTop
	 * @param headerTop
	 * @param header
	 * @param label
	 */
	private void setSection(TextView textViewTop, LinearLayout headerTop,LinearLayout header, Character label) {
		// Remove things from the header first
		header.removeAllViews();
		// A new label is built on each call; the preceding removeAllViews keeps a reused header to
		// a single label.
		TextView text = new TextView(mContext);
		headerTop.setBackgroundResource(R.color.city_top);
		text.setTextColor(getContext().getResources().getColor(R.color.home_news_color));
		// From the city screen, a null flagcity gives 当前定位城市 and any other value gives 当前选择商家.
		// Elsewhere, 当前定位城市 appears only when quanguo is false and flagcity is null or empty.
		if (label == '#') {// 当前选择商家
			if(isfromcitys){
				if(flagcity==null){
					text.setText("当前定位城市");
				}else{
					text.setText("当前选择商家");
				}
			}else{
				if(!quanguo && StringUtil.isNullOrEmpty(flagcity)){
					text.setText("当前定位城市");
				}else{
					text.setText("当前选择商家");
				}
			}
			text.setTextColor(Color.WHITE);
			header.setBackgroundResource(R.color.city_top);
		} else if (label == '1') {// 热门
			text.setText("热门");
			text.setTextColor(Color.WHITE);
			header.setBackgroundResource(R.color.city_top);
		}else if (label == '2') {// 选择省份
			text.setText("选择省份");
			text.setTextColor(Color.WHITE);
			header.setBackgroundResource(R.color.city_top);
		} else {
			text.setText(label.toString());
			header.setBackgroundResource(R.color.city_tag);
		}
		text.setTextSize(18.0f);
		text.setPadding(5, 0, 0, 0);
		text.setGravity(Gravity.CENTER_VERTICAL);
		header.addView(text);
		// headerTop becomes visible only for the 'A' header; every other header hides it.
		if (label == 'A') {
			textViewTop.setTextSize(18.0f);
			textViewTop.setPadding(5, 0, 0, 0);
			textViewTop.setGravity(Gravity.CENTER_VERTICAL);
			textViewTop.setTextColor(getContext().getResources().getColor(R.color.home_news_color));
			headerTop.setVisibility(View.VISIBLE);
		}else{
			headerTop.setVisibility(View.GONE);
		}
	}
	/**
	 * Holds the row's child views and is stored as the row view's tag.
	 */
	static final class NewsItem {
		LinearLayout header;
		LinearLayout headerTop;
		ImageView checkbox;
		TextView textViewTop;
		TextView textView;
	}
	
	/**
	 * 通过拼音或名称进行过滤
	 * 
	 * @see android.widget.Filterable#getFilter()
	 */
	public Filter getFilter(){
		// The copy is taken once, so items added to the backing list after the first call are
		// never searched by the filter.
		if(filter==null){
			tmpHotelCities = new ArrayList<TeamTravelCity>();
			tmpHotelCities.addAll(mHotelCities);
			filter = new CityFilter();
		}
		return filter;
	}
	
	/**
	 * 定义内部类，用于过滤
	 * @ClassName: CityFilter
	 */
	public class CityFilter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Null or empty text gives back the whole copy.
			if(constraint!=null && constraint.length()>0){
				List<TeamTravelCity> values = new ArrayList<TeamTravelCity>();
				for(TeamTravelCity city:tmpHotelCities){
					String pinyinr = city.getPinYin();
					// Rows with pinyin exactly "@", "#" or "1" are skipped for any non-empty
					// query.
					if(pinyinr.equals("@") || pinyinr.equals("#") || pinyinr.equals("1"))
						continue;
					String s = city.getCity();
					// The lower-cased query is tested against the pinyin of the name first, then
					// against the name itself, and the row is added once if either contains it.
					String pinyin = HzToPy.cn2py(s);
					String cons = constraint.toString().toLowerCase();
					if(pinyin.contains(cons)){
						values.add(city);
					}else if(s.contains(cons)){
						values.add(city);
					}
				}
				results.values = values;
				results.count = values.size();
			}else{
				results.values = tmpHotelCities;
				results.count = tmpHotelCities.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// mHotelCities is the list given to ArrayAdapter and is refilled in place. With zero
			// matches the list is emptied and the view is invalidated.
			mHotelCities.clear();
			mHotelCities.addAll((ArrayList<TeamTravelCity>)results.values);
			if(results.count>0){
				notifyDataSetChanged();
			}else{
				notifyDataSetInvalidated();
			}
		}
		
	}
	
	/**
	 * 对数据源重新排序
	 */
	public void sortByCharater(){
		// ArrayAdapter.sort reorders the backing list and notifies the view.
		sort(new CharacterComparator());
	}
	
	/**
	 * 内部类，用于根据首字母排序
	 * @ClassName: CharacterComparator
	 */
	static final class CharacterComparator implements Comparator<TeamTravelCity>{

		@Override
		public int compare(TeamTravelCity lhs, TeamTravelCity rhs) {
			// Ordering uses just the first upper-cased character. For example, '#' (35) comes
			// before '1' (49), which comes before 'A' (65), and rows with equal initials compare
			// as 0.
			char ca = lhs.getPinYin().toUpperCase().charAt(0);
			char cb = rhs.getPinYin().toUpperCase().charAt(0);
			return ca>cb?1:ca<cb?-1:0;
		}
	}
}
