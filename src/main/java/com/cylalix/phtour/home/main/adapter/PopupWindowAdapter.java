/*
 * Backs the quick-search dropdown: the adapter reads the given SearchBean list directly by
 * position and renders each entry as a single text row showing its name.
 */
package com.cylalix.phtour.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.phtour.home.main.bean.SearchBean;

import java.util.List;

/**
 * 快速搜索下拉列表，每行显示结果名称
 */
public class PopupWindowAdapter extends BaseAdapter {

	private Context context;
	private List<SearchBean> list;

	public PopupWindowAdapter(Context context, List<SearchBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; only new rows are inflated, and the text is reset
		// for every row below.
		if (convertView == null) {
			// The platform layout's root is a TextView, which the cast below relies on.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
