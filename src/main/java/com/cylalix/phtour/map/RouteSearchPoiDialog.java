/*
 * Dialog that lists POI titles and hands the chosen PoiItem to an optional listener.
 */
package com.cylalix.phtour.map;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 起点、终点有多个同名地点时让用户挑一个：列出地点名称，点中后关闭并通知 OnListItemClick。
 */
public class RouteSearchPoiDialog extends Dialog {

	public interface OnListItemClick {
		void onListItemClick(RouteSearchPoiDialog dialog, PoiItem item);
	}

	private OnListItemClick mListener;

	public RouteSearchPoiDialog(Context context, final List<PoiItem> pois) {
		super(context);
		// Titles are collected in list order, so a clicked row position indexes straight back into
		// pois.
		List<String> names = new ArrayList<String>();
		for (PoiItem poi : pois) {
			names.add(poi.getTitle());
		}
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first closes the dialog even when no listener is set or the listener
				// throws.
				dismiss();
				if (mListener != null) {
					mListener.onListItemClick(RouteSearchPoiDialog.this, pois.get(position));
				}
			}
		});
		setContentView(listView);
	}

	/**
	 * May be called after construction, because the listener is read only at click time.
	 */
	public void setOnListClickListener(OnListItemClick listener) {
		mListener = listener;
	}
}
