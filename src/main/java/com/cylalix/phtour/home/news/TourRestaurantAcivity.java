/*
 * Shows a list of restaurants for a city, fetched from a web endpoint and narrowed by keyword,
 * city, food category and sort order. onCreate reads the launching intent, builds the views and
 * calls startLoad. startLoad hands the URL from getUrl to a TourRestaurantBeanManager, whose
 * callbacks in mListener close the loading dialog, stop the refresh and pass results to setupView.
 * The fields keyword, city, category, sort and from hold the shared query state. The city picker
 * result, the two pop-up menus and pull-to-refresh each change or reuse that state and call
 * startLoad again, and tapping a row opens a detail screen for that bean.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.home.news.adapter.TourRestaurantBeanAdapter;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.home.news.manager.TourRestaurantBeanManager;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TourRestaurantAcivity extends BaseCommenActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {
	/**
	 * Path and query start that getUrl appends after the host; the trailing question mark lets the
	 * parameter string follow directly.
	 */
	private String url = "/task/cateculture!getCateListByCity.action?";
	private AutoLoadListView list;
	/**
	 * Read from the intent extra "from" (0 when absent), sent as the first query parameter and
	 * forwarded to the map and detail screens.
	 */
	int from;
	/**
	 * Holds the latest list shown; it stays null until the first load completes, which the map
	 * button checks.
	 */
	List<TourRestaurantBean> beans;
	String businessType;
	RefreshableView refreshview;
	private Button go_ahead_btn1;
	private Button go_ahead_btn2;
	private Button go_back_btn;
	private String keyword;
	private String category;
	private String sort;

	private Button title_btn1;
	private Button title_btn2;
	private Button title_btn3;
	private Button title_btn4;
	/**
	 * Hints for the four filter buttons, in button order; title_btn1 also gets the city as text,
	 * which covers its hint unless the city is empty.
	 */
	private String[] hintStr = { "选择区域", "全部美食", "推荐排序", "附近餐饮" };
	List<PopBean> popBeansDays;
	List<PopBean> popBeansOrderType;
	PopWindowShowLoader popWindowShow;
	PopWindowShowLoader popWindowShow2;
	/**
	 * Defaults to the application-wide city, is replaced in onCreate by the "scity" extra when
	 * present, and later by the city picker result.
	 */
	private String city = CommonApplication.city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_line__list);
		businessType = getIntent().getStringExtra("businessType");
		if (getIntent().getStringExtra("scity") != null)
			city = getIntent().getStringExtra("scity");
		// initParms and initView must run before startLoad: getUrl reads from and keyword, and the
		// load callbacks use refreshview and list.
		initParms();
		initView();
		startLoad();
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isNullOrEmpty(title)) {
			title = "餐饮美食";
		}
		((TextView) findViewById(R.id.educate_txt)).setText(title);
	}

	public void startLoad() {
		TourRestaurantBeanManager manager = new TourRestaurantBeanManager(this,
				getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * A new adapter is built on every load, so results replace rather than append to earlier rows;
	 * the adapter also gets the query URL that produced them.
	 */
	protected void setupView(List<TourRestaurantBean> t) {
		beans = t;
		TourRestaurantBeanAdapter adapter = new TourRestaurantBeanAdapter(this,
				beans, getUrl());
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// Pulling down calls onRefresh, which reloads with the current filters.
		refreshview.setRefreshListener(this, getClass().getSimpleName());

		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		go_back_btn.setVisibility(View.VISIBLE);
		go_ahead_btn1.setVisibility(View.VISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);
		go_ahead_btn2
				.setBackgroundResource(R.drawable.title_mainr_selector);
		go_ahead_btn1
				.setBackgroundResource(R.drawable.title_mainl_selector);

		title_btn1 = (Button) findViewById(R.id.title_btn1);
		title_btn2 = (Button) findViewById(R.id.title_btn2);
		title_btn3 = (Button) findViewById(R.id.title_btn3);
		title_btn4 = (Button) findViewById(R.id.title_btn4);
		title_btn1.setHint(hintStr[0]);
		title_btn2.setHint(hintStr[1]);
		title_btn3.setHint(hintStr[2]);
		title_btn4.setHint(hintStr[3]);
		title_btn1.setOnClickListener(this);
		title_btn1.setText(city);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		title_btn4.setOnClickListener(this);
		// Each menu has its own loader; windowshow and windowshow2 fill it with items and a
		// listener on every click before it is toggled.
		popWindowShow = new PopWindowShowLoader();
		popWindowShow2 = new PopWindowShowLoader();
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			// The map button does nothing until a load has produced at least one bean.
			if (beans != null && beans.size() > 0) {
				gotoMapPointRes(beans, from);
			}
			break;
		case R.id.go_ahead_btn1:
			Intent is = new Intent(this, TourSearchActivity.class);
			is.putExtra("point", 1);
			is.putExtra("scity", city);
			startActivity(is);
			break;
		// Opens the city picker with request code 2000, which onActivityResult matches to apply
		// the chosen city.
		case R.id.title_btn1:
			i = new Intent(this, ChooseOneCityActivity.class);
			i.putExtra("quanguo", false);
			i.putExtra("cityName", city);
			i.putExtra("point", 2000);
			startActivityForResult(i, 2000);
			break;
		case R.id.title_btn2:
			// The menu is refilled before each toggle, and a second tap while it is open hides it
			// instead of showing it again.
			windowshow();
			if (popWindowShow.isShow()) {
				popWindowShow.hidePop();
			} else {
				popWindowShow.showPop(v, false);
			}
			break;
		case R.id.title_btn3:
			windowshow2();
			if (popWindowShow2.isShow()) {
				popWindowShow2.hidePop();
			} else {
				popWindowShow2.showPop(v, false);
			}
			break;
		case R.id.title_btn4:
			Intent iLoc = new Intent(this, TourRestaurantLocAcivity.class);
			startActivity(iLoc);
			break;
		default:
			break;
		}
	}

	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	AbstractWebLoadManager.OnWebLoadListener<List<TourRestaurantBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourRestaurantBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourRestaurantAcivity.this);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			// Both error and completion stop the pull-to-refresh animation and close the dialog
			// shown in OnStart, so neither stays on screen after a failed request.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil
					.showMessage(TourRestaurantAcivity.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<TourRestaurantBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result still goes through setupView with an empty list, clearing
			// rows from a previous query, and then a no-data message is shown.
			if (t == null || t.size() == 0) {
				setupView(new ArrayList<TourRestaurantBean>());
				ToastUtil
						.showMessage(TourRestaurantAcivity.this, R.string.connect_nodata);
			} else {
				setupView(t);
			}
		}

	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long rowid) {
			// The bean comes from the adapter by position, not from beans, and is passed with from
			// to the detail screen.
			TourRestaurantBean bean = (TourRestaurantBean) parent.getAdapter()
					.getItem(position);
			Intent i = new Intent();
			i.setClass(TourRestaurantAcivity.this,
					TourDetailTAbRestaurantActivity.class);
			i.putExtra("bean", bean);
			i.putExtra("from", from);
			startActivity(i);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2000:
			// A null data intent, as when the picker is left without a choice, leaves the city and
			// the list unchanged.
			if (data != null) {
				city = data.getStringExtra("cityName");
				// A missing or empty name becomes an empty city, so the button shows the region
				// hint text and the query sends an empty city.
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
		default:
			break;
		}
	};

	private void initParms() {
		Intent i = getIntent();
		keyword = i.getStringExtra("keyword");
		// An absent or empty keyword is stored as empty text.
		if (StringUtil.isNullOrEmpty(keyword))
			keyword = "";
		from = i.getIntExtra("from", 0);
	}

	/**
	 * Builds the full request URL from the current filters. Null filter values become empty
	 * strings first, so the query carries empty parameters instead of the text null. Each call
	 * asks for page 1 with 20 items. Example: from 0, category 火锅 and sort 3 give from=0 at the
	 * start, category=%E7%81%AB%E9%94%85 and sort=3.
	 */
	private String getUrl() {
		if (keyword == null)
			keyword = "";
		if (city == null)
			city = "";
		if (category == null)
			category = "";
		if (sort == null)
			sort = "";
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.21:18080/hljmobiletravel")
				.append(url)
				.append("from=%s&keyword=%s&city=%s&category=%s&sort=%s&limit=20&page=1");
		String categoryutf8 = "";
		try {
			// Only category is encoded here; keyword and city go through ToolHelper.urlToUtf. sort
			// is inserted as it stands.
			categoryutf8 = URLEncoder.encode(category, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Placeholders are filled in order with from, keyword, city, category and sort; %s turns
		// the int from into its decimal text.
		String url = String.format(sb.toString(), from,
				ToolHelper.urlToUtf(keyword), ToolHelper.urlToUtf(city), categoryutf8, sort,
				CommonApplication.lasttime);
		return url;
	}

	/**
	 * Built once and cached. The first constructor argument is the code sent as sort and the last
	 * is the label shown; codes do not follow list order, e.g. the popularity entry is second in
	 * the list but sends 3.
	 */
	private List<PopBean> getPopBeansOrderType() {
		if (popBeansOrderType == null) {
			popBeansOrderType = new ArrayList<PopBean>();
			PopBean b0 = new PopBean("0", "", "", "", "", "推荐排序");
			PopBean b1 = new PopBean("3", "", "", "", "", "人气");
			PopBean b2 = new PopBean("1", "", "", "", "", "价格低-高");
			PopBean b3 = new PopBean("2", "", "", "", "", "价格高-低");
			popBeansOrderType.add(b0);
			popBeansOrderType.add(b1);
			popBeansOrderType.add(b2);
			popBeansOrderType.add(b3);
		}
		return popBeansOrderType;
	}

	private List<PopBean> getPopBeansDays() {
		if (popBeansDays == null) {
			popBeansDays = new ArrayList<PopBean>();
			// The first entry has an empty code, so choosing it clears the category filter; the
			// other entries send their own label as the category.
			PopBean b0 = new PopBean("", "", "", "", "", "全部美食");
			PopBean b1 = new PopBean("湘菜", "", "", "", "", "湘菜");
			PopBean b2 = new PopBean("粤菜", "", "", "", "", "粤菜");
			PopBean b3 = new PopBean("川菜", "", "", "", "", "川菜");
			PopBean b4 = new PopBean("东北菜", "", "", "", "", "东北菜");
			PopBean b5 = new PopBean("火锅", "", "", "", "", "火锅");
			PopBean b6 = new PopBean("烧烤", "", "", "", "", "烧烤");
			PopBean b7 = new PopBean("小吃", "", "", "", "", "小吃");
			PopBean b71 = new PopBean("快餐", "", "", "", "", "快餐");
			PopBean b8 = new PopBean("自助餐", "", "", "", "", "自助餐");
			PopBean b9 = new PopBean("面包甜点", "", "", "", "", "面包甜点");
			PopBean b10 = new PopBean("海鲜", "", "", "", "", "海鲜");
			PopBean b11 = new PopBean("东南亚菜", "", "", "", "", "东南亚菜");
			PopBean b12 = new PopBean("西餐", "", "", "", "", "西餐");
			PopBean b13 = new PopBean("日本料理", "", "", "", "", "日本料理");
			PopBean b131 = new PopBean("韩国料理", "", "", "", "", "韩国料理");
			PopBean b14 = new PopBean("龙江美食", "", "", "", "", "龙江美食");

			// The menu order is the order of these add calls, not the numbering of the variables.
			popBeansDays.add(b0);
			popBeansDays.add(b14);
			popBeansDays.add(b4);
			popBeansDays.add(b1);
			popBeansDays.add(b2);
			popBeansDays.add(b3);
			popBeansDays.add(b5);
			popBeansDays.add(b6);
			popBeansDays.add(b7);
			popBeansDays.add(b71);
			popBeansDays.add(b8);
			popBeansDays.add(b9);
			popBeansDays.add(b10);
			popBeansDays.add(b11);
			popBeansDays.add(b12);
			popBeansDays.add(b13);
			popBeansDays.add(b131);
		}
		return popBeansDays;
	}

	/**
	 * Choosing an item sets category from the item's code, shows its label on the button and
	 * reloads with the other filters kept.
	 */
	private void windowshow() {
		popWindowShow.initSortPop(this, getPopBeansDays());
		popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {
			@Override
			public void onClickItem(PopBean bean) {
				title_btn2.setText(bean.getZwmc());
				category = bean.getCode();
				startLoad();
			}
		});
	}

	/**
	 * Choosing an item sets sort from the item's code, shows its label on title_btn3 and reloads
	 * with the category, city and keyword kept.
	 */
	private void windowshow2() {
		popWindowShow2.initSortPop(this, getPopBeansOrderType());
		popWindowShow2.setListeners(new PopWindowShowLoader.PopListeners() {
			@Override
			public void onClickItem(PopBean bean) {
				title_btn3.setText(bean.getZwmc());
				sort = bean.getCode();
				startLoad();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any pop-up still showing is hidden when the screen is destroyed so it is not left
		// attached to a finished activity.
		if (popWindowShow.isShow()) {
			popWindowShow.hidePop();
		}

		if (popWindowShow2.isShow()) {
			popWindowShow2.hidePop();
		}
	}
}
