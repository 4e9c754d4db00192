/*
 * Adapts driving route results for an ExpandableListView: each DrivePath is one group with the
 * same fixed title, and every group has exactly one child. The child lists the path's total time
 * and distance, one HTML-formatted entry per DriveStep, and a map button that hands the DrivePath
 * to the registered onclickMapListener. Ids equal positions and are reported stable.
 */
package com.cylalix.phtour.map.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.cylalix.phtour.R;
import com.cylalix.phtour.map.AMapUtil;

import java.util.List;

public class DrivePathExpandAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private boolean[] flags;
	List<DrivePath> results;

	/**
	 * Read at click time rather than when the view is built, so a listener set later still
	 * receives clicks; while it is null, clicks do nothing.
	 */
	public onclickMapListener listener;
	
	public onclickMapListener getOnclickListener() {
		return listener;
	}

	public void setOnclickMapListener(onclickMapListener listener) {
		this.listener = listener;
	}
	
	public DrivePathExpandAdapter(Context context, List<DrivePath> results) {
		inflater = LayoutInflater.from(context);
		flags = new boolean[results.size()];
		this.results = results;
		for (int i = 0; i < flags.length; i++)
			flags[i] = true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new child view is inflated each time, so the step loop always runs on an empty
		// siteview; with a null step list only the summary line appears.
		final DrivePath bean = (DrivePath) getGroup(groupPosition);
		final List<DriveStep> sitelist = bean.getSteps();
		View childview = inflater.inflate(R.layout.mapbackhome_childitem, null);
		ImageButton map = (ImageButton) childview.findViewById(R.id.map_btn);
		TextView text0 = (TextView) childview.findViewById(R.id.text0);
		LinearLayout view = (LinearLayout) childview.findViewById(R.id.siteview);

		text0.setText("时间："+ AMapUtil.getFriendlTime(bean.getDuration()) + "-路程"
				+ AMapUtil.getFriendlyLength((int)bean.getDistance()));
		if (view.getChildCount() == 0 && sitelist != null) {
			for (int i = 0; i < sitelist.size(); i++) {
				view.addView(getItemView(sitelist.get(i), i, childview));

			}
		}
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onclickMap(bean);
				}

			}
		});
		
		return childview;
	}

	private View getItemView(final DriveStep bean, int index, View convertView) {
		View v = inflater.inflate(R.layout.backhome_listitem, null);
		LinearLayout listitem = (LinearLayout) v.findViewById(R.id.listitem);
		TextView name = (TextView) v.findViewById(R.id.name);
		// Builds three lines joined with <br/> and rendered by Html.fromHtml: the number and road
		// joined to the toll road, then the instruction, then the orientation. index + 1 is
		// evaluated before concatenation, so step 0 starts with "1."; a null field is appended as
		// the text null.
		StringBuffer sb=new StringBuffer();
		sb.append(index + 1 + ".").append(bean.getRoad()).append("到").append(bean.getTollRoad()).append("<br/>").append(bean.getInstruction()).append("<br/>").append(bean.getOrientation());
		
		
		name.setText(Html.fromHtml(sb.toString()));

		listitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return v;
	}

	class ChildViewHolder {
		LinearLayout view;
		TextView text0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Exactly one child, the detail panel; getChild returns null because getChildView reads
		// the DrivePath from the group.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return results.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return results.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		DrivePath group = (DrivePath) getGroup(groupPosition);

		// convertView is reused, and both the icon and the background are set in each branch so a
		// recycled row matches its own expanded state.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.backhome_groupitem, null);
		}
		LinearLayout  mainview=(LinearLayout) convertView.findViewById(R.id.mainview);
		TextView description = (TextView) convertView.findViewById(R.id.groupname);
		ImageView icon=(ImageView) convertView.findViewById(R.id.icon);
		if(isExpanded){
			icon.setImageResource(R.drawable.title_ico_arrow_expand);
			mainview.setBackgroundResource(R.color.map_tranee);
			
		}else{
			icon.setImageResource(R.drawable.title_ico_arrow);
			mainview.setBackgroundResource(R.color.map_trane8);
		}
		// Every group gets the same title, while the bus and walk adapters number theirs.
		description.setText("推荐线路");
	
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public interface onclickMapListener {
		public void onclickMap(DrivePath item);

	}
}
