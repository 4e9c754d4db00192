/*
 * Shows a list of hotels for CommonApplication.city and lets the user narrow it by stay dates, by
 * price, keyword and star filters, by sort order and by search radius. onCreate, pull-to-refresh,
 * a filter reply and a popup pick all call loadData. loadData builds a request URL from the
 * current field values and hands it to a HotelListManager. The manager's listener passes the
 * parsed list to setup, which fills the list view and rebuilds the map markers. The sort and
 * distance buttons share one PopWindowShowLoader; its entries and click handler are rebuilt before
 * each toggle, and is_nearby decides which field a pick updates.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.bean.HotelListItem;
import com.cylalix.phtour.home.card.manager.HotelListManager;
import com.cylalix.phtour.home.news.adapter.HotelListAdapter;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.MapUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class HotelNearbyActivity extends BaseCommenActivity implements
		View.OnClickListener,RefreshableView.RefreshListener {

	private AutoLoadListView listView;
	private Button liveTime, hotelType, hotelSort, nearby;
	private PopWindowShowLoader mSort;

	private String start_time = null, end_time = null;
	private String type = null, sort = null;
	/**
	 * Search radius sent as juli. It starts at "4000" and is replaced by the picked distance
	 * bean's id, or by an empty string when that id is null.
	 */
	private String juli = "4000";
	private String hotelPrice = null, hotelHot = null, hotelStar = null;
	/**
	 * Map markers built by the latest setup. Only hotels whose coordinates parse are included, so
	 * this list may be shorter than the list shown.
	 */
	List<MPoiItem> items = new ArrayList<MPoiItem>();
	/**
	 * URL of the most recent request, set by getUrl and handed to the list adapter in setup.
	 */
	String url = null;
	/**
	 * Set by the sort and distance buttons just before windowshow. The popup click handler reads
	 * it when an item is picked to choose between updating juli and updating sort.
	 */
	boolean is_nearby = false;
	RefreshableView refreshview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hotel_nearby_list);
		initUI();

		// Default stay dates. They go to the date chooser and the detail screen but never become
		// part of the list URL.
		start_time = HotelListActivity.getDateLevel(1);
		end_time = HotelListActivity.getDateLevel(2);
		title.setText("附近酒店");
		loadData();
	}

	/**
	 * A new manager is made for each load, using a URL built from the filter fields as they are at
	 * this moment. Results arrive through onWebLoadListener.
	 */
	private void loadData() {
		HotelListManager manager = new HotelListManager(this, getUrl());
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}

	/**
	 * Filters that are null or set to the "no limit" label are left out of the query. Example:
	 * price "200", star null and sort "2" give ...city=<encoded city>&price=200&orderby=2,
	 * followed by the location and paging parts.
	 */
	private String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10:18080/hljmobiletravel/task/hotel!getHotelListFromZhunaer.action?");
		sb.append("city=").append(ToolHelper.urlToUtf(CommonApplication.city));
		if (hotelPrice != null && !hotelPrice.equals("不限")) {
			sb.append("&price=").append(hotelPrice);
		}
		if (hotelStar != null && !hotelStar.equals("不限")) {
			sb.append("&grade=").append(hotelStar);
		}
		if (hotelHot != null && !hotelHot.equals("不限")) {
			// City and keyword go through ToolHelper.urlToUtf. Price and grade are appended as
			// they are.
			sb.append("&keyword=").append(ToolHelper.urlToUtf(hotelHot));
		}
		if (sort != null) {
			sb.append("&orderby=").append(sort);
		}
		// Distance and coordinates are sent only when both stored coordinates are non-zero. An
		// empty juli still passes the null check and is sent with an empty value.
		if (juli != null && CommonApplication.currentLatitude != 0
				&& CommonApplication.currentLongitude != 0) {
			sb.append("&juli=").append(juli);
			sb.append("&lng=").append(CommonApplication.currentLatitude);
			sb.append("&lat=").append(CommonApplication.currentLongitude);
		}
		// Every request asks for page 1 with 20 rows, and setup swaps in a new adapter, so a
		// reload replaces the list rather than adding to it.
		sb.append("&pagesize=20").append("&currpage=1");
		url = sb.toString();
		return url;
	}

	TextView title;
	private void initUI() {
		listView = (AutoLoadListView) findViewById(R.id.hotel_main_listView);
		refreshview = (RefreshableView) findViewById(R.id.hotel_refreshView);
		liveTime = (Button) findViewById(R.id.where_time);
		hotelType = (Button) findViewById(R.id.where_hotel_type);
		hotelSort = (Button) findViewById(R.id.where_default_sort);
		nearby = (Button) findViewById(R.id.where_nearby);
		title = (TextView) findViewById(R.id.hotel_title);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, getClass().getSimpleName());
		hotelSort.setOnClickListener(this);
		nearby.setOnClickListener(this);
		findViewById(R.id.goto_back).setOnClickListener(this);
		findViewById(R.id.goto_search).setOnClickListener(this);
		findViewById(R.id.goto_map).setOnClickListener(this);
		hotelType.setOnClickListener(this);
		liveTime.setOnClickListener(this);
		initPopupWindow();
	}

	private void initPopupWindow() {
		mSort = new PopWindowShowLoader();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_back:
			finish();
			break;
		case R.id.goto_search:
			ToastUtil.showMessage(this, "正在开发中....");
			break;
		case R.id.goto_map:
			initMap();
			break;
		case R.id.where_time:
			chooseTime();
			break;
		case R.id.where_hotel_type:
			chooseType();
			break;
		case R.id.where_default_sort:
			// is_nearby must be set before windowshow, which uses it to choose between the sort
			// entries and the distance entries.
			is_nearby = false;
			windowshow();
			// One popup serves both buttons, so a click toggles it: it hides the popup if open,
			// otherwise shows it at the clicked button.
			if (mSort.isShow()) {
				mSort.hidePop();
			} else {
				mSort.showPop(v, false);
			}
			break;
		case R.id.where_nearby:
			is_nearby = true;
			windowshow();
			if (mSort.isShow()) {
				mSort.hidePop();
			} else {
				mSort.showPop(v, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the current markers on the application object, then opens the map with them. The
	 * markers reflect the last loaded list.
	 */
	private void initMap() {
		if (items != null) {
			MapUtil map = new MapUtil();
			((CommonApplication) getApplication()).setMPoiItems(items);
			map.poiMapMain(items, this, 0);
		}
	}

	private void chooseTime() {
		Intent inte = new Intent(this, HotelChooseTimeActivity.class);
		inte.putExtra("HOTEL_START_TIME", start_time);
		inte.putExtra("HOTEL_END_TIME", end_time);
		// Request code 103 marks the date picker's reply in onActivityResult, and 102 marks the
		// filter screen's reply.
		startActivityForResult(inte, 103);
	}

	private void chooseType() {
		Intent choose = new Intent(this, ChooseHotelTypeActivity.class);
		choose.putExtra("HOTEL_PRICE", hotelPrice);
		choose.putExtra("HOTEL_HOT", hotelHot);
		choose.putExtra("HOTEL_STAR", hotelStar);
		startActivityForResult(choose, 102);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 is handled. Any other code leaves every field unchanged.
		if (resultCode == 0) {
			if (requestCode == 102) {
				if (data != null) {
					hotelPrice = data.getStringExtra("HOTEL_PRICE");
					hotelHot = data.getStringExtra("HOTEL_HOT");
					hotelStar = data.getStringExtra("HOTEL_STAR");
					// New price, keyword and star values take effect through a full reload.
					loadData();
				}
			} else if (requestCode == 103) {
				if (data != null) {
					start_time = data.getStringExtra("HOTEL_START_TIME");
					end_time = data.getStringExtra("HOTEL_END_TIME");
					// A date change only relabels the button. The list is not reloaded, because
					// the dates are not in the URL.
					liveTime.setText(HotelListActivity.showDate(start_time)
							+ "-" + HotelListActivity.showDate(end_time));
				}
			}
		}
	}

	/**
	 * Opens the detail screen for the tapped hotel, passing the current stay dates along with the
	 * hotel's id and its source value.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HotelListItem item = (HotelListItem) parent.getAdapter().getItem(
					position);
			Intent inte = new Intent(HotelNearbyActivity.this,
					HotelDetailsActivity.class);
			inte.putExtra("HOTEL_ARRIVE", start_time);
			inte.putExtra("HOTEL_LEAVE", end_time);
			inte.putExtra("HOTEL_ID", item.getId());
			inte.putExtra("from", item.getForm());
			startActivity(inte);
		}
	};

	/**
	 * Both OnPaserComplete and OnError dismiss the progress dialog and end the
	 * pull-to-refresh.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<HotelListItem>> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<List<HotelListItem>>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			refreshview.finishRefresh();
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnPaserComplete(List<HotelListItem> hotelList) {
			dismissDialog();
			refreshview.finishRefresh();
			setup(hotelList);
		}
	};

	/**
	 * A null result is treated as an empty list and shows a toast. The coordinate strings go
	 * through Double.valueOf; a hotel with a null or non-numeric value gets no map marker. The
	 * price label is "￥" plus the value, e.g. "￥198".
	 */
	protected void setup(List<HotelListItem> hotelList) {
		if (hotelList == null) {
			hotelList = new ArrayList<HotelListItem>();
			items = new ArrayList<MPoiItem>();
			ToastUtil.showMessage(this, "没有发现对应信息");
		}

		// items is rebuilt from scratch on every result, so markers from an earlier search do not
		// linger.
		items = new ArrayList<MPoiItem>();
		for (int i = 0; i < hotelList.size(); i++) {
			if (hotelList.get(i).getBaidu_lat() == null
					|| hotelList.get(i).getBaidu_lng() == null) {
				continue;
			}
			try {
				MPoiItem item1 = new MPoiItem(hotelList.get(i).getId(), 0,
						7, hotelList.get(i).getHotelName(),
						Double.valueOf(hotelList.get(i).getBaidu_lat()),
						Double.valueOf(hotelList.get(i).getBaidu_lng()), "￥"
								+ hotelList.get(i).getMinJiaGe(), hotelList.get(i)
								.getForm());
				items.add(item1);
			} catch (NumberFormatException e) {
				// No map marker for a hotel whose coordinates cannot be read.
			}
		}
		// A new adapter replaces the old one each time, and it receives the request URL together
		// with the list.
		HotelListAdapter adapter = new HotelListAdapter(this, hotelList, url,
				false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	private List<PopBean> getPopBeansDays() {
		List<PopBean> popBeansDays = new ArrayList<PopBean>();
		PopBean b0 = new PopBean("0", "", "", "", "", "推荐排序");
		PopBean b2 = new PopBean("2", "", "", "", "", "价格低→高");
		PopBean b3 = new PopBean("3", "", "", "", "", "星级低→高");
		popBeansDays.add(b0);
		popBeansDays.add(b2);
		popBeansDays.add(b3);
		return popBeansDays;
	}

	/**
	 * Fills the shared popup with sort or distance entries according to is_nearby and attaches a
	 * fresh click handler. It runs on every button click, so the popup always matches the button
	 * last pressed.
	 */
	private void windowshow() {
		if (is_nearby) {
			mSort.initSortPop(this, getPopBeansNear());
		} else {
			mSort.initSortPop(this, getPopBeansDays());
		}
		mSort.setListeners(new PopWindowShowLoader.PopListeners() {
			@Override
			public void onClickItem(PopBean bean) {
				if(is_nearby){
					nearby.setText(bean.getZwmc());
					String jl = bean.getId();
					// A null id is stored as an empty string, so getUrl still appends juli, with
					// an empty value.
					if(jl==null){
						juli="";
					}else{
					juli = jl;
					}
				} else {
					hotelSort.setText(bean.getZwmc());
					// Sorting uses the bean's code, not its id. A null code leaves orderby out of
					// the URL.
					sort = bean.getCode();
				}
				// Any pick starts a new load, even a pick of the entry already shown.
				loadData();
			}
		});
	}

	private List<PopBean> getPopBeansNear() {
		List<PopBean> popBeansDays = new ArrayList<PopBean>();
		PopBean b0 = new PopBean("0", "500", "", "", "", "500米");
		PopBean b1 = new PopBean("1", "1000", "", "", "", "1公里");
		PopBean b2 = new PopBean("2", "2000", "", "", "", "2公里");
		PopBean b3 = new PopBean("3", "4000", "", "", "", "4公里");
		PopBean b4 = new PopBean("4", "8000", "", "", "", "8公里");
		PopBean b5 = new PopBean("5", "10000", "", "", "", "10公里");
		PopBean b6 = new PopBean("6", "", "", "", "", "距离不限");
		popBeansDays.add(b0);
		popBeansDays.add(b1);
		popBeansDays.add(b2);
		popBeansDays.add(b3);
		popBeansDays.add(b4);
		popBeansDays.add(b5);
		popBeansDays.add(b6);
		return popBeansDays;
	}

	/**
	 * Pull-to-refresh repeats the request with the current filters.
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		loadData();
	}
}
