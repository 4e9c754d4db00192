/*
 * Builds a full-screen popup holding a grid of PopBean titles and reports the tapped item to a
 * listener set by the caller. initSortPop must run first, since it inflates the layout, creates
 * the PopupWindow and attaches the adapter and click handler. Until then showPop and hidePop do
 * nothing and isShow returns false. showPop hands the anchor's horizontal centre to the grid, then
 * either pins the popup to the top of the window or drops it below the anchor.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.wicity.core.DisplayUtils;

import java.util.List;

public class PopWindowShowLoader {
	
	private PopWindowShowLoader sInstance ;
	private PopupWindow sortPop;
	private PopGridView gridView;
	private PopListeners listeners;

	public void setListeners(PopListeners listeners) {
		this.listeners = listeners;
	}

	public void initSortPop(Context mContext, List<PopBean> listdata) {
		View sortView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_grid_list, null); 
		// The last argument makes the window focusable, so it takes key input such as back while
		// shown.
		sortPop = new PopupWindow(sortView,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true); // 创建一个窗口并将下拉列表内容对其

		gridView = (PopGridView) sortView.findViewById(R.id.gridView1);
		
		// On older Android releases a non-null background is what lets PopupWindow close on
		// outside touches and the back key.
		sortPop.setBackgroundDrawable(new BitmapDrawable()); // 设置显示的背景颜色
		
		// With an empty list no adapter or click handler is attached, so the popup can still open
		// but shows an empty grid.
		if (listdata.size() != 0 && !listdata.isEmpty()) {// 添加菜单

			PopItemAdapter adapter = new PopItemAdapter(mContext, listdata);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item is read back from the grid's adapter, so the position maps to the
					// same PopBean that getView drew.
					PopBean mPopBean = (PopBean) parent.getAdapter().getItem(
							position);
					// Dismissal sits inside this check, so with no listener set a tap neither
					// reports nor closes the popup.
					if (null != listeners) {
						listeners.onClickItem(mPopBean);
						if (null != sortPop && sortPop.isShowing()) {
							sortPop.dismiss();
						}
					}
				}
			});
		}
	}

	public void showPop(View v,boolean istop) {
		if (null != sortPop) {
			int[] location = new int[2]; 
			// 获取该view在窗口中的位置
			v.getLocationInWindow(location); 
			// Example: an anchor at x=100 in window coordinates that is 60 px wide gives a break
			// point of 100 + 30 = 130, its centre.
			gridView.setBreakPoint(location[0]+v.getWidth()/2);
			if(istop){ 
				sortPop.showAtLocation(v, Gravity.TOP, 0, 0);
			}else{
				// The x offset is 0, so the popup's left edge lines up with the anchor, with the y
				// gap taken from DisplayUtils.dipToPixel(8).
				sortPop.showAsDropDown(v, 0, DisplayUtils.dipToPixel(8));
			}
		}
	}
	
	public boolean isShow(){
		return ((null != sortPop)&& sortPop.isShowing());
	}
	
	public void hidePop() {
		if (null != sortPop && sortPop.isShowing()) {
			sortPop.dismiss();
		}

	}

	public class PopItemAdapter extends ArrayAdapter<PopBean> {

		private LayoutInflater mInflater;
		private Context context;

		public PopItemAdapter(Context context, List<PopBean> lsit) {
			super(context, 0, lsit);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * A new pop_item view and HolderView are made only when convertView is null; otherwise the
		 * holder kept in the tag is reused, and the title is set from getZwmc each time.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			PopBean bean = getItem(position);

			HolderView holderView;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.pop_item, null);
				holderView = new HolderView();

				holderView.title = (TextView) convertView
						.findViewById(R.id.title);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			holderView.title.setText(bean.getZwmc());
			return convertView;
		}

		class HolderView {
			TextView title;
		}
	}

	public interface PopListeners {
		public void onClickItem(PopBean mPopBean);
	}
}
