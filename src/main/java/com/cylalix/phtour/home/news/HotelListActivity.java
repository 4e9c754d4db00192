/*
 * Shows a filterable list of hotels for one city and stay dates, fetched from a remote list
 * service. onCreate sets the keyword and the default dates, initUI settles the city, and loadData
 * calls startLoad. startLoad builds a query URL from the shared filter fields and passes it to
 * HotelListManager, whose listener calls setup to fill the list and rebuild the map points. The
 * city, date and type screens report back through onActivityResult, which updates those fields and
 * reloads. The sort popup and pull-to-refresh reload through loadData.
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

public class HotelListActivity extends BaseCommenActivity implements View.OnClickListener, RefreshableView.RefreshListener {

	private AutoLoadListView listView;

	RefreshableView refreshview;

	private PopWindowShowLoader mSort;

	private Button whereCity, liveTime, hotelType, hotelSort, nearby;

	TextView title;

	/**
	 * Filter state read by getUrl on every load. A null field is left out of the query, except
	 * city, which falls back to CommonApplication.city. For price, star, keyword and name, the
	 * value "不限" is also left out.
	 */
	private String city = null, start_time = null, end_time = null,
			sort = null, hotelPrice = null, hotelName = null, hotelHot = null,
			hotelStar = null;
	
	/**
	 * Map points rebuilt by setup after each successful load; initMap hands them to the
	 * application and the map.
	 */
	List<MPoiItem> items = new ArrayList<MPoiItem>();

	/**
	 * Holds the address from the latest getUrl call; setup passes it on to the adapter.
	 */
	String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_main_list);
		// The keyword from the launching intent stays in the query until a brand chosen in
		// chooseType replaces it.
		hotelHot = this.getIntent().getStringExtra("keyword");
		// Default stay runs from tomorrow (check-in) to the day after (check-out).
		start_time = getDateLevel(1);
		end_time = getDateLevel(2);
		initUI();
		loadData();
	}

	/**
	 * Shared by the first load, pull-to-refresh and sort changes.
	 */
	private void loadData() {
		startLoad();
		title.setText("酒店住宿");
	}

	/**
	 * @param num
	 *            0:今天：1：明天：2：后天
	 */
	public static String getDateLevel(int num) {
		long time = System.currentTimeMillis();
		long times = 0;
		// Adds num whole days to the current time; any num other than 1 or 2 gives today. For
		// example, 2 adds 2 × 86,400,000 = 172,800,000 ms, which still fits in an int.
		switch (num) {
		case 0:// 今天
		{
			times = 0;
			break;
		}
		case 1: {// 明天
			times = 1 * 24 * 60 * 60 * 1000;
			break;
		}
		case 2: {// 后天
			times = 1 * 24 * 60 * 60 * 1000 * 2;
			break;
		}
		default:
			break;
		}
		times = time + times;

		// Formats in the device's default time zone as yyyy-MM-dd, the same form showDate compares
		// against.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(times));
	}

	// 自主发起加载的方法
	private void startLoad() {
		// A new manager is made for each load; its results come back through onWebLoadListener.
		HotelListManager flim = new HotelListManager(HotelListActivity.this,
				getUrl());
		flim.setManagerListener(onWebLoadListener);
		flim.startManager();
	}

	// '[入住酒店]按照传递的条件，生成连接
	private String getUrl() {
		// The query always asks for the first page of 20 hotels.
		StringBuffer buffer = new StringBuffer(
				"http://203.0.113.21:18080/hljmobiletravel/task/hotel!getHotelListFromZhunaer.action?city=");
		if (city != null) {
			buffer.append((city));
		} else {
			buffer.append(CommonApplication.city);
		}

		if (hotelPrice != null && !hotelPrice.equals("不限")) {
			buffer.append("&price=").append(hotelPrice);
		}

		if (hotelStar != null && !hotelStar.equals("不限")) {
			buffer.append("&grade=").append(hotelStar);
		}

		// hotelHot and hotelName can both add a keyword parameter. Choosing a real brand clears
		// hotelHot in onActivityResult, so only the brand is sent; if the brand is "不限", the
		// opening keyword stays.
		if (hotelHot != null && !hotelHot.equals("不限")) {
			buffer.append("&keyword=").append(ToolHelper.urlToUtf(hotelHot));
		}

		if (hotelName != null && !hotelName.equals("不限")) {
			buffer.append("&keyword=").append(ToolHelper.urlToUtf(hotelName));
		}

		// Holds the sort code chosen in the popup: "0", "2" or "3".
		if (sort != null) {
			buffer.append("&orderby=").append(sort);
		}

		buffer.append("&pagesize=").append(20);
		buffer.append("&currpage=").append(1);

		url = buffer.toString();
		return url;
	}

	private void initUI() {
		listView = (AutoLoadListView) findViewById(R.id.hotel_main_listView);
		refreshview = (RefreshableView) findViewById(R.id.hotel_refreshView);
		whereCity = (Button) findViewById(R.id.where_city);
		liveTime = (Button) findViewById(R.id.where_time);
		hotelType = (Button) findViewById(R.id.where_hotel_type);
		hotelSort = (Button) findViewById(R.id.where_default_sort);
		nearby = (Button) findViewById(R.id.where_nearby);
		title = (TextView) findViewById(R.id.hotel_title);
		whereCity.setOnClickListener(this);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(HotelListActivity.this,
				this.getClass().getSimpleName());
		hotelSort.setOnClickListener(this);
		findViewById(R.id.goto_back).setOnClickListener(this);
		findViewById(R.id.goto_search).setOnClickListener(this);
		findViewById(R.id.goto_map).setOnClickListener(this);
		hotelType.setOnClickListener(this);
		liveTime.setOnClickListener(this);
		nearby.setOnClickListener(this);
		
	       // The button first shows the application's city. The "scity" extra then overrides it,
	       // and a null or empty value falls back to the application's city.
	       whereCity.setText(CommonApplication.city);
		   if(getIntent().getStringExtra("scity")!=null)
			   city=getIntent().getStringExtra("scity");
	        if(StringUtil.isNullOrEmpty(city))
	        	city=CommonApplication.city;
	        whereCity.setText(city);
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
		case R.id.goto_search: {// 搜索
			Intent i = new Intent(HotelListActivity.this,
					TourSearchActivity.class);
			i.putExtra("scity", city);
			i.putExtra("point", 2);
			startActivity(i);
			break;
		}
		case R.id.goto_map://地图
		{
			initMap();
			break;
		}
		case R.id.where_city: {
			chooseCity();
			break;
		}
		case R.id.where_time: {// 选择时间
			chooseTime();
			break;
		}
		case R.id.where_hotel_type: {// 酒店类别选择
			chooseType();
			break;
		}
		case R.id.where_default_sort: {// 自定义排序
			// windowshow rebuilds the options and listener on each tap before the popup is shown
			// or hidden.
			windowshow();
			if (mSort.isShow()) {
				mSort.hidePop();
			} else {
				mSort.showPop(v, false);
			}
			break;
		}
		case R.id.where_nearby: {// 附近
			gotoNearby();
			break;
		}
		}
	}
	
	private void initMap(){
		if(items!=null)
		{
			MapUtil map=new MapUtil();
			((CommonApplication)getApplication()).setMPoiItems(items);
			map.poiMapMain(items, HotelListActivity.this, 0);
		}else
		{
			ToastUtil.showMessage(this, "没有发现对应信息");
		}
	}

	// 去到附近页面
	private void gotoNearby() {
		Intent inte = new Intent(HotelListActivity.this,
				HotelNearbyActivity.class);
		startActivity(inte);
	}

	// 选择时间
	private void chooseTime() {
		Intent inte = new Intent(HotelListActivity.this,
				HotelChooseTimeActivity.class);
		inte.putExtra("HOTEL_START_TIME", start_time);
		inte.putExtra("HOTEL_END_TIME", end_time);
		// Request code 103 is handled in onActivityResult, which reads back both dates.
		startActivityForResult(inte, 103);
	}

	// 选择酒店价格、关键字和星级
	private void chooseType() {
		Intent choose = new Intent(HotelListActivity.this,
				ChooseHotelTypeActivity.class);
		choose.putExtra("HOTEL_PRICE", hotelPrice);
		// Sends the chosen brand if there is one, otherwise the opening keyword, so the chooser
		// starts from the current filter.
		choose.putExtra("HOTEL_HOT", hotelName != null ? hotelName : hotelHot);
		choose.putExtra("HOTEL_STAR", hotelStar);
		startActivityForResult(choose, 102);
	}

	// 选择城市
	private void chooseCity() {
		Intent choose = new Intent(HotelListActivity.this,
				ChooseOneCityActivity.class);
		if(city!=null)
		   choose.putExtra("cityName", city);
		choose.putExtra("title", "入住城市");
		choose.putExtra("quanguo", false);
		// This value is the same one onActivityResult checks as the result code of the city
		// chooser.
		choose.putExtra("point", 0x100001);
		startActivityForResult(choose, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The city chooser answers with result code 0x100001 and request code 0. The type and time
		// screens answer with result code 0 and request code 102 or 103. Every branch reloads only
		// when data is non-null.
		if (resultCode == 0x100001)// 选择城市
		{
			if (requestCode == 0 && data != null) {
				city = data.getStringExtra("cityName");
				whereCity.setText(city);
				startLoad();
			}
		} else if (resultCode == 0)// 选择类别或时间
		{
			if (requestCode == 102) {
				if (data != null) {
					hotelPrice = data.getStringExtra("HOTEL_PRICE");
					hotelName = data.getStringExtra("HOTEL_HOT");
					// A chosen brand replaces the opening keyword; "不限" keeps it.
					if (hotelName != null && !hotelName.equals("不限")) {
						hotelHot = null;
					}
					hotelStar = data.getStringExtra("HOTEL_STAR");
					startLoad();
				}
			} else if (requestCode == 103) {
				if (data != null) {
					start_time = data.getStringExtra("HOTEL_START_TIME");
					end_time = data.getStringExtra("HOTEL_END_TIME");
					// Label made from showDate, for example "明天-后天" for the default stay.
					liveTime.setText(showDate(start_time) + "-"
							+ showDate(end_time));
					startLoad();
				}
			}
		}
	}

	/**
	 * Checks the date against today, tomorrow and the day after. Any other date drops its first
	 * five characters (year and dash) and changes dashes to dots, so yyyy-MM-dd becomes MM.dd.
	 * date must be non-null and at least five characters long.
	 */
	public static String showDate(String date) {
		if (date.equals(getDateLevel(0)))
			return "今天";
		else if (date.equals(getDateLevel(1)))
			return "明天";
		else if (date.equals(getDateLevel(2)))
			return "后天";
		else
			return date.substring(5, date.length()).replace("-", ".");
	}

	// 加载数据成功以后，显示列表
	protected void setup(List<HotelListItem> list) {
		// Each load replaces the map points; a null list leaves them empty.
		items=new ArrayList<MPoiItem>();
		// A null result becomes an empty list with a message, so the list is cleared rather than
		// left stale.
		if (list == null) {
			list = new ArrayList<HotelListItem>();
			ToastUtil.showMessage(HotelListActivity.this, "没有发现对应信息");
		}
		
		for(int i=0;i<list.size();i++)
		{
			// A hotel whose coordinates are missing or not numeric is left off the map.
			try {
				// The price label is the minimum price with a yuan sign in front.
				MPoiItem item=new MPoiItem(list.get(i).getId(), 0, 7, list.get(i).getHotelName(), Double.valueOf(list.get(i).getBaidu_lat()), Double.valueOf(list.get(i).getBaidu_lng()),"￥"+list.get(i).getMinJiaGe(),list.get(i).getForm());
				items.add(item);
			} catch (RuntimeException e) {
			}
		}
				
		// A new adapter replaces the old one on every load, with the request address passed in.
		HotelListAdapter adapter = new HotelListAdapter(this, list, url, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Opens the tapped hotel's details with the current stay dates, its id and its source.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HotelListItem item = (HotelListItem) parent.getAdapter().getItem(
					position);
			Intent inte = new Intent(HotelListActivity.this,
					HotelDetailsActivity.class);
			inte.putExtra("HOTEL_ARRIVE", start_time);
			inte.putExtra("HOTEL_LEAVE", end_time);
			inte.putExtra("HOTEL_ID", item.getId());
			inte.putExtra("from", item.getForm());
			startActivity(inte);
		}
	};

	// '[请求监听]自主发起数据后的响应监听器
	private AbstractWebLoadManager.OnWebLoadListener<List<HotelListItem>> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<List<HotelListItem>>() {
		@Override
		public void OnStart() {
			// The dialog shown here is dismissed on error or on completion; OnCancel leaves it as
			// it is.
			HotelListActivity.this.showDialog();
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			HotelListActivity.this.dismissDialog();
			// Ends any pull-to-refresh in progress, whether the load failed or succeeded.
			refreshview.finishRefresh();
			ToastUtil.showMessage(HotelListActivity.this, error);
		}

		@Override
		public void OnPaserComplete(List<HotelListItem> list) {
			HotelListActivity.this.dismissDialog();
			refreshview.finishRefresh();
			setup(list);
		}
	};

	@Override
	public void onRefresh(RefreshableView view) {
		loadData();
	}

	/**
	 * Each option's code becomes the orderby parameter, and its label replaces the sort button
	 * text.
	 */
	private List<PopBean> getPopBeansDays() {
		List<PopBean> beans = new ArrayList<PopBean>();
		PopBean popBeanDay = new PopBean("0", "", "", "", "", "推荐排序");
		PopBean popBeanWeek = new PopBean("2", "", "", "", "", "价格低→高");
		PopBean popBeanMonth = new PopBean("3", "", "", "", "", "星级低→高");

		beans.add(popBeanDay);
		beans.add(popBeanWeek);
		beans.add(popBeanMonth);
		return beans;
	}

	private void windowshow() {
		mSort.initSortPop(this, getPopBeansDays());
		// Picking an option sets the sort code and reloads with the other filters kept.
		mSort.setListeners(new PopWindowShowLoader.PopListeners() {
			@Override
			public void onClickItem(PopBean bean) {
				hotelSort.setText(bean.getZwmc());
				sort = bean.getCode();
				loadData();
			}
		});
	}

}
