/*
 * List adapter for bus line search results that reads the given BusLineItem list directly and
 * shows each line's name as one text row.
 */
package com.cylalix.phtour.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;

import java.util.List;

/**
 * 公交线路查询结果列表，每行一条线路的名称。
 */
public class BusLineAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BusLineItem> mBusLines;

	public BusLineAdapter(Context context, List<BusLineItem> busLines) {
		mInflater = LayoutInflater.from(context);
		mBusLines = busLines;
	}

	@Override
	public int getCount() {
		return mBusLines.size();
	}

	@Override
	public Object getItem(int position) {
		return mBusLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; recycled rows keep their view and get the text reset
			// below, which works because the platform layout's root is a TextView.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mBusLines.get(position).getBusLineName());
		return convertView;
	}
}
