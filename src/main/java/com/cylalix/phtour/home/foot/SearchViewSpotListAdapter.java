/*
 * List adapter that shows each spot's name and address in the platform's two-line row, reusing
 * recycled row views.
 */
package com.cylalix.phtour.home.foot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 发游记时搜到的景点列表：每行景点名和地址。
 */
public class SearchViewSpotListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ViewSpotBean> mList;

	public SearchViewSpotListAdapter(Context context, List<ViewSpotBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Only replaces the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw. The list must not be null, because getCount calls size on it.
	 */
	public void setData(List<ViewSpotBean> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids change when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ViewSpotBean bean = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getAddress());
		return convertView;
	}
}
