/*
 * Drives a map screen with three swipeable pages for route planning, bus-line lookup and place
 * search, all backed by AMap services and one shared map. Basic setup runs in onCreate, but the
 * intent-driven content, the traffic colors and the bus and place pages are wired only once the
 * map reports that it has loaded. Route planning resolves the start and end text to coordinates,
 * through map taps, marker info windows or POI search dialogs, and then issues a bus, drive or
 * walk query; its callback fills the expandable list, and tapping a path draws it. Each
 * asynchronous search shows a loading dialog that its callback dismisses, and the callbacks tell
 * results apart by comparing the returned query with the query fields. The resolved start and end
 * sit in startPoint and endPoint, which the text watchers clear on any edit of the matching field.
 */
package com.cylalix.phtour.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.CommonPageAdapter;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.MapList;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.map.adapter.BusLineExpandAdapter;
import com.cylalix.phtour.map.adapter.DrivePathExpandAdapter;
import com.cylalix.phtour.map.adapter.WalkPathExpandAdapter;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;
import android.widget.SlidingDrawer;
import com.cylalix.phtour.views.TabPageIndicator;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for map, search, drawer, click and text events, so onClick and
 * onPoiSearched dispatch on view id or query identity rather than through separate listener
 * objects.
 */
public class RouteActivity extends BaseCommenActivity implements
		AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener,
		View.OnClickListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener,
		TextWatcher, BusLineSearch.OnBusLineSearchListener, BusStationSearch.OnBusStationSearchListener {

	/**
	 * Broadcast action this screen listens for; each such broadcast re-runs initLoactionText,
	 * which refreshes the default start point from the current location.
	 */
	public static final String INTENT_ACTION_LOCTION="intent_action_loction";
	public ArrayAdapter<String> aAdapter;
	/**
	 * Placeholder texts written into the start and end fields when a point is picked on the map;
	 * exchangeBus swaps them so that each label follows its point into the other field.
	 */
	private final String map_str = "地图上的起点";
	private final String map_end = "地图上的终点";
	private UiSettings mUiSettings;
	private SlidingDrawer mSlidingDrawer;
	private ImageButton busExchange;
	private ImageButton startImageButton, endImageButton;
	private ImageView change_updown;
	private EditText startTextView;
	private EditText endTextView;
	private Button busButton;
	private Button drivingButton;
	private Button walkButton, locationbtn;
	private AMap aMap;
	Button mImageTraffic;
	private Button map_city;
	private MapView mapView;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private BusRouteResult busRouteResult;// 公交模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	private ExpandableListView expandablelist;
	/**
	 * Mode values passed as the second argument of the bus, drive and walk queries; busRoute
	 * resets busMode to 0, while drivingRoute and walkRoute set their own mode to 1.
	 */
	private int busMode = 0;
	private int drivingMode = 0;
	private int walkMode = 0;
	private int routeType = 1; // 1表示公交模式，2代表驾车模式，3代表步行模式
	/**
	 * Fallback camera target, used when no current location is known.
	 */
	private LatLng latLng = new LatLng(31.239869, 121.499658);
	private ImageButton routeSearchImagebtn;
	/**
	 * Markers added by onMapClick while a point is being picked; each new tap replaces the
	 * reference, and onInfoWindowClick removes the referenced marker once it is chosen.
	 */
	private Marker startMk, targetMk;
	/**
	 * Resolved route endpoints; null means the matching text field must first be resolved through
	 * a POI search, and the text watchers reset them to null on any edit.
	 */
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	/**
	 * Pick-mode flags set by startImagePoint or endImagePoint; at most one is true, and they
	 * decide whether a map tap or an info window click feeds the start or the end.
	 */
	private boolean isClickStart = false;
	private boolean isClickTarget = false;
	/**
	 * Kept so that onPoiSearched can tell by identity whether a result answers the start lookup,
	 * the end lookup or the place-search page.
	 */
	private PoiSearch.Query startSearchQuery;
	private PoiSearch.Query endSearchQuery;
	private String strStart;
	private String strEnd;
	private EditText poi_city;
	private AutoCompleteTextView poi_keyWord;
	private Button poi_searchButton;
	private Button poi_nextButton;
	/**
	 * Tab titles; their order must match the order of the pages inflated in initView.
	 */
	private String[] titles = new String[] { "路线", "公交", "地点" };
	private boolean isTraffic = false;
	private TabPageIndicator mIndicator;
	private CommonPageAdapter mAdapter;
	private ViewPager viewPager;
	/**
	 * The three inflated pages, indexed 0 for route, 1 for bus and 2 for place.
	 */
	private ArrayList<View> list;
	/**
	 * Index of the item to focus, read from the intent; ShowMePoi and ShowMePoiListItem reset it
	 * to 0 when it falls outside the list.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route_activity);
		mapView = (MapView) findViewById(R.id.map);
		// init calls mapView.getMap, so the map view must be created here first.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// Both values must be nonzero before the location replaces the default camera target; a
		// zero in either is treated as no location.
		if(CommonApplication.currentLatitude!=0&&CommonApplication.currentLongitude!=0){
			// 定位回调把纬度存在 currentLongitude、经度存在 currentLatitude，同 drawMarkers
			latLng = new LatLng(CommonApplication.currentLongitude,
					CommonApplication.currentLatitude);
		}
		// Order matters: initView inflates the pages that init looks up views in, and the receiver
		// is registered last so that its callback finds startTextView already bound.
		initView();
		init();
		registerLoaChangeReceiver();
	}

	/**
	 * Wires the place, bus and title controls; it is called from the map-loaded callback, so these
	 * pages respond only after the map has loaded.
	 */
	private void initNext() {
		initViewPoi();
		initViewBus();
		initTitle();
		initBuslineView();
	}

	/**
	 * Chooses what to show from the intent's point extra: 0 shows the stored place list and
	 * prefills the route fields, 2 shows one stored place, and 1 draws a bus line by id. Any other
	 * value shows nothing.
	 */
	private void initIntent() {
		int point = getIntent().getIntExtra("point", 0);
		position = getIntent().getIntExtra("position", 0);
		switch (point) {
		case 0:

			// The place list is read from application storage under a fixed key rather than from
			// the intent; a null result leaves the map empty.
			mapList = (MapList) ((CommonApplication) getApplication())
					.readObject("map.list");
			if (mapList != null) {
				source = mapList.getCollectType();
				ShowMePoi(mapList, false);
				// Runs after ShowMePoi so that the start field gets the current location and, for
				// a one-item list, the end field gets that item.
				initLoactionText();
			}
			break;
		case 2:
			mapList = (MapList) ((CommonApplication) getApplication())
					.readObject("map.list");
			if (mapList != null) {
				ShowMePoiListItem(mapList);
			}
			break;
		case 1:
			String busid = getIntent().getStringExtra("busid");
			if (!StringUtil.isNullOrEmpty(busid)) {
				showMeBus(busid);
			}
			break;
		}
	}

	/**
	 * Looks the line up by id in the current city, and onBusLineSearched draws it. Assigning
	 * busLineQuery matters because that callback ignores any result whose query differs from it.
	 */
	private void showMeBus(String busid) {
		busLineQuery = new BusLineQuery(busid,
				BusLineQuery.SearchType.BY_LINE_ID, mcity);
		BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn();
	}

	/**
	 * Overlay of the stored place list; render uses it to map a tapped info window back to an
	 * index in mapList, so it must be built from mapList's items in the same order.
	 */
	PoiOverlay poiOverlay;

	/**
	 * Draws every stored place and opens the info window of the one at position. Example: with 3
	 * places and position 5, position becomes 0 and the first place is focused. The clear flag
	 * decides whether other overlays are wiped first.
	 */
	private void ShowMePoi(MapList mapList, boolean clear) {

		List<MPoiItem> list = mapList.getList();

		List<PoiItem> items = getMapPoiItems(list);
		if (items != null) {

			if (position > items.size() - 1) { // 防止list大小变化，导致的角标越界的问题
				position = 0;
			}

			// The focused item must have a nonzero, non-NaN latitude and longitude; otherwise
			// nothing is drawn, not even the other items.
			if (items != null
					&& items.size() > 0
					&& items.get(position) != null
					&& items.get(position).getLatLonPoint().getLatitude() != 0
					&& items.get(position).getLatLonPoint().getLongitude() != 0

					&& !Double.isNaN(items.get(position).getLatLonPoint()
							.getLatitude())
					&& !Double.isNaN(items.get(position).getLatLonPoint()
							.getLongitude())) {

				if(clear){
					aMap.clear();
				}
				poiOverlay = new PoiOverlay(aMap, items);
				poiOverlay.removeFromMap();// 先将之前的覆盖物去除
				poiOverlay.addToMap();// 然后在add进去,实现mark的更新
				poiOverlay.zoomToSpan();

				// Opens the info window only if the overlay has a marker at position.
				if (poiOverlay.mPoiMarks != null
						&& poiOverlay.mPoiMarks.size() > position) {
					poiOverlay.mPoiMarks.get(position).showInfoWindow();

				}
				LatLng mapcenter = new LatLng(
						items.get(position).getLatLonPoint().getLatitude(),
						items.get(position).getLatLonPoint().getLongitude());

				// Requested after zoomToSpan, so this move to the focused place is the last camera
				// change: zoom 12, tilt 0, bearing 30, over 500 ms.
				changeCamera(true, CameraUpdateFactory
						.newCameraPosition(new CameraPosition(mapcenter, 12, 0, 30)),
						null);
			}
		}
	}

	private int source;

	/**
	 * Draws only one stored place instead of the whole list. Example: with 5 places and position
	 * 3, items becomes subList(3, 4) and position becomes 0, so the checks below index that single
	 * item. Position -1 keeps all items and focuses the first; a position past the end returns
	 * without drawing.
	 */
	private void ShowMePoiListItem(MapList mapList) {

		List<MPoiItem> list = mapList.getList();

		List<PoiItem> items = getMapPoiItems(list);
		if (items != null) {

			if (position == -1) {
				position = 0;
			} else if (position > items.size() - 1) { // 防止list大小变化，导致的角标越界的问题
				position = 0;
				return;
			} else if (position > -1 && position < items.size()) {
				items = items.subList(position, position + 1);
				position = 0;
			}
			if (items != null
					&& items.size() > 0
					&& items.get(position) != null
					&& items.get(position).getLatLonPoint().getLatitude() != 0
					&& items.get(position).getLatLonPoint().getLongitude() != 0

					&& !Double.isNaN(items.get(position).getLatLonPoint()
							.getLatitude())
					&& !Double.isNaN(items.get(position).getLatLonPoint()
							.getLongitude())) {

				// Unlike ShowMePoi, this always clears the map, and the overlay is a local, so the
				// poiOverlay field and the info-window handling in render are not tied to it.
				aMap.clear();
				PoiOverlay poiOverlay = new PoiOverlay(aMap, items);
				poiOverlay.removeFromMap();// 先将之前的覆盖物去除
				poiOverlay.addToMap();// 然后在add进去,实现mark的更新
				poiOverlay.zoomToSpan();

				if (poiOverlay.mPoiMarks != null
						&& poiOverlay.mPoiMarks.size() > position) {
					poiOverlay.mPoiMarks.get(position).showInfoWindow();
				}
				LatLng mapcenter = new LatLng(
						items.get(position).getLatLonPoint().getLatitude(),
						items.get(position).getLatLonPoint().getLongitude());

				changeCamera(true, CameraUpdateFactory
						.newCameraPosition(new CameraPosition(mapcenter, 12, 0, 30)),
						null);
			}
		}
	}

	/**
	 * Animated moves take 500 ms and report to callback; a move without animation applies at once
	 * and ignores callback.
	 */
	private void changeCamera(boolean isanim, CameraUpdate update,
			AMap.CancelableCallback callback) {
		if (isanim) {
			aMap.animateCamera(update, 500, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	/**
	 * 创建数据
	 */
	private List<PoiItem> getMapPoiItems(List<MPoiItem> list) {
		// Returns null rather than an empty list for a null or empty input, so callers must
		// null-check. Each MPoiItem becomes a PoiItem carrying its id, coordinates, name as title
		// and snippet, in the same order.
		List<PoiItem> items = null;
		if (list == null || list.size() <= 0) {
			return items;
		}
		items = new ArrayList<PoiItem>();
		for (MPoiItem mPoiItem : list) {
			PoiItem item = new PoiItem(mPoiItem.getId(), new LatLonPoint(
					mPoiItem.getLatitude(), mPoiItem.getLongitude()), mPoiItem
					.getName(), mPoiItem.getSnippet());
			items.add(item);
		}
		return items;
	}

	/**
	 * The back button finishes the activity; the title falls back to a fixed text unless the
	 * intent carries a nonempty title extra.
	 */
	private void initTitle() {
		findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.go_back_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.educate_txt)).setText("地图查询");
		String t = getIntent().getStringExtra("title");
		if (!StringUtil.isNullOrEmpty(t)) {
			((TextView) findViewById(R.id.educate_txt)).setText(t);
		}
	}

	private View showBom;

	/**
	 * Inflates the pages in the order route, bus, place; the rest of the class reaches views
	 * through list.get(0), get(1) and get(2), so this order must match titles.
	 */
	private void initView() {
		showBom = findViewById(R.id.showBom);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		list = new ArrayList<View>();
		list.add(LayoutInflater.from(this).inflate(R.layout.city_rount_item,
				null));
		list.add(LayoutInflater.from(this).inflate(R.layout.city_bus_item, null));
		list.add(LayoutInflater.from(this).inflate(R.layout.city_poi_item, null));
		mAdapter = new CommonPageAdapter(this, list, titles);
		viewPager.setAdapter(mAdapter);
		// Keeps the tab indicator in step when the user swipes; the indicator's own listener in
		// init handles the reverse direction.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mIndicator.setCurrentItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Map setup runs only on the first call, while the view lookups below run on every call;
		// onCreate calls init once.
		if (aMap == null) {
			aMap = mapView.getMap();
			// Places the camera without animation before the map loads, at the default or the
			// current location.
			changeCamera(false, CameraUpdateFactory
					.newCameraPosition(new CameraPosition(latLng, 12, 0, 30)),
					null);
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {

					// Intent content is handled only after load, so the overlays and camera moves
					// from ShowMePoi and showMeBus act on a ready map.
					initIntent();

					// ARGB colors for four traffic levels, from serious congestion down to smooth.
					MyTrafficStyle myTrafficStyle = new MyTrafficStyle();
					myTrafficStyle.setSeriousCongestedColor(0xff92000a);
					myTrafficStyle.setCongestedColor(0xffea0312);
					myTrafficStyle.setSlowColor(0xffff7508);
					myTrafficStyle.setSmoothColor(0xff00a209);
					aMap.setMyTrafficStyle(myTrafficStyle);
					// isTraffic starts false, so this toggle turns live traffic on and sets the on
					// icon.
					RouteActivity.this.openOrCloseTraffic();
					RouteActivity.this.initNext();

				}
			});
			mUiSettings = aMap.getUiSettings();
			// Sets this activity as the map click, marker click and info window click listener and
			// as the info window adapter; startImagePoint and endImagePoint call it again.
			registerListener();
		}
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setCompassEnabled(true);

		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// All route controls live on the first page, so they are looked up in that inflated view
		// rather than in the activity layout.
		busExchange = (ImageButton) list.get(0).findViewById(
				R.id.imagebtn_roadsearch_exchange);
		busExchange.setOnClickListener(this);
		startTextView = (EditText) list.get(0).findViewById(
				R.id.autotextview_roadsearch_start);
		endTextView = (EditText) list.get(0).findViewById(
				R.id.autotextview_roadsearch_goals);
		busButton = (Button) list.get(0).findViewById(
				R.id.imagebtn_roadsearch_tab_transit);
		busButton.setOnClickListener(this);
		drivingButton = (Button) list.get(0).findViewById(
				R.id.imagebtn_roadsearch_tab_driving);
		drivingButton.setOnClickListener(this);
		walkButton = (Button) list.get(0).findViewById(
				R.id.imagebtn_roadsearch_tab_walk);
		walkButton.setOnClickListener(this);
		startImageButton = (ImageButton) list.get(0).findViewById(
				R.id.imagebtn_roadsearch_startoption);
		startImageButton.setOnClickListener(this);
		endImageButton = (ImageButton) list.get(0).findViewById(
				R.id.imagebtn_roadsearch_endoption);
		endImageButton.setOnClickListener(this);
		routeSearchImagebtn = (ImageButton) list.get(0).findViewById(
				R.id.imagebtn_roadsearch_search);
		expandablelist = (ExpandableListView) list.get(0).findViewById(
				R.id.expandablelist);
		expandablelist.setGroupIndicator(null);
		routeSearchImagebtn.setOnClickListener(this);
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.playback_drawer);
		// The drawer starts closed; its open and close callbacks toggle showBom and the arrow
		// level.
		mSlidingDrawer.close();
		mSlidingDrawer.setOnDrawerOpenListener(this);
		mSlidingDrawer.setOnDrawerCloseListener(this);
		change_updown=(ImageView)findViewById(R.id.change_updown);
		mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		mIndicator.setTitle(titles);
		mIndicator
				.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {

					@Override
					public void tabChange(TabPageIndicator.TabView tabView) {
						int index = tabView.getIndex();
						viewPager.setCurrentItem(index);
					}
				});

		mImageTraffic = (Button) findViewById(R.id.ImageButtonTraffic);
		mImageTraffic.setOnClickListener(this);
		map_city = (Button) findViewById(R.id.map_city);
		// Shows the initial city, which comes from the application's temporary city field.
		map_city.setText(mcity);
		map_city.setOnClickListener(this);
		locationbtn = (Button) findViewById(R.id.locationbtn);
		locationbtn.setOnClickListener(this);
		// Any edit to the start text, including setText from code, drops the resolved startPoint,
		// so code that sets both text and point must set the text first.
		startTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				startPoint = null;
			}
		});
		// Same rule for the end field and endPoint.
		endTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				endPoint = null;
			}
		});
	}

	/**
	 * While the drawer is open, the bottom bar is hidden and the arrow drawable shows level 1;
	 * onDrawerClosed reverses both.
	 */
	@Override
	public void onDrawerOpened() {
		setClickView(true);
		showBom.setVisibility(View.GONE);
		change_updown.getDrawable().setLevel(1);
	}

	/**
	 * Called with true from onDrawerOpened and with false from onDrawerClosed, so the drawer is
	 * clickable only while open.
	 */
	private void setClickView(boolean isuponView) {
		if (isuponView) {
			mSlidingDrawer.setClickable(true);
		} else {
			mSlidingDrawer.setClickable(false);
		}
	}

	@Override
	public void onDrawerClosed() {
		setClickView(false);
		showBom.setVisibility(View.VISIBLE);
		change_updown.getDrawable().setLevel(0);
	}

	/**
	 * Back closes an open drawer with animation and consumes the key; otherwise the key goes to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingDrawer != null) {
			if (mSlidingDrawer.isOpened()) {
				// 下拉菜单打开状态下，后退键用来关闭下拉菜单
				mSlidingDrawer.animateClose();
				isConsume = true;
			}
		}
		if (isConsume) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The map view has to receive the activity's lifecycle calls; this override and the next three
	 * forward resume, pause, state saving and destroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 销毁地图
	 */
	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in onCreate, keeping the register and unregister calls
		// paired.
		super.onDestroy();
		mapView.onDestroy();
		unregisterLoaChangeReceiver();
	}

	/**
	 * Only records the mode and updates the button backgrounds; the next searchRoute uses
	 * routeType to pick the query type.
	 */
	private void busRoute() {
		routeType = 1;
		busMode = 0;
		drivingButton
				.setBackgroundResource(R.drawable.mode_driving_off);
		busButton.setBackgroundResource(R.drawable.mode_transit_on);
		walkButton.setBackgroundResource(R.drawable.mode_walk_off);
	}

	private void drivingRoute() {
		routeType = 2;
		drivingMode = 1;
		drivingButton.setBackgroundResource(R.drawable.mode_driving_on);
		busButton.setBackgroundResource(R.drawable.mode_transit_off);
		walkButton.setBackgroundResource(R.drawable.mode_walk_off);
	}

	private void walkRoute() {
		routeType = 3;
		walkMode = 1;
		drivingButton
				.setBackgroundResource(R.drawable.mode_driving_off);
		busButton.setBackgroundResource(R.drawable.mode_transit_off);
		walkButton.setBackgroundResource(R.drawable.mode_walk_on);
	}

	/**
	 * Enters start pick mode: the drawer closes to uncover the map, and the next map taps drop
	 * start markers.
	 */
	private void startImagePoint() {
		mSlidingDrawer.close();
		ToastUtil.showMessage(RouteActivity.this, "在地图上点击您的起点");
		isClickStart = true;
		isClickTarget = false;
		registerListener();
	}

	private void endImagePoint() {
		mSlidingDrawer.close();
		ToastUtil.showMessage(RouteActivity.this, "在地图上点击您的终点");
		isClickTarget = true;
		isClickStart = false;
		registerListener();

	}

	/**
	 * If both points are already resolved, the route is queried at once. Otherwise both texts must
	 * be nonempty and different, and startSearchResult resolves whatever is missing. Example:
	 * start 'A' and end 'A' give the walk-hint toast and no search.
	 */
	public void searchRoute() {
		if (startPoint == null || endPoint == null) {
			strStart = startTextView.getText().toString().trim();
			strEnd = endTextView.getText().toString().trim();
			if (strStart == null || strStart.length() == 0) {
				ToastUtil.showMessage(this, "请选择起点");
			} else if (strEnd == null || strEnd.length() == 0) {
				ToastUtil.showMessage(this, "请选择终点");
			} else if (strStart.equals(strEnd)) {
				ToastUtil.showMessage(this, "起点与终点距离很近，您可以步行前往");
			} else {
				startSearchResult();
			}
		}else{
			searchRouteResult(startPoint, endPoint);
		}

	}

	/**
	 * Clicking a pick marker's info window commits it: the field gets the placeholder text first,
	 * because the watcher clears the point, and the point is then taken from the marker. The
	 * marker is removed and the drawer reopens; both pick flags reset for any marker.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		isClickStart = false;
		isClickTarget = false;
		if (startMk != null && startMk.equals(marker)) {
			startTextView.setText("地图上的起点");
			startPoint = AMapUtil.convertToLatLonPoint(startMk.getPosition());
			startMk.hideInfoWindow();
			startMk.remove();

		} else if (targetMk != null && targetMk.equals(marker)) {
			endTextView.setText("地图上的终点");
			endPoint = AMapUtil.convertToLatLonPoint(targetMk.getPosition());
			targetMk.hideInfoWindow();
			targetMk.remove();

		}
		mSlidingDrawer.open();
	}

	/**
	 * Toggles the info window and returns false, so the click is not marked as consumed.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return false;
	}

	/**
	 * Outside pick mode taps do nothing. In pick mode each tap adds a new marker anchored at its
	 * bottom center and opens its info window; the field keeps only the latest marker.
	 */
	@Override
	public void onMapClick(LatLng latng) {
		if (isClickStart) {
			startMk = aMap.addMarker(new MarkerOptions().anchor(
					0.5f, 1.0f).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.point))
					.position(latng).title("点击选择为起点"));
			startMk.showInfoWindow();
		} else if (isClickTarget) {
			targetMk = aMap.addMarker(new MarkerOptions().anchor(
					0.5f, 1.0f).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.point))
					.position(latng).title("点击选择为目的地"));
			targetMk.showInfoWindow();
		}
	}

	/**
	 * Both info window callbacks build the same layout through render.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {
		// The title is drawn red at size 15 and the snippet green at size 20; the snippet view is
		// hidden when its text is empty.
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.RED), 0,
					titleText.length(), 0);
			titleUi.setTextSize(15);
			titleUi.setText(titleText);

		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
					snippetText.length(), 0);
			snippetUi.setTextSize(20);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
		if (snippetUi.getText() == null
				|| StringUtil.isNullOrEmpty(snippetUi.getText().toString())) {
			snippetUi.setVisibility(View.GONE);
		} else {
			snippetUi.setVisibility(View.VISIBLE);
		}
		// When the marker belongs to poiOverlay, its index selects the place in mapList. Example:
		// tapping the third place's window gives point 2 and list.get(2). In start pick mode that
		// place becomes the start, in end pick mode the end, text before point; otherwise its
		// details open.
		if(poiOverlay!=null){
			final int point = poiOverlay.getPoiIndex(marker);
			if(point >=0 ){
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mapList!=null){
							List<MPoiItem> list = mapList.getList();
							// Skips the click when point lies beyond the current list.
							if (list != null && list.size()-1>=point) {
								MPoiItem pt = list.get(point);
								if(pt!=null){
									if(isClickStart){
										startTextView.setText(pt.getName());
										startPoint = AMapUtil
												.convertToLatLonPoint(new LatLng(pt.getLatitude(), pt.getLongitude()));
										isClickStart=false;
										isClickTarget=false;
										mSlidingDrawer.open();
									}else if(isClickTarget){
										endTextView.setText(pt.getName());
										endPoint = AMapUtil
												.convertToLatLonPoint(new LatLng(pt.getLatitude(), pt.getLongitude()));
										isClickStart=false;
										isClickTarget=false;
										mSlidingDrawer.open();
								}else{	
									TourLoadingUtils.getInstance(RouteActivity.this).phDetailItem(pt);
								}
							}
						}
						}
					}
				});
			}
		}
		
	}

	private void registerListener() {
		aMap.setOnMapClickListener(RouteActivity.this);
		aMap.setOnMarkerClickListener(RouteActivity.this);
		aMap.setOnInfoWindowClickListener(RouteActivity.this);
		aMap.setInfoWindowAdapter(RouteActivity.this);
	}

	/**
	 * Resolves the start before the end. Whenever startPoint is set, both branches go on to
	 * endSearchResult, whatever the text says; otherwise the start text is searched in the current
	 * city, first page of 20, and onPoiSearched continues the chain.
	 */
	public void startSearchResult() {
		strStart = startTextView.getText().toString().trim();
		if (startPoint != null && strStart.equals("地图上的起点")) {
			endSearchResult();
		} else if (startPoint != null && !strStart.equals("地图上的起点")) {
			endSearchResult();
		} else {
			showDialog();
			startSearchQuery = new PoiSearch.Query(strStart, "", mcity);
			startSearchQuery.setPageNum(0);
			startSearchQuery.setPageSize(20);
			PoiSearch poiSearch = new PoiSearch(this, startSearchQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * Same pattern for the end; once both points exist it calls searchRouteResult.
	 */
	public void endSearchResult() {
		strEnd = endTextView.getText().toString().trim();
		if (endPoint != null && strEnd.equals("地图上的终点")) {
			searchRouteResult(startPoint, endPoint);
		} else if (endPoint != null && !strEnd.equals("地图上的终点")) {
			searchRouteResult(startPoint, endPoint);
		} else {
			showDialog();
			endSearchQuery = new PoiSearch.Query(strEnd, "", mcity);
			endSearchQuery.setPageNum(0);
			endSearchQuery.setPageSize(20);
			PoiSearch poiSearch = new PoiSearch(this, endSearchQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * Builds one query for the selected mode and runs it asynchronously; the loading dialog shown
	 * here is dismissed in onBusRouteSearched, onDriveRouteSearched or onWalkRouteSearched.
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode, mcity,
					0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode,
					null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	/**
	 * Serves three kinds of POI query, told apart by identity with startSearchQuery,
	 * endSearchQuery and query. A start result opens a pick dialog whose choice sets startPoint
	 * and calls endSearchResult; an end result does the same and then plans the route; a
	 * place-search result is drawn on the map.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			// && binds tighter than ||, so a result passes if it answers the place-search query or
			// carries at least one POI.
			if (result != null && result.getQuery() != null
					&& (result.getQuery().equals(query)
							|| result.getPois() != null && result.getPois().size() > 0)) {
				if (result.getQuery().equals(startSearchQuery)) {
					List<PoiItem> poiItems = result.getPois();
					RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(
							this, poiItems);
					dialog.setTitle("您要找的起点是:");
					dialog.show();
					dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
						@Override
						public void onListItemClick(
								RouteSearchPoiDialog dialog,
								PoiItem startpoiItem) {
							// Text is set before the point because the watcher on startTextView
							// clears startPoint.
							startTextView.setText(strStart);
							startPoint = startpoiItem.getLatLonPoint();
							strStart = startpoiItem.getTitle();
							endSearchResult();
						}

					});
				} else if (result.getQuery().equals(endSearchQuery)) {
					List<PoiItem> poiItems = result.getPois();
					RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(
							this, poiItems);
					dialog.setTitle("您要找的终点是:");
					dialog.show();
					dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
						@Override
						public void onListItemClick(
								RouteSearchPoiDialog dialog, PoiItem endpoiItem) {
							endTextView.setText(strEnd);
							endPoint = endpoiItem.getLatLonPoint();
							strEnd = endpoiItem.getTitle();
							searchRouteResult(startPoint, endPoint);
						}
					});
				}else if(result.getQuery().equals(query)){
					// Stored so that nextButton can read the page count when paging.
					poiResult = result;
					// 取得第一页的poiitem数据，页数从数字0开始
					List<PoiItem> poiItems = poiResult.getPois();
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						aMap.clear();// 清理之前的图标
						PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();

						LatLng mapcenter = new LatLng(
								poiItems.get(0).getLatLonPoint().getLatitude(),
								poiItems.get(0).getLatLonPoint().getLongitude());

						changeCamera(true, CameraUpdateFactory
								.newCameraPosition(new CameraPosition(mapcenter, 12, 0, 30)),
								null);

						mSlidingDrawer.close();

					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						ToastUtil
								.showMessage(this, R.string.no_result);
					}
				}
			} else {
				ToastUtil
						.showMessage(this, R.string.no_result);
			}

			// Adds a toast only when no result or no query came back.
			if (result == null || result.getQuery() == null) {
				ToastUtil.showMessage(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.showMessage(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.showMessage(this, R.string.error_key);
		} else {
			ToastUtil.showMessage(this, R.string.error_other);
		}

	}

	/**
	 * poi没有搜索到数据，返回一些推荐城市的信息
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		// Puts each suggested city's name, area code and adcode on its own line in a single toast.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.showMessage(this, infomation);

	}

	/**
	 * On success the paths fill the expandable list; choosing a path's map action clears all
	 * overlays, draws that path between the result's start and target, and closes the drawer so
	 * the map shows.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				busRouteResult = result;
				BusLineExpandAdapter adapter = new BusLineExpandAdapter(this,
						busRouteResult.getPaths());
				expandablelist.setAdapter(adapter);
				adapter.setOnclickMapListener(new BusLineExpandAdapter.onclickMapListener() {

					@Override
					public void onclickMap(BusPath bean) {
						aMap.clear();// 清理地图上的所有覆盖物
						BusRouteOverlay busrouteOverlay = new BusRouteOverlay(
								RouteActivity.this, aMap, bean,
								busRouteResult.getStartPos(), busRouteResult
										.getTargetPos());
						busrouteOverlay.removeFromMap();
						busrouteOverlay.addToMap();
						busrouteOverlay.zoomToSpan();
						mSlidingDrawer.close();
					}
				});
			} else {
				ToastUtil.showMessage(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.showMessage(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.showMessage(this, R.string.error_key);
		} else {
			ToastUtil.showMessage(this, R.string.error_other);
		}
	}

	/**
	 * Same flow as onBusRouteSearched, for driving paths.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePathExpandAdapter adapter = new DrivePathExpandAdapter(
						this, driveRouteResult.getPaths());
				expandablelist.setAdapter(adapter);
				adapter.setOnclickMapListener(new DrivePathExpandAdapter.onclickMapListener() {

					@Override
					public void onclickMap(DrivePath bean) {
						aMap.clear();// 清理地图上的所有覆盖物
						DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
								RouteActivity.this, aMap, bean,
								driveRouteResult.getStartPos(),
								driveRouteResult.getTargetPos());
						drivingRouteOverlay.removeFromMap();
						drivingRouteOverlay.addToMap();
						drivingRouteOverlay.zoomToSpan();
						mSlidingDrawer.close();

					}
				});
			} else {
				ToastUtil.showMessage(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.showMessage(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.showMessage(this, R.string.error_key);
		} else {
			ToastUtil.showMessage(this, R.string.error_other);
		}
	}

	/**
	 * Same flow as onBusRouteSearched, for walking paths.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPathExpandAdapter adapter = new WalkPathExpandAdapter(this,
						walkRouteResult.getPaths());
				expandablelist.setAdapter(adapter);
				adapter.setOnclickMapListener(new WalkPathExpandAdapter.onclickMapListener() {

					@Override
					public void onclickMap(WalkPath bean) {
						aMap.clear();// 清理地图上的所有覆盖物
						WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
								RouteActivity.this, aMap, bean,
								walkRouteResult.getStartPos(),
								walkRouteResult.getTargetPos());
						walkRouteOverlay.removeFromMap();
						walkRouteOverlay.addToMap();
						walkRouteOverlay.zoomToSpan();
						mSlidingDrawer.close();

					}
				});
			} else {
				ToastUtil.showMessage(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.showMessage(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.showMessage(this, R.string.error_key);
		} else {
			ToastUtil.showMessage(this, R.string.error_other);
		}
	}

	/**
	 * One handler for all buttons, dispatched by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.preButton:
		case R.id.nextButton:
			// The pager buttons share a case, so the view is compared to tell previous from next.
			// busLineSearch here is the field set by searchLine; these buttons get this listener
			// only in showResultList, which runs only for name searches.
			if (view.equals(preButton)) {
				currentpage--;
			} else if (view.equals(nextButton)) {
				currentpage++;
			}
			// Re-runs the same search with the new page number; onBusLineSearched accepts it
			// because busLineQuery is set to that query.
			showDialog();
			busLineQuery = busLineSearch.getQuery();
			busLineQuery.setPageNumber(currentpage);
			busLineSearch.setQuery(busLineQuery);
			busLineSearch.setOnBusLineSearchListener(this);
			busLineSearch.searchBusLineAsyn();
			break;
		case R.id.bus_searchbyname:
			searchLine();
			break;
		case R.id.poi_searchButton:
			searchButton();
			break;
		case R.id.poi_nextButton:
			nextButton();
			break;
		case R.id.imagebtn_roadsearch_exchange:
			exchangeBus();
			break;
		case R.id.imagebtn_roadsearch_startoption:
			startImagePoint();
			break;
		case R.id.imagebtn_roadsearch_endoption:
			endImagePoint();
			break;
		case R.id.imagebtn_roadsearch_tab_transit:
			busRoute();
			break;
		case R.id.imagebtn_roadsearch_tab_driving:
			drivingRoute();
			break;
		case R.id.imagebtn_roadsearch_tab_walk:
			walkRoute();
			break;
		case R.id.imagebtn_roadsearch_search:
			searchRoute();
			break;
		case R.id.ImageButtonTraffic:// 打开或关闭实时交通
			openOrCloseTraffic();
			break;
		case R.id.map_city:// 改变城市选择地点
			// The city picker returns its choice through onActivityResult; the current city, when
			// set, goes along as an extra.
			Intent intent = new Intent(this, ChooseOneCityActivity.class);
			if (mcity != null) {
				intent.putExtra("cityName", mcity);
			}
			intent.putExtra("title", "选择城市");
			intent.putExtra("quanguo", false);
			intent.putExtra("point", 0x100001);
			startActivityForResult(intent, 0);
			break;
		case R.id.locationbtn:
			// Adds a my-location marker and moves the camera there.
			drawMarkers(true);
			break;
		}
	}

	/**
	 * Swaps both texts and both points when at least one point is set; with neither set nothing
	 * happens, even if the fields hold text. Example: start map_str and end 'Museum' become start
	 * 'Museum' and end map_end, with the points swapped to match.
	 */
	private void exchangeBus() {
		if(startPoint!=null || endPoint!=null){
			LatLonPoint temp = startPoint;
			LatLonPoint tempEnd = endPoint;
			String temps = startTextView.getText().toString().trim(),tempsend = endTextView.getText().toString().trim();
			temps = ((temps.equals(map_str)) ? map_end : temps);
			tempsend = ((tempsend.equals(map_end)) ? map_str : tempsend);
			// 先设置文字，文本监听会清空坐标，之后再交换坐标
			startTextView.setText(tempsend);
			endTextView.setText(temps);
			startPoint = tempEnd;
			endPoint = temp;
			
			ToastUtil.showMessage(this, "切换成功");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViewPoi() {
		// Place-search controls live on the third page; the city field is hidden because searches
		// use mcity. This activity watches the keyword field and drives the input tips from
		// onTextChanged.
		poi_keyWord = (AutoCompleteTextView) list.get(2).findViewById(
				R.id.poi_keyWord);
		poi_city = (EditText) list.get(2).findViewById(R.id.poi_city);
		poi_city.setVisibility(View.GONE);
		poi_searchButton = (Button) list.get(2).findViewById(
				R.id.poi_searchButton);
		poi_nextButton = (Button) list.get(2).findViewById(R.id.poi_nextButton);
		poi_keyWord.addTextChangedListener(this);// 添加文本输入框监听事件
		poi_searchButton.setOnClickListener(this);
		poi_nextButton.setOnClickListener(this);
	}

	/**
	 * Page state for the place-search page, separate from the route POI lookups and from
	 * currentpage of the bus page.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Bus lines from the latest name search; the list click handler indexes into it by row.
	 */
	private List<BusLineItem> lineItems = null;

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String keyWord,String city) {
		// A new search always restarts at page 0 with 10 results per page; the poiSearch field is
		// kept so that nextButton can run it again.
		showDialog();
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 输入提示框监听事件
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each text change requests tips for the trimmed text in the current city; on success the
		// tip names become the autocomplete adapter, while a nonzero code leaves the previous
		// adapter in place.
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(this, new
				Inputtips.InputtipsListener() {

			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				if (rCode == 0) {// 正确返回
					List<String> listString = new ArrayList<String>();
					for (int i = 0; i < tipList.size(); i++) {
						listString.add(tipList.get(i).getName());
					}
					ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
							getApplicationContext(),
							R.layout.route_inputs,
							listString);
					poi_keyWord.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			}
		});
		try {
			inputTips.requestInputtips(newText, mcity);// 第一个参数表示提示关键字，第二个参数为所在城市
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 点击搜索按钮
	 */
	public void searchButton() {
		// An empty keyword gets a toast and no search.
		String keyWord = AMapUtil.checkEditText(poi_keyWord);
		if ("".equals(keyWord)) {
			ToastUtil.showMessage(this, "请输入搜索关键字");
			return;
		} else {
			doSearchQuery(keyWord,mcity);
		}
	}

	/**
	 * 点击下一页按钮
	 */
	public void nextButton() {
		// Needs a prior search. Example: with 3 pages and currentPage 1 it asks for page 2; at
		// page 2 it shows the no-result toast. It sets the page on query and runs the stored
		// poiSearch again.
		if (query != null && poiSearch != null && poiResult != null) {
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			} else {
				ToastUtil.showMessage(RouteActivity.this, R.string.no_result);
			}
		}
	}

	private BusLineResult busLineResult;// 公交线路查询返回的结果
	private BusLineQuery busLineQuery;// 公交线路查询的查询类
	private BusLineSearch busLineSearch;// 公交线路查询
	private EditText bus_busName;
	private Button nextButton;
	private Button preButton;
	private Button bus_searchbyname;
	private ListView listView;
	private BusLineAdapter busLineAdapter;
	private int currentpage;

	/**
	 * Only the name-search button is wired here; the pager buttons and the list are set up in
	 * initBuslineView and showResultList.
	 */
	private void initViewBus() {
		bus_busName = (EditText) list.get(1).findViewById(R.id.bus_busName);
		bus_searchbyname = (Button) list.get(1).findViewById(
				R.id.bus_searchbyname);
		bus_searchbyname.setOnClickListener(this);
	}

	/**
	 * 公交线路查询
	 */
	public void searchLine() {
		// A new name search starts at page 0 with 20 lines per page; an empty name does nothing.
		currentpage = 0;
		String search = bus_busName.getText().toString().trim();
		if (!"".equals(search)) {
			showDialog();
			busLineQuery = new BusLineQuery(search,
					BusLineQuery.SearchType.BY_LINE_NAME, mcity);// 第一个参数表示公交线路名字，第二个参数表示公交查询类型，第三个参数表示所在城市名或者城市区号
			busLineQuery.setPageSize(20);// 设置每页返回多少条数据
			busLineQuery.setPageNumber(currentpage);// 设置查询第几页

			busLineSearch = new BusLineSearch(this, busLineQuery);

			busLineSearch.setOnBusLineSearchListener(this);// 设置数据返回的监听器
			busLineSearch.searchBusLineAsyn();// 开始搜索

		}
	}

	private BusStationResult busStationResult;
	private List<BusStationItem> stationItems;

	/**
	 * 公交站返回结果
	 */
	@Override
	public void onBusStationSearched(BusStationResult result, int rCode) {
		// Keeps the stations of a successful search; no view is updated here.
		dismissDialog();
		if (rCode == 0) {// 返回成功
			if (result != null && result.getPageCount() > 0
					&& result.getBusStations() != null
					&& result.getBusStations().size() > 0) {
				busStationResult = result;
				stationItems = result.getBusStations();

			} else {
				ToastUtil.showMessage(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.showMessage(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.showMessage(this, R.string.error_key);
		} else {
			ToastUtil.showMessage(this, R.string.error_other);
		}

	}

	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		// Accepts only the result of the latest busLineQuery, so a reply to a replaced query falls
		// through to the no-result toast. Name results fill the list; an id result draws the first
		// line and opens one station's info window.
		dismissDialog();
		if (rCode == 0) {// 返回成功
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(busLineQuery)) {
				if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {
					if (result.getPageCount() > 0
							&& result.getBusLines() != null
							&& result.getBusLines().size() > 0) {
						busLineResult = result;
						lineItems = result.getBusLines();
						showResultList(lineItems);
					} else {
						ToastUtil.showMessage(this, "没有加载到对应信息");
					}
				} else if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
					aMap.clear();
					List<BusLineItem> lineItems = result.getBusLines();
					if (lineItems == null || lineItems.size() == 0) {
						ToastUtil.showMessage(this, "没有加载到对应信息");
					} else {
						final boolean showPoint = getIntent().getBooleanExtra("showPoint",
								false);
						// indexClick from the intent chooses which station's info window opens.
						final int indexClick = getIntent().getIntExtra("indexClick",
								0);
						aMap.clear();// 清理覆盖物
						BusLineOverlay busLineOverlay = new BusLineOverlay(this,
								aMap, lineItems.get(0));
						busLineOverlay.removeFromMap();
						busLineOverlay.addToMap();
						busLineOverlay.zoomToSpan();
						mSlidingDrawer.close();
						// Example with 10 station markers: indexClick 0 opens marker 8, indexClick
						// 4 opens marker 3 and indexClick 9 opens marker 9; an indexClick of 10 or
						// more opens none.
						if(busLineOverlay.mBusStationMarks!=null && busLineOverlay.mBusStationMarks.size()>indexClick ){
							if(indexClick == 0 && busLineOverlay.mBusStationMarks.size()>1){
								busLineOverlay.mBusStationMarks.get(busLineOverlay.mBusStationMarks.size() - 2).showInfoWindow();
							}else if(indexClick != 0 && indexClick != busLineOverlay.mBusStationMarks.size()-1 && busLineOverlay.mBusStationMarks.size()>1){
								busLineOverlay.mBusStationMarks.get(indexClick-1).showInfoWindow();
							}else {
								busLineOverlay.mBusStationMarks.get(indexClick).showInfoWindow();
							}
						}
					}
				}
			} else {
				ToastUtil.showMessage(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.showMessage(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.showMessage(this, R.string.error_key);
		} else {
			ToastUtil.showMessage(this, R.string.error_other);
		}

	}

	/**
	 * A list row click looks the tapped line up by id, and onBusLineSearched draws it. A local
	 * BusLineSearch is used, so the busLineSearch field still holds the name search for paging.
	 */
	void initBuslineView() {
		preButton = (Button) list.get(1).findViewById(R.id.preButton);
		nextButton = (Button) list.get(1).findViewById(R.id.nextButton);
		listView = (ListView) list.get(1).findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(lineItems!=null && lineItems.size()-1>=arg2){
					BusLineItem amp = lineItems.get(arg2);
					String lineId = amp.getBusLineId();// 得到当前点击item公交线路的Id
					showDialog();
					busLineQuery = new BusLineQuery(lineId,
							BusLineQuery.SearchType.BY_LINE_ID, mcity);// 第一个参数表示公交线路id，第二个参数表示公交线路查询，第三个参数表示所在城市名或城市区号
					BusLineSearch busLineSearch = new BusLineSearch(
							RouteActivity.this, busLineQuery);// 设置条件，开始搜索
					busLineSearch
							.setOnBusLineSearchListener(RouteActivity.this);
					busLineSearch.searchBusLineAsyn();
				}
			}

		});
	}

	/**
	 * 显示查询返回的公交信息列表。
	 */
	public void showResultList(List<BusLineItem> busLineItems) {
		// Example: with 3 pages, page 0 disables previous and page 2 disables next; without a
		// stored result both are disabled.
		busLineAdapter = new BusLineAdapter(this, busLineItems);
		listView.setAdapter(busLineAdapter);
		preButton.setOnClickListener(RouteActivity.this);
		nextButton.setOnClickListener(RouteActivity.this);
		if (currentpage <= 0) {
			preButton.setEnabled(false);// 设置“上一页”按钮不可点
		} else {
			preButton.setEnabled(true);
		}
		if (busLineResult == null) {
			preButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else if (currentpage >= busLineResult.getPageCount() - 1) {
			nextButton.setEnabled(false);// 设置“下一页”按钮不可点
		} else {
			nextButton.setEnabled(true);
		}
	}

	/**
	 * Flips isTraffic, updates the button image and applies the new state to the map; the
	 * map-loaded callback calls it once to turn traffic on.
	 */
	private void openOrCloseTraffic() {
		if (isTraffic) {
			mImageTraffic
					.setBackgroundResource(R.drawable.con_btn_traffic_off);
			isTraffic = false;
		} else {
			mImageTraffic.setBackgroundResource(R.drawable.con_btn_traffic_on);
			isTraffic = true;
		}
		aMap.setTrafficEnabled(isTraffic);
	}

	/**
	 * Any returned intent with a nonempty cityName switches the city, whatever the request code.
	 * The camera moves to that city's entry in MapConstants.map at zoom 12, or zooms out to level
	 * 2 when the city has no entry.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String cityname = data.getStringExtra("cityName");
			if (!StringUtil.isNullOrEmpty(cityname)) {
				mcity = cityname;
				map_city.setText(mcity);
				LatLng ll = MapConstants.map.get(mcity);
				if (ll != null) {
					changeCamera(true, CameraUpdateFactory
							.newCameraPosition(new CameraPosition(ll, 12, 0, 30)),
							null);
				} else {
					changeCamera(true, CameraUpdateFactory.zoomTo(2), null);
				}
				
				ToastUtil.showMessage(this, "功能搜索从"+mcity + "获得数据");

			}
		}

	}

	/**
	 * City used by every search here; it starts from the application's temporary city and changes
	 * through onActivityResult.
	 */
	private String mcity=CommonApplication.tempCity;
	private MapList mapList=null;

	MarkerOptions markloc;

	/**
	 * A value equal to 0 or above 200 in either coordinate counts as no location, and a toast asks
	 * the user to wait. Each call adds another marker; camerto moves the camera without animation.
	 */
	public void drawMarkers(boolean camerto) {
		if (CommonApplication.currentLatitude != 0
				&& !(CommonApplication.currentLatitude > 200)
				&& CommonApplication.currentLongitude != 0
				&& !(CommonApplication.currentLongitude > 200)) {
			LatLng latlng = new LatLng(CommonApplication.currentLongitude,
					CommonApplication.currentLatitude);
			markloc = (new MarkerOptions()).position(latlng)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.marker_gpsvalid))
					.title("我的位置");
			Marker m = aMap.addMarker(markloc);
			m.showInfoWindow();

			if (camerto) {
				changeCamera(false, CameraUpdateFactory
						.newCameraPosition(new CameraPosition(latlng, 12, 0, 30)),
						null);
			}
		} else {
			ToastUtil.showMessage(this, "正在获取位置信息,请稍候");
		}
	}
	/**
	 * Registered in onCreate and removed in onDestroy.
	 */
	public void registerLoaChangeReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(INTENT_ACTION_LOCTION);
		registerReceiver(mChangeReceiver, intentFilter);
	}
	private final  BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares against the same text as INTENT_ACTION_LOCTION.
			if ("intent_action_loction".equals(intent.getAction())) {
				initLoactionText();
			}
		}
	};
	public void unregisterLoaChangeReceiver(){
		unregisterReceiver(mChangeReceiver);
	}
	private void initLoactionText(){
		// Unlike onCreate, one nonzero value is enough here. The text is set before the point
		// because the start field's watcher clears startPoint.
		if(CommonApplication.currentLatitude !=0  ||  CommonApplication.currentLongitude != 0){//设置默认值，我的位置
			LatLng latlng = new LatLng(CommonApplication.currentLongitude,
					CommonApplication.currentLatitude);
			startTextView.setText("我的位置");
			startPoint = AMapUtil.convertToLatLonPoint(latlng);
		}
		// Again text before point, so the end field's watcher does not wipe the new endPoint.
		if(mapList!=null && mapList.getList()!=null && mapList.getList().size()==1){//只有一个地点时作为默认终点
			MPoiItem poiItem = mapList.getList().get(0);
			if(poiItem!=null){
				endTextView.setText(poiItem.getName());
				LatLng latlng = new LatLng(poiItem.getLatitude(), poiItem.getLongitude());
				endPoint = AMapUtil.convertToLatLonPoint(latlng);
			}
		}
	}
}
