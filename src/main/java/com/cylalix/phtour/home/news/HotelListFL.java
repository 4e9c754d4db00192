/*
 * Shows a list of hotels for one city and reloads it whenever the user changes the city, the stay
 * dates, the type filters or the sort order. The chosen values are kept in fields; getUrl turns
 * them into a query, and startLoad hands that query to a HotelListManager whose listener passes
 * the parsed hotels to setup. setup fills the list and rebuilds the map points used by initMap.
 * The city, type and date pickers are started for a result with request codes 0, 2 and 3, and
 * onActivityResult stores what comes back and reloads. The sort pop-up and pull-to-refresh also
 * reload directly.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.home.card.bean.HotelListItem;
import com.cylalix.phtour.home.card.manager.HotelListManager;
import com.cylalix.phtour.home.news.adapter.HotelListAdapter;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.MapUtil;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HotelListFL extends Fragment implements View.OnClickListener,RefreshableView.RefreshListener {
	
	private Button whereCity;
	private Button liveTime;
	
	private Button hotelSort;
	private PopWindowShowLoader mSort;
	
	private Button hotelType;
	private Button nearby;
	private AutoLoadListView listView;
	RefreshableView refreshview;
	/**
	 * Null means no choice has been made yet; getUrl falls back to CommonApplication.city, and
	 * initUI fills this field from it.
	 */
	private String city = null;
	private String start_time=null;
	private String end_time = null;
	/**
	 * The orderby value taken from the chosen sort option's code; null leaves orderby out of the
	 * query.
	 */
	private String sort = null;
	private String hotelPrice = null;
	private String hotelName = null;
	private String hotelHot = null;
	private String hotelStar = null;
	/**
	 * Map points built from the last load; setup replaces the whole list each time and initMap
	 * reads it.
	 */
	List<MPoiItem> items = new ArrayList<MPoiItem>();
	/**
	 * The last query built by getUrl, kept so setup can pass it to the list adapter.
	 */
	String url=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotel_main_listfl, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Check-in defaults to tomorrow (getDateLevel(1)) and check-out to the day after
		// (getDateLevel(2)), so a stay of one night.
		start_time = getDateLevel(1);
		end_time = getDateLevel(2);
		initUI(getView());
		loadData();
	}
	private void loadData() {
		startLoad();
	}
	/** Returns the date that lies index days (0 to 2) from today as yyyy-MM-dd. */
	public static String getDateLevel(int index){
		long time = System.currentTimeMillis();
		long d = 0;
		switch (index) {
		case 0:
			d=0l;
			break;
		case 1:
			// One day is 1000*3600*24 = 86,400,000 ms and two days is 172,800,000 ms; any index
			// other than 1 or 2 leaves d at 0, which gives today.
			d = 1000l*3600l*24l;
			break;
		case 2:
			d = 1000l*3600l*48l;
			break;

		default:
			break;
		}
		long times = time + (d);
		// The pattern has no time part, so only the calendar day is kept, in the device's default
		// time zone.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(times));
	}
	
	private void startLoad() {
		// Each load uses a new manager, and the results arrive asynchronously through
		// onWebLoadListener.
		HotelListManager manager = new HotelListManager(getActivity(), getUrl());
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}
	private String getUrl() {
		// A filter that is null or equals 不限 is left out of the query.
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.21:18080/hljmobiletravel/task/hotel!getHotelListFromZhunaer.action?city=");
		if(city!=null){
			sb.append(ToolHelper.urlToUtf(city));
		}else{
			sb.append(ToolHelper.urlToUtf(CommonApplication.city));
		}
		if(hotelPrice!=null&&!hotelPrice.equals("不限")){
			sb.append("&price=").append(hotelPrice);
		}
		if(hotelStar!=null&&!hotelStar.equals("不限")){
			sb.append("&grade=").append(hotelStar);
		}
		if(hotelHot!=null&&!hotelHot.equals("不限")){
			// The hot-area value and the hotel name each add their own keyword parameter, so two
			// keyword entries appear when both are set.
			sb.append("&keyword=").append(ToolHelper.urlToUtf(hotelHot));
		}
		if(hotelName!=null&&!hotelName.equals("不限")){
			sb.append("&keyword=").append(ToolHelper.urlToUtf(hotelName));
		}
		if(sort!=null){
			sb.append("&orderby=").append(sort);
		}
		// Every request asks for page 1 with 20 rows.
		sb.append("&pagesize=20").append("&currpage=1");
		url = sb.toString();
		return url;
	}
	private void initUI(View view) {
		listView = (AutoLoadListView)view.findViewById(R.id.hotel_main_listView);
		refreshview = (RefreshableView) view
				.findViewById(R.id.hotel_refreshView);
		whereCity = (Button)view.findViewById(R.id.where_city);
		liveTime = (Button)view.findViewById(R.id.where_time);
		hotelType = (Button)view.findViewById(R.id.where_hotel_type);
		hotelSort = (Button)view.findViewById(R.id.where_default_sort);
		nearby = (Button)view.findViewById(R.id.where_nearby);
		whereCity.setOnClickListener(this);
		refreshview.setRefreshEnabled(true);
		// The class's simple name is passed along with the listener when refresh is registered.
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
		hotelSort.setOnClickListener(this);
		hotelType.setOnClickListener(this);
		liveTime.setOnClickListener(this);
		nearby.setOnClickListener(this);
		whereCity.setText(CommonApplication.city);
		
		if(StringUtil.isNullOrEmpty(city)){
			city = CommonApplication.city;
		}
		// This overwrites the label set just above; on first creation city is null, so both show
		// CommonApplication.city.
		whereCity.setText(city);
		initPopupWindow();
	}
	
	private void initPopupWindow() {
		mSort = new PopWindowShowLoader();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_search:
			Intent i = new Intent(getActivity(),
					TourSearchActivity.class);
			i.putExtra("scity", city);
			i.putExtra("point", 2);
			startActivity(i);
			break;
		case R.id.goto_map:
			initMap();
			break;
		case R.id.where_city:
			chooseCity();
			break;
		case R.id.where_time:
			chooseTime();
			break;
		case R.id.where_hotel_type:
			chooseType();
			break;
		case R.id.where_default_sort:
			// The sort pop-up's options and click listener are set up again on every tap, and then
			// the pop-up is shown or hidden.
			windowshow();
			if(mSort.isShow()){
				mSort.hidePop();
			}else{
				mSort.showPop(v,false);
			}
			break;
		case R.id.where_nearby:
			gotoNearby();
			break;
		default:
			break;
		}
	}
	
	private void initMap() {
		if(items!=null){
			MapUtil map = new MapUtil();
			((CommonApplication) getActivity().getApplication()).setMPoiItems(items);
			map.poiMapMain(items,getActivity(),0);
		}else{
			ToastUtil.showMessage(getActivity(), "没有发现对应信息");
		}
	}
	private void gotoNearby() {
		Intent inte = new Intent(getActivity(),HotelNearbyActivity.class);
		startActivity(inte);
	}
	private void chooseTime() {
		Intent inte = new Intent(getActivity(),HotelChooseTimeActivity.class);
		inte.putExtra("HOTEL_START_TIME", start_time);
		inte.putExtra("HOTEL_END_TIME", end_time);
		// Request code 3 is matched in onActivityResult to read back the new dates.
		startActivityForResult(inte, 3);
	}
	private void chooseType() {
		Intent choose = new Intent(getActivity(),ChooseHotelTypeActivity.class);
		choose.putExtra("HOTEL_PRICE", hotelPrice);
		choose.putExtra("HOTEL_HOT", hotelName);
		choose.putExtra("HOTEL_STAR", hotelStar);
		// The current name is sent under HOTEL_HOT, and onActivityResult reads HOTEL_HOT back into
		// hotelName.
		startActivityForResult(choose, 2);
	}
	private void chooseCity() {
		Intent choose = new Intent(getActivity(),ChooseOneCityActivity.class);
		if(city!=null)choose.putExtra("cityName", city);
		choose.putExtra("title", "入住城市");
		choose.putExtra("quanguo", false);
		choose.putExtra("point", 1048577);
		// Request code 0 pairs with the city branch in onActivityResult.
		startActivityForResult(choose, 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1048577 is the result code returned once a city has been chosen
		if(resultCode==1048577&&requestCode==0){
			if(data!=null){
				city = data.getStringExtra("cityName");
				whereCity.setText(city);
				startLoad();
			}
		}else if(resultCode==0){
			if(requestCode==2){
				if(data!=null){
					hotelPrice = data.getStringExtra("HOTEL_PRICE");
					hotelName = data.getStringExtra("HOTEL_HOT");
					hotelStar = data.getStringExtra("HOTEL_STAR");
					startLoad();
				}
			}else if(requestCode==3){
				if(data!=null){
					start_time = data.getStringExtra("HOTEL_START_TIME");
					end_time = data.getStringExtra("HOTEL_END_TIME");
					// A stay from today to tomorrow is labelled "今天-明天"; other days show as month
					// and day.
					liveTime.setText(showDate(start_time)+"-"+showDate(end_time)+"");
					startLoad();
				}
			}
		}
	}
	public static String showDate(String time){
		// Any other value of the form yyyy-MM-dd loses its first five characters, the year and its
		// dash, and its remaining dash becomes a dot, giving MM.dd.
		return time.equals(HotelListFL.getDateLevel(0))?"今天":(time.equals(HotelListFL.getDateLevel(1))?"明天":(time.equals(HotelListFL.getDateLevel(2))?"后天":time.substring(5, time.length()).replace("-", ".")));
	}
	private AbstractWebLoadManager.OnWebLoadListener<List<HotelListItem>> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<List<HotelListItem>>() {

		// The progress dialog shown here is closed again in OnError and in OnPaserComplete, and
		// both also end any pull-to-refresh in progress.
		@Override
		public void OnStart() {
			ToolHelper.showDialog(getActivity());
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			ToastUtil.showMessage(getActivity(), error);
		}

		@Override
		public void OnPaserComplete(List<HotelListItem> result) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			setup(result);
		}
	};
	protected void setup(List<HotelListItem> hotelList) {
		// A result that arrives after the fragment has left its activity is dropped.
		if(getActivity()==null){
			return;
		}
		// A null result is shown as an empty list, with a toast saying nothing was found.
		if(hotelList==null){
			hotelList = new ArrayList<HotelListItem>();
			ToastUtil.showMessage(getActivity(), "没有发现对应信息");
		}
		items = new ArrayList<MPoiItem>();
		for (int i = 0; i < hotelList.size(); i++) {
			// A hotel whose coordinates are missing or not numeric is left off the map.
			try {
				// The map label is the minimum price with a ￥ sign in front.
				MPoiItem item1 = new MPoiItem(hotelList.get(i).getId(),
						0, 7,hotelList.get(i).getHotelName(),
					Double.valueOf(hotelList.get(i).getBaidu_lat()),
					Double.valueOf(hotelList.get(i).getBaidu_lng()),
					"￥"+hotelList.get(i).getMinJiaGe(),hotelList.get(i).getForm());
				items.add(item1);
			} catch (RuntimeException e) {
			}
		}
		// The list shows every hotel, including those that were left off the map.
		HotelListAdapter adapter = new HotelListAdapter(getActivity(), hotelList,url,true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HotelListItem item = (HotelListItem) ((Adapter) parent.getAdapter()).getItem(position);
			Intent inte = new Intent(getActivity(), HotelDetailsActivity.class);
			// The detail screen gets the dates chosen at the time of the click.
			inte.putExtra("HOTEL_ARRIVE", start_time);
			inte.putExtra("HOTEL_LEAVE", end_time);
			inte.putExtra("HOTEL_ID", item.getId());
			inte.putExtra("from", item.getForm());
			startActivity(inte);
		}
	};

	@Override
	public void onRefresh(RefreshableView view) {
		// A refresh reruns the current query with all filters and the sort order unchanged.
		loadData();
	}
	private List<PopBean> getPopBeansDays(){
		// Each option's first argument is its code, which becomes the orderby value, and the last
		// argument is the label shown on the sort button.
		List<PopBean> popBeansDays = new ArrayList<PopBean>();
		PopBean b0 = new PopBean("0","","","","","推荐排序");
		PopBean b2 = new PopBean("2","","","","","价格低→高");
		PopBean b3 = new PopBean("3","","","","","星级低→高");
		popBeansDays.add(b0);
		popBeansDays.add(b2);
		popBeansDays.add(b3);
		return popBeansDays;
	}
	private void windowshow(){
		mSort.initSortPop(this.getActivity(), getPopBeansDays());
		mSort.setListeners(new PopWindowShowLoader.PopListeners() {
			@Override
			public void onClickItem(PopBean bean) {
				// Picking an option updates the sort button's label, stores its code and reloads
				// with the new order.
				hotelSort.setText(bean.getZwmc());
				sort = bean.getCode();
				loadData();
			}
		});
	}
}
