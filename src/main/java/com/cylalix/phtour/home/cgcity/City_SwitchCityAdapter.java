/*
 * Outer adapter with one row per area in the CitylistResp. Each row shows the area name and a grid
 * whose adapter depends on the area id. Ids above -3 list the area's own entries, -3 lists the
 * saved city's own-province cities, and -4 lists the quick-pick cities. A hidden -3 row is
 * replaced by an invisible empty view. Rendering the last position dismisses the progress dialog
 * shown by CityManagerActivity.
 */
package com.cylalix.phtour.home.cgcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.Area;
import com.cylalix.phtour.entity.City;
import com.cylalix.phtour.entity.CitylistResp;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AutomatchGridView;

import java.util.List;

public class City_SwitchCityAdapter extends BaseAdapter {
	private CitylistResp mCitylistResp;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<City> mRegularyCitylist;
	private boolean mIsDirectCity;
	private List<City> mSelfProvinceCitylist;
	private String mishidenDirectCity;
	private boolean isFirst = true;

	public City_SwitchCityAdapter(Context context, CitylistResp citylistResp, List<City> regularyCitylist, List<City> selfProvinceCitylist, String ishidenDirectCity, boolean isDirectCity) {
		mContext = context;
		mCitylistResp = citylistResp;
		mRegularyCitylist = regularyCitylist;
		mishidenDirectCity = ishidenDirectCity;
		mIsDirectCity = isDirectCity;
		mSelfProvinceCitylist = selfProvinceCitylist;
		mInflater = LayoutInflater.from(mContext);

	}
	
	/**
	 * Only swaps the reference. Call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void setmCitylistResp(CitylistResp mCitylistResp) {
		this.mCitylistResp = mCitylistResp;
	}

	@Override
	public int getCount() {
		// One row per area, and zero when the response or its area list is null.
		return (mCitylistResp != null && mCitylistResp.getArealist() != null) ? mCitylistResp.getArealist().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holder of the row currently being bound, overwritten on every getView call.
	 */
	TextViewPriGridViewHolder mTextViewPriGridViewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= null;
		// The -3 row is hidden in two cases: when the hide flag is "1" and the saved city is a
		// direct city, or when there are no own-province cities. It returns an untagged, GONE
		// plain View, which the tag check below never treats as a reusable row.
		if ((mCitylistResp.getArealist().get(position).getAreaid() == -3 && "1".equals(mishidenDirectCity) && mIsDirectCity)
				|| (mCitylistResp.getArealist().get(position).getAreaid() == -3 && (mSelfProvinceCitylist == null || mSelfProvinceCitylist.size() < 1))) {
			view = new View(mContext);
			view.setVisibility(View.GONE);
			return view;
		}
		if (convertView != null && convertView.getTag() != null) {
			mTextViewPriGridViewHolder = (TextViewPriGridViewHolder) convertView.getTag();
		} else {
			mTextViewPriGridViewHolder = new TextViewPriGridViewHolder();
			convertView = mInflater.inflate(R.layout.citymanager_item, null);
			TextView tv = (TextView) convertView.findViewById(R.id.citymanageritem_titile);
			AutomatchGridView citymanageritem_provinceorcitylist = (AutomatchGridView) convertView.findViewById(R.id.citymanageritem_provinceorcitylist);
			View citymanageritem_line = convertView.findViewById(R.id.citymanageritem_line);
			mTextViewPriGridViewHolder.setPriGridView(citymanageritem_provinceorcitylist);
			mTextViewPriGridViewHolder.setTitle(tv);
			mTextViewPriGridViewHolder.setLineview(citymanageritem_line);
		}

		if (mTextViewPriGridViewHolder != null) {
			mTextViewPriGridViewHolder.getTitle().setText("" + mCitylistResp.getArealist().get(position).getAreaname());
		}

		// The order of tests matters: -4 is not above -3, so it falls through to its own branch.
		// Ids that are neither above -3 nor equal to -3 or -4 get no new grid adapter.
		if (mCitylistResp.getArealist().get(position).getAreaid() > -3) {
			City_SwitchCity_ProvincelistAdapter mCity_SwitchCity_ProvincelistAdapter = new City_SwitchCity_ProvincelistAdapter(mContext, mCitylistResp.getArealist().get(position).getProvincecitylist());
			mTextViewPriGridViewHolder.getPriGridView().setAdapter(mCity_SwitchCity_ProvincelistAdapter);
		} else if (mCitylistResp.getArealist().get(position).getAreaid() == -3) {
			if (mSelfProvinceCitylist != null) {
				City_SwitchCity_ProvincelistAdapter mCity_SelftProvinceCitylistAdapter = new City_SwitchCity_ProvincelistAdapter(mContext, mSelfProvinceCitylist);
				mTextViewPriGridViewHolder.getPriGridView().setAdapter(mCity_SelftProvinceCitylistAdapter);
			}
		} else if (mCitylistResp.getArealist().get(position).getAreaid() == -4) {
			// Built anew on each bind and kept in a field. After updateRegularyData, the next bind
			// therefore uses the new list.
			mRegularyAdapter = new City_SwitchCity_RegularyCityAreaAdapter(mContext, mRegularyCitylist);
			mTextViewPriGridViewHolder.getPriGridView().setAdapter(mRegularyAdapter);
		}

		// Only the final area hides its separator line.
		if (mCitylistResp.getArealist().size() == position + 1) {
			mTextViewPriGridViewHolder.getLineview().setVisibility(View.GONE);
		}

		// getCount() - 1 is the last index; e.g. with 5 areas the dialog is dismissed while
		// binding position 4.
		if (getCount() - 1 == position) {
			ToolHelper.dismissDialog();
		}

		return convertView;
	}

	private City_SwitchCity_RegularyCityAreaAdapter mRegularyAdapter;

	/**
	 * Replaces the quick-pick list and redraws, so the -4 row rebuilds its grid adapter from the
	 * new list.
	 */
	public void updateRegularyData(List<City> regularyCitylist) {
		this.mRegularyCitylist = regularyCitylist;
		notifyDataSetChanged();
	}

}
