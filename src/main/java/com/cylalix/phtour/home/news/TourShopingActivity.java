/*
 * Shows a refreshable list of shopping places from the server, filtered by city, shopping
 * category, store and an optional keyword. Each filter is kept in a field. Changing one through
 * the city picker, the category popup or the store picker updates its title button and calls
 * startLoad, which builds the request from getUrl and passes results to mListener. The listener
 * closes the progress dialog and refresh header, then setupView binds a fresh adapter. Tapping a
 * row opens the detail screen with that bean, and the back button and back key both finish the
 * screen and report exit code 40002 to the application.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.home.news.adapter.TourSpecieFoodBeanAdapter;
import com.cylalix.phtour.home.news.bean.TourSpecieFoodBean;
import com.cylalix.phtour.home.news.manager.TourSpecieFoodBeanManager;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class TourShopingActivity extends BaseCommenActivity implements
		View.OnClickListener,RefreshableView.RefreshListener {
	
	/**
	 * Path and the start of the query. getUrl puts the server root in front of it and appends the
	 * parameters after the trailing "?".
	 */
	private String url="/task/specialty!initSpecialtyList.action?";
	
	private AutoLoadListView list;
	
	private Button go_back_btn, go_ahead_btn1, go_ahead_btn2;
	
	private Button title_btn1, title_btn2,title_btn3;
	
	/**
	 * Filled once by getPopBeansDays and reused every time the category popup is rebuilt.
	 */
	List<PopBean> popBeansDays;
	List<PopBean> popBeansOrderType;

	RefreshableView refreshview;

	/**
	 * Holds the list last given to setupView. After a null or empty result it is an empty list
	 * rather than null.
	 */
	List<TourSpecieFoodBean> beans;
	
	private String type;
	
	private String store;
	
	private String keyword;

	PopWindowShowLoader popWindowShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initView, which falls back to CommonApplication.city only when no
		// city was passed in the "scity" extra.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_speciefood__listo);
		if(getIntent().getStringExtra("scity")!=null){
			city = getIntent().getStringExtra("scity");

		}
		// The order matters here. initView settles city and creates the list, refresh view and
		// popup that the load callbacks and click handlers use, so it must run before startLoad.
		initParms();
		initView();
		startLoad();
		((TextView)findViewById(R.id.educate_txt)).setText("购物");
	}

	/**
	 * Each call creates a separate manager from the current filter fields, so a refresh or a
	 * filter change always requests page 1 again with the latest values.
	 */
	public void startLoad() {
		TourSpecieFoodBeanManager manager = new TourSpecieFoodBeanManager(
				TourShopingActivity.this, getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();

	}

	AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourShopingActivity.this);
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String msg) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourShopingActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<TourSpecieFoodBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// Null and empty results both bind an empty adapter, so rows from an earlier filter
			// disappear before the no-data toast appears.
			if (t == null || t.size() == 0) {
				setupView(new ArrayList<TourSpecieFoodBean>());
				ToastUtil.showMessage(TourShopingActivity.this,
						R.string.connect_nodata);
			} else {
				setupView(t);
			}
		}

	};
	
	/**
	 * Builds a new adapter on every load instead of updating the old one. The adapter also
	 * receives the request URL built from the current filters.
	 */
	protected void setupView(List<TourSpecieFoodBean> t) {
		beans = t;
		TourSpecieFoodBeanAdapter mAdapter = new TourSpecieFoodBeanAdapter(
				TourShopingActivity.this, t, getUrl());
		list.setAdapter(mAdapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int pos,
				long id) {
			// The row comes from the adapter at the tapped position, so it matches the list bound
			// by the latest setupView.
			TourSpecieFoodBean bean = (TourSpecieFoodBean) parent.getAdapter()
					.getItem(pos);
			Intent i = new Intent();
			i.setClass(TourShopingActivity.this,
					TourDetailTAbSpecieFoodActivity.class);
			// Only this screen sends collectType 15 with the bean; the fragment's click handler
			// sends just the bean.
			i.putExtra("collectType",15);
			i.putExtra("bean", bean);
			 startActivity(i);
		}

	};

	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// The refresh view is registered with this class's simple name as its key, next to the
		// listener.
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		go_back_btn.setVisibility(View.VISIBLE);
		go_back_btn.setBackgroundResource(R.drawable.edt_home_pager);
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);
		go_ahead_btn2
				.setBackgroundResource(R.drawable.title_sousuo_selector);
		title_btn1 = (Button) findViewById(R.id.title_btn1);
		title_btn2 = (Button) findViewById(R.id.title_btn2);
		title_btn3 = (Button) findViewById(R.id.title_btn3);
		title_btn1.setHint("选择区域");
		title_btn2.setHint("全部购物");
		title_btn3.setHint("全部商家");
		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		// City is still null here only when no "scity" extra arrived, so the app-wide city becomes
		// the default.
		if (city == null) {
			city=CommonApplication.city;
		}
		title_btn1.setText(city);
		popWindowShow = new PopWindowShowLoader();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			CommonApplication.getInstance().exitFrom(this, 40002);
			break;
		case R.id.go_ahead_btn2:
			Intent ic = new Intent(TourShopingActivity.this,
					TourSearchActivity.class);
			ic.putExtra("scity",city);
			startActivity(ic);
			break;
		case R.id.title_btn1:
			Intent i = new Intent(TourShopingActivity.this,
					ChooseOneCityActivity.class);
			i.putExtra("cityName", city);
			// "point" carries the same value as the request code, 2000.
			i.putExtra("point", 2000);
			startActivityForResult(i, 2000);
			break;
		case R.id.title_btn2:
			// The popup and its item listener are rebuilt before every toggle, so a tap shows the
			// popup when it is hidden and hides it when it is shown.
			windowshow();
			if (popWindowShow.isShow()) {
				popWindowShow.hidePop();
			} else {
				popWindowShow.showPop(v,false);
			}
			break;
		case R.id.title_btn3:
			// A store can only be picked after a city is chosen. With a null or empty city the tap
			// only shows a toast.
			if(StringUtil.isNullOrEmpty(city)) {
				ToastUtil.showMessage(this, "请先选择区域");
				return;
			}
			Intent i2 = new Intent(TourShopingActivity.this,
					ChooseOneShopActivity.class);
			i2.putExtra("city", city);
			i2.putExtra("point", 2001);
			i2.putExtra("typename", "购物");
			startActivityForResult(i2, 2001);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		// Only the down event of the back key is consumed, and it does the same as go_back_btn.
		// Every other key goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			CommonApplication.getInstance().exitFrom(this, 40002);
			res = true;
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();

	}

	private String city;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switch uses resultCode, not requestCode, so the picker screens must finish with
		// 2000 for a city or 2001 for a store. Any other result code, including a cancel, is
		// ignored.
		switch (resultCode) {
		case 2000:
			if (data != null) {
				city = data.getStringExtra("cityName");
				// A null city becomes "", so an empty pick shows the placeholder text on the
				// button and loads with an empty city parameter.
				if (StringUtil.isNullOrEmpty(city)) {
					city = "";
				}
				if (StringUtil.isNullOrEmpty(city)) {
					title_btn1.setText("选择区域");
				} else {
					title_btn1.setText(city);
				}
				startLoad();
			}
			break;
		case 2001:
			if (data != null) {
				store = data.getStringExtra("store");
				// Same rule as for city: null or empty becomes "", the button falls back to its
				// placeholder, and the list reloads.
				if(StringUtil.isNullOrEmpty(store)) {
					store="";
				}
				if (StringUtil.isNullOrEmpty(store)) {
					title_btn3.setText("全部商家");
				} else {
					title_btn3.setText(store);
				}
				startLoad();
			}
			break;
		default:
			break;
		}

	}

	private void initParms()
	{
		// A missing or empty "keyword" extra becomes "", so getUrl always has a string to encode.
		keyword = getIntent().getStringExtra("keyword");
		if (StringUtil.isNullOrEmpty(keyword)) {
			keyword = "";
		}
	}
	
	/**
	 * Turns null filters into "" before each one goes through urlToUtf. The template has six %s
	 * slots, filled in order with the fixed tab text, keyword, city, type, store and
	 * CommonApplication.lasttime. Page size 20 and page 1 are fixed. For example, with keyword "",
	 * city "A", type "" and store "", the query reads tab=<encoded tab>&keyword=&city=<encoded
	 * A>&type=&store=&lasttime=<lasttime>.
	 */
	private String getUrl() {
		if (keyword==null) {
			keyword = "";
		}
		if (city==null) {
			city = "";
		}
		if (type==null) {
			type = "";
		}
		if (store==null) {
			store = "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.21:18080/hljmobiletravel").append(url).append("tab=%s&keyword=%s&city=%s&type=%s&store=%s&lasttime=%s&pagesize=20&currpage=1");
		String uu = sb.toString();
		// This local url hides the path field of the same name, so the field stays unchanged
		// across calls.
		String	url = String.format(uu, 
				ToolHelper.urlToUtf("购物"),
				ToolHelper.urlToUtf(keyword),
				ToolHelper.urlToUtf(city),
				ToolHelper.urlToUtf(type),
				ToolHelper.urlToUtf(store),
				CommonApplication.lasttime
				);
		return url;
	}
	/**
	 * Built lazily and cached. The first of the three entries has empty leading fields, and the
	 * other two repeat their label there.
	 */
	private List<PopBean> getPopBeansDays() {
		if (popBeansDays == null) {
			popBeansDays = new ArrayList<PopBean>();
			PopBean b = new PopBean("", "", "", "", "", "全部购物");
			PopBean b2 = new PopBean("综合购物中心", "", "", "", "", "综合购物中心");
			PopBean b3 = new PopBean("主题购物场所", "", "", "", "", "主题购物场所");
			popBeansDays.add(b);
			popBeansDays.add(b2);
			popBeansDays.add(b3);
		}
		return popBeansDays;
	}

	private void windowshow() {
		popWindowShow.initSortPop(TourShopingActivity.this, getPopBeansDays());
		popWindowShow
				.setListeners(new PopWindowShowLoader.PopListeners() {

					@Override
					public void onClickItem(PopBean obj) {
						title_btn2.setText(obj.getZwmc());
						// The chosen entry's code becomes the type filter. The button shows the
						// entry's display name, and the list reloads at once.
						type = obj.getCode();
						startLoad();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still open when the activity is destroyed.
		if(popWindowShow.isShow()) {
			popWindowShow.hidePop();
		}
	}

}
