/*
 * Shows a remote list of scenic spots that match a search keyword and an area, and offers a map of
 * them and a friend-message badge. onCreate reads the extras, registers the broadcast receiver,
 * wires the views and calls startLoad. A web load manager then reports back through mListener,
 * which fills the list or shows the empty state. The last successful result is kept in beans,
 * which the map task reads when the map button is pressed. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.cylalix.phtour.home.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsListActivity;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.adapter.ToursItemBeanAdapter;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.ToursItemBeanManager;
import com.cylalix.phtour.utils.MapUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.phtour.views.ViewFlipperLayout;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTourActivity extends BaseCommenActivity implements RefreshableView.RefreshListener, View.OnClickListener {
	private Button go_back_btn, go_ahead_btn1, go_ahead_btn2;
	private String businessType;
	private Context ct;
	private View friends;
	private TextView newnessage_count;
	private View noText, mainView;
	/**
	 * Last list delivered by a successful load. It stays null until the first success, and an
	 * empty or failed reload leaves the previous list in place.
	 */
	public List<ToursItemBean> beans;
	RefreshableView refreshview;
	ViewFlipperLayout loadviewflipper;
	private AutoLoadListView list;
	private String keyword, cityChoose, title;
	/**
	 * Format template with four %s slots, filled in order by the encoded keyword, the business
	 * type, CommonApplication.lasttime and the area id. It always requests page 1 with 20 items.
	 */
	private String url = "/task/scenicZoneInterface!getScenicZoneList.action?from=0&keyword=%s&businessType=%s&lasttime=%s&areaId=%s&orderType=-szoneHits&pagesize=20&currpage=1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_tour_listmain);
		businessType = "热门景点";
		ct = this;
		// The receiver writes to newnessage_count, which initView assigns later. This works
		// because a receiver registered without a handler is called on the main thread, so
		// onReceive cannot run until onCreate has returned.
		registerBoradcastReceiver();
		keyword = getIntent().getStringExtra("keyword");
		cityChoose = getIntent().getStringExtra("cityChoose");
		title = getIntent().getStringExtra("title");
		// Missing extras become empty strings, so String.format inserts nothing rather than the
		// text "null" into the request URL.
		if (keyword == null) {
			keyword = "";
		}
		if (cityChoose == null) {
			cityChoose = "";
		}
		initView();
		startLoad();
	}
 private View.OnClickListener mOnClickListener = new View.OnClickListener() {

	 @Override
	 public void onClick(View v) {
		 Intent intent = new Intent(ct, FriendsListActivity.class);
		 startActivity(intent);
	 }
 };
	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, getClass().getSimpleName());

		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		go_back_btn.setVisibility(View.VISIBLE);
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);
		go_ahead_btn2.setBackgroundResource(R.drawable.title_ditud_selector);
		// The header shows the caller's title, or the search keyword when no title was passed.
		if (StringUtil.isNullOrEmpty(title)) {
			((TextView) findViewById(R.id.educate_txt)).setText(keyword);
		} else {
			((TextView) findViewById(R.id.educate_txt)).setText(title);
		}


		loadviewflipper = (ViewFlipperLayout) findViewById(R.id.loadviewflipper);
		loadviewflipper.loadViewFlipper();
		
		friends = findViewById(R.id.friends);
		friends.setOnClickListener(mOnClickListener);

		newnessage_count = (TextView) findViewById(R.id.newnessage_count);
		noText = findViewById(R.id.noText);
		mainView = findViewById(R.id.mainView);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; ct is this activity.
		ct.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the flipper on resume unless its reshMessage flag is already set.
		if (loadviewflipper != null && loadviewflipper.reshMessage == false) {
				loadviewflipper.loadViewFlipper();
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	/**
	 * Called from onCreate and from every pull-to-refresh. Each call builds a new manager with the
	 * same URL, so a refresh always re-requests the first page.
	 */
	public void startLoad() {
		ToursItemBeanManager manager = new ToursItemBeanManager(ct, "http://203.0.113.10:18080/hljmobiletravel" + String.format(url, ToolHelper.urlToUtf(keyword), "热门景点", CommonApplication.lasttime, cityChoose));
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * onLoadListener
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(ct);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			// The refresh state is closed on errors as well as on success, and the dialog opened
			// in OnStart is dismissed on both paths.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(ct, R.string.error_server);
			shownoText(true);
		}

		@Override
		public void OnPaserComplete(List<ToursItemBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result shows the empty placeholder but does not clear beans.
			if (t == null || t.size() == 0) {
				shownoText(true);
				ToastUtil.showMessage(ct, R.string.connect_nodata);
				return;
			}
			setupView(t);
			shownoText(false);
		}
	};

	/**
	 *显示无数据
	 * 
	 */
	private void shownoText(boolean not) {
		// Switches between the list and the empty placeholder, and changes the background to
		// match.
		if (not) {
			list.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.drawable.main_bg);
		} else {
			noText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.color.mainbg_color);
		}
	}

	/**
	 *显示设置数据
	 * 
	 */
	protected void setupView(List<ToursItemBean> t) {
		// Storing the list here is what gives the map button data to plot.
		beans = t;
		ToursItemBeanAdapter adapter = new ToursItemBeanAdapter(ct, beans, "http://203.0.113.10:18080/hljmobiletravel"
				+ String.format(url, ToolHelper.urlToUtf(keyword), "热门景点", CommonApplication.lasttime, cityChoose), true, 0);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked item is read from the list view's adapter. A tab of 2 opens
			// CardDetailBWGActivity; any other tab opens CardDetailActivity.
			ToursItemBean bean = (ToursItemBean) parent.getAdapter().getItem(position);
			Intent i = new Intent();
			if (bean.getTab()==2){
				i.setClass(ct, CardDetailBWGActivity.class);
			}else{
				i.setClass(ct, CardDetailActivity.class);
			}

			i.putExtra("bean", bean);
			startActivity(i);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			// The dialog is dismissed in onPostExecute on every path, including when there is
			// nothing to plot.
			ToolHelper.showDialog(ct);
			 new MapAsyTask().execute();
			 break;

		}

	}
	 /**
	  * Turns the current beans into map points off the main thread, stores them on the application
	  * object and opens the map screen.
	  */
	 class MapAsyTask extends AsyncTask<Void, Void, List<MPoiItem>> {

		@Override
		protected List<MPoiItem> doInBackground(Void... params) {
			int i = 0;
			List<MPoiItem> poiItems = new ArrayList<MPoiItem>();
			// With no loaded results the task returns null, and onPostExecute only dismisses the
			// dialog.
			if(beans==null || beans.size()==0){
				return null;
			}
			for (ToursItemBean bean : beans) {
				i++;
				if (bean==null){
					continue;
				}
				
				String llg = bean.getLngLat();
				
				// Skips entries that cannot hold a "x,y" pair. For example, ",1" has length 2 and
				// is skipped.
				if (StringUtil.isNullOrEmpty(llg) || !llg.contains(",")||llg.length()<3){
					continue;
				}
				
				
				// Extra parts are ignored: "1,2,3" uses only 1 and 2.
				String ls[] = llg.split(",");
				Double l, n;
				try {
					l = Double.parseDouble(ls[0]);
					n = Double.parseDouble(ls[1]);
				} catch (RuntimeException e) {
					continue;
				}
				
				MPoiItem item = new MPoiItem(bean.getId(),bean.getTab(),1,
						bean.getName(), l,n,"",-1);
				poiItems.add(item);
				
			}
			((CommonApplication)getApplication()).setMPoiItems(poiItems);
			return poiItems ; 
		}

		@Override
		protected void onPostExecute(List<MPoiItem> result) {
			super.onPostExecute(result);
			ToolHelper.dismissDialog();
			if (result==null || result.size()==0){
				return ; 
			}
			new MapUtil().poiMapMain(result,
					SearchTourActivity.this, 0,keyword);
			
			
		}
		
	}
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("FRIEND_NEW_MESSAGE");
		ct.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter only registers this action; the check keeps other actions from changing
			// the badge.
			if (action.equals("FRIEND_NEW_MESSAGE")) {
				int newCount = intent.getIntExtra("NewCount", 0);
				if (newCount == 0) {
					newnessage_count.setVisibility(View.GONE);
				} else {
					newnessage_count.setVisibility(View.VISIBLE);
					// Counts above 99 are shown as "99+", and a count of 0 or a missing extra
					// hides the badge.
					if (newCount > 99) {
						newnessage_count.setText("99+");
					} else {
						newnessage_count.setText(String.valueOf(newCount));
					}
				}
			}

		}
	};
}
