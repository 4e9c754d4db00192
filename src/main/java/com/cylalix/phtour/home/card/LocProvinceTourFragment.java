/*
 * Shows a pull-to-refresh list of scenic spots for the current province, plus a badge counting new
 * friend messages. onActivityCreated binds the views, registers the message receiver and starts
 * the first load, and onRefresh reloads. startLoad fills the query from CommonApplication.province
 * and lasttime and hands it to a ToursItemBeanManager, whose callbacks in mListener toggle the
 * progress dialog, end the refresh and pass the result to setupView or switch to the empty state.
 * Tapping a row opens one of two detail screens chosen by the bean's tab. The receiver is
 * registered on the cached activity context ct and removed in onDestroy, so ct must be set before
 * either call.
 */
package com.cylalix.phtour.home.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsListActivity;
import com.cylalix.phtour.home.card.adapter.ToursItemBeanAdapter;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.ToursItemBeanManager;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.phtour.views.ViewFlipperLayout;

import java.util.ArrayList;
import java.util.List;

public class LocProvinceTourFragment extends Fragment implements RefreshableView.RefreshListener {

	private View friends;
	private AutoLoadListView list;
	public List<ToursItemBean> beans;
	RefreshableView refreshview;
	/**
	 * The three %s slots take, in order, the province id, the business type and lasttime; page
	 * size 20 and page 1 are fixed, so every load replaces the list with the first page.
	 */
	private String url ="/task/scenicZoneInterface!getScenicZoneList.action?areaId=%s&orderType=-szoneHits&businessType=%s&lasttime=%s&pagesize=20&currpage=1";
	private View mainView;
	private TextView newnessage_count;
	ViewFlipperLayout loadviewflipper;
	private View noText;
	private Context ct;
	
	public void setPChangeTitleListener(PChangeTitleListener changeTitleListener) {
		this.changeTitleListener = changeTitleListener;
	}
	PChangeTitleListener changeTitleListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params of citytour_list are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.citytour_list,null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ct stays null until here, yet the callbacks, the click listeners and both receiver calls
		// depend on it.
		ct = getActivity();
		initView(getView());
		registerBoradcastReceiver();
        // Loading comes after initView because the load callbacks touch refreshview, list and
        // noText.
        startLoad();
	}

	private void initView(View view) {
		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) view.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
	    refreshview.setRefreshListener(this,getClass().getSimpleName());
		friends = view.findViewById(R.id.friends);
		friends.setOnClickListener(mOnClickListener);
		newnessage_count =(TextView) view.findViewById(R.id.newnessage_count);
		loadviewflipper = (ViewFlipperLayout) view.findViewById(R.id.loadviewflipper);
		loadviewflipper.loadViewFlipper();
		noText = view.findViewById(R.id.noText);
		mainView = view.findViewById(R.id.mainView);
	}

	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loadviewflipper!=null && !loadviewflipper.reshMessage) {
			loadviewflipper.loadViewFlipper();
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ct,FriendsListActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public void onRefresh(RefreshableView view) {
		// The title listener is optional and is notified before the reload starts.
		if(changeTitleListener!=null){
			changeTitleListener.changeTitle();
		}
		startLoad();
	}
	public  void startLoad() {
		String url2 = "http://203.0.113.10:18080/hljmobiletravel"+this.url;
		 // For example, province 23 and lasttime 0 give areaId=23 and lasttime=0 in the query,
		 // with the fixed business-type text in between.
		 url2 = String.format(url2, CommonApplication.province,"热门景点",CommonApplication.lasttime);
		 // A new manager is made per call, so overlapping refreshes all report to the same
		 // mListener.
		 ToursItemBeanManager manager = new ToursItemBeanManager(ct, url2);
			manager.setManagerListener(mListener);
			manager.startManager();
	}
	AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>>() {

		@Override
		public void OnError(String errMsg) {
			
			// The error path stops the refresh indicator, hides the dialog, shows a toast and
			// swaps in the empty view; the old adapter stays but is hidden.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(ct, R.string.error_server);
			shownoText(true);
		}

		@Override
		public void OnStart() {
			ToolHelper.showDialog(ct);
		}
		@Override
		public void OnPaserComplete(List<ToursItemBean> beans) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result goes through setupView with an empty list, which shows the
			// empty view, and a no-data toast follows.
			if (beans == null || beans.size() == 0) {
				setupView(new ArrayList<ToursItemBean>());
				ToastUtil.showMessage(ct, R.string.connect_nodata);
			}else{
				setupView(beans);
			}
		}
		@Override
		public void OnCancel() {
			
		}

	};
	
	private void shownoText(boolean not){
		if(not){
			list.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.drawable.main_bg);
		}else{
			noText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.color.mainbg_color);
		}
		
	}

	protected void setupView(List<ToursItemBean> beans2) {
		// Results can arrive after the fragment has detached; with no activity they are dropped.
		if(getActivity()==null){
			return;
		}
		if(beans2==null || beans2.size()==0){
			shownoText(true);
			return;
		}
            shownoText(false);
			// beans keeps the last non-empty result; empty loads return before this line and leave
			// it unchanged.
			beans = beans2;
			// The adapter's URL is rebuilt from the current province and lasttime, so it can
			// differ from the one startLoad fetched if those changed in between.
			ToursItemBeanAdapter adapter = new ToursItemBeanAdapter(ct,
					beans,"http://203.0.113.10:18080/hljmobiletravel"+String.format(url, CommonApplication.province,"热门景点",CommonApplication.lasttime),true,0);
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			list.setOnItemClickListener(mItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ToursItemBean bean = (ToursItemBean) parent.getAdapter().getItem(
					position);
			Intent intent = new Intent();
			// Tab 2 opens CardDetailBWGActivity and every other value opens CardDetailActivity;
			// the bean travels as the "bean" extra.
			if (bean.getTab()==2) {
				intent.setClass(ct, CardDetailBWGActivity.class);
			} else {
				intent.setClass(ct, CardDetailActivity.class);
			}
			intent.putExtra("bean", bean);
			startActivity(intent);
		}
	};
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // A missing or zero count hides the badge, and anything over 99 is capped: 150 shows
	        // "99+", 7 shows "7".
	        if (intent.getAction().equals("FRIEND_NEW_MESSAGE")) {
			  int newCount = intent.getIntExtra("NewCount", 0);
			  if (newCount == 0) {
					newnessage_count.setVisibility(View.GONE);
				} else {
					newnessage_count.setVisibility(View.VISIBLE);
					if (newCount > 99) {
						newnessage_count.setText("99+");
					} else {
						newnessage_count.setText(newCount + "");
					}
				}
	        }
	    }
	};
	
	public void registerBoradcastReceiver() {
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("FRIEND_NEW_MESSAGE");
	    ct.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onActivityCreated on the same context.
		ct.unregisterReceiver(mBroadcastReceiver);
	}
	public interface PChangeTitleListener{
		void changeTitle();
	}
	
}
