/*
 * Shows search results as a drop-down list under an anchor view and opens the detail screen for
 * the tapped item. showPopWindow builds a new PopupWindow on each call and stores the list in a
 * field that the item click handler reads. gotoActivity converts the chosen SearchBean into the
 * bean type its target screen expects. It chooses the screen from the isline flag and, for view
 * spots, from the tab value.
 */
package com.cylalix.phtour.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.CardDetailActivity;
import com.cylalix.phtour.home.card.CardDetailBWGActivity;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.main.adapter.PopupWindowAdapter;
import com.cylalix.phtour.home.main.bean.SearchBean;
import com.cylalix.phtour.home.news.TourDetailTAbMainActivity;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.utils.StringUtil;

import java.util.List;

public class PopWindowTools {

	private boolean isopen1;
	private PopupWindow popupWindow;

	/**
	 * Replaced on each showPopWindow call; the click handler indexes this field, so it sees the
	 * list most recently given.
	 */
	public List<SearchBean> list;

	/**
	 * A null list does nothing. The window is as wide as the anchor view and as tall as its
	 * content.
	 */
	public void showPopWindow(final Context context, final TextView tv_view,
			List<SearchBean> mlist, View view) {

		if (null != mlist) {
			
			this.list = mlist;
			
			View windowView = LayoutInflater.from(context).inflate(
					R.layout.popwindow, null);
			popupWindow = new PopupWindow(windowView, view.getWidth(),
					LayoutParams.WRAP_CONTENT);
			// A background drawable lets outside touches and the back key dismiss the window,
			// together with the focusable and outside-touchable settings below.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			ListView listView = (ListView) windowView
					.findViewById(R.id.listview);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Opens the detail screen, clears the search text for the next search, then
					// closes the window.
					gotoActivity(list.get(position),context);
					tv_view.setText("");
					popupWindow.dismiss();

				}
			});
			listView.setAdapter(new PopupWindowAdapter(context, list));

			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
						}
					});

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			
			popupWindow.showAsDropDown(view);

		}

	}

	private void gotoActivity(SearchBean searchBean,Context context) {

		if (null == searchBean && null == context) {
			return;
		}
		// View spots (isline false) open a card detail screen: tab 2 selects CardDetailBWGActivity
		// and any other tab selects CardDetailActivity.
		if(!searchBean.isIsline()){
			ToursItemBean bean = new ToursItemBean();
			bean.setAddress(searchBean.getAddress());
			bean.setDistance(searchBean.getDistance());
			bean.setFrom(searchBean.getFrom());
			bean.setIcon(searchBean.getIcon());
			bean.setId(searchBean.getId());
			bean.setLabel(searchBean.getLabel());
			bean.setLngLat(searchBean.getLngLat());
			bean.setName(searchBean.getName());
			bean.setTab(searchBean.getTab());
			Intent i = new Intent();
			if(bean.getTab() == 2){
				i.setClass(context, CardDetailBWGActivity.class);
			}else{
				i.setClass(context, CardDetailActivity.class);
			}
			
			i.putExtra("bean", bean);
			i.putExtra("city", true);
			context.startActivity(i);
		}else{
			ToursLineBean bean = new ToursLineBean();
			
			bean.setAbout(searchBean.getAbout());
			bean.setFrom(searchBean.getFrom());
			bean.setIcon(searchBean.getIcon());
			bean.setId(searchBean.getId());
			bean.setLabel(searchBean.getLabel());
			bean.setName(searchBean.getName());
			bean.setSetOffDays(searchBean.getSetOffDays());
			bean.setVipprice(searchBean.getVipprice());
			// A price that contains "-" or starts with "0", such as "-1" or "0.00", is cleared to
			// an empty string; "1280" is kept.
			if(!StringUtil.isNullOrEmpty(bean.getVipprice())){
				if(bean.getVipprice().contains("-") || bean.getVipprice().startsWith("0"))
				bean.setVipprice("");
			}
			Intent i = new Intent();
			i.setClass(context, TourDetailTAbMainActivity.class);
			i.putExtra("bean", bean);
			// The from value travels both inside the bean and as its own extra.
			i.putExtra("from", bean.getFrom());
			context.startActivity(i);
		}

	}

}
