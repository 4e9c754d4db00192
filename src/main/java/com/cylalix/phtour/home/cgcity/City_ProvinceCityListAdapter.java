/*
 * Adapter that lists city names, one text row per City in the given list, using a holder stored in
 * the view tag for recycling.
 */
package com.cylalix.phtour.home.cgcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.City;

import java.util.List;

public class City_ProvinceCityListAdapter extends BaseAdapter {
	private List<City> mCitylist;
	private Context mContext;
	private LayoutInflater mInflater;
	public City_ProvinceCityListAdapter(Context context, List<City> citylist){
		mCitylist = citylist;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		 
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mCitylist==null?0:mCitylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0, so click handlers must index mCitylist
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the holder of the row currently being bound and is overwritten on every getView call.
	 */
	SwitchCityItemHolder mTextViewHolder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it carries a holder tag; otherwise a fresh row is
		// inflated.
		if(convertView!=null  && convertView.getTag() != null){
			mTextViewHolder = (SwitchCityItemHolder) convertView.getTag();
		}else{
			mTextViewHolder = new SwitchCityItemHolder();
			convertView = mInflater.inflate(R.layout.city, null);
			TextView tv=(TextView)convertView.findViewById(R.id.city_tv);
			mTextViewHolder.setTv(tv);
		}
		if(mTextViewHolder!=null){
			// Prefixing "" turns a null name into the text "null" instead of throwing.
			mTextViewHolder.getTv().setText(""+mCitylist.get(position).getCityname());
		}
		return convertView;
	}

}
