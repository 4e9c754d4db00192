/*
 * Shows a paged list of local specialty items fetched from a web endpoint and filtered by city,
 * type, store and keyword. onCreate reads the starting city and keyword from the intent, builds
 * the views and calls startLoad, which builds a URL from the current filter fields and runs a
 * loader whose listener hands the result to setupView. Each filter change (city or store chooser
 * result, type popup pick, pull-to-refresh) first updates its field and then calls startLoad
 * again, so every reload uses the latest filters and replaces the adapter.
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

/**
 * 土特产列表
 */
public class TourSpecieFoodActivity extends BaseCommenActivity implements View.OnClickListener, RefreshableView.RefreshListener {

	private AutoLoadListView list;

	private Button go_back_btn;

	private Button go_ahead_btn1, go_ahead_btn2;

	List<PopBean> popBeansDays;

	List<PopBean> popBeansOrderType;

	RefreshableView refreshview;

	PopWindowShowLoader popWindowShow;

	private Button title_btn1, title_btn2, title_btn3;

	/**
	 * Path fragment ending in '?', so getUrl can append the query string straight after it.
	 */
	private String url = "/task/specialty!initSpecialtyList.action?";

	// 城市
	private String city;

	// 分类
	private String type;

	// 商家
	private String store;

	// 关键字
	private String keyword;

	/**
	 * Holds the list last given to setupView; it is assigned nowhere else.
	 */
	List<TourSpecieFoodBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_speciefood__listo);
		// When no "scity" extra is present, city stays null here and initView later falls back to
		// CommonApplication.city.
		if (getIntent().getStringExtra("scity") != null) {
			city = getIntent().getStringExtra("scity");
		}
		// initParms runs before startLoad because getUrl reads keyword, and initView must also run
		// first because the load listener uses list and refreshview.
		initParms();
		initView();

		startLoad();
		TextView tView = (TextView) findViewById(R.id.educate_txt);
		tView.setText("特产");
	}

	/**
	 * Each call creates a new manager, and the URL is fixed at that moment from the current
	 * keyword, city, type and store fields.
	 */
	public void startLoad() {
		TourSpecieFoodBeanManager manager = new TourSpecieFoodBeanManager(this, getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * Installs a fresh adapter on every load, so earlier rows are dropped rather than appended to.
	 */
	protected void setupView(List<TourSpecieFoodBean> t) {
		beans = t;
		TourSpecieFoodBeanAdapter adapter = new TourSpecieFoodBeanAdapter(this, t, getUrl());
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>>() {
		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourSpecieFoodActivity.this);
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			// Stops the pull-to-refresh indicator and closes the dialog opened in OnStart, so
			// neither stays visible after a failure.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourSpecieFoodActivity.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<TourSpecieFoodBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result still installs an empty adapter, which clears any rows left
			// from the previous filter.
			if (t == null || t.size() == 0) {
				setupView(new ArrayList<TourSpecieFoodBean>());
				ToastUtil.showMessage(TourSpecieFoodActivity.this, R.string.connect_nodata);
			} else {
				setupView(t);
			}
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
		go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);

		title_btn1 = (Button) findViewById(R.id.title_btn1);
		title_btn2 = (Button) findViewById(R.id.title_btn2);
		title_btn3 = (Button) findViewById(R.id.title_btn3);

		title_btn1.setHint("选择区域");
		title_btn2.setHint("全部特产");
		title_btn3.setHint("全部商家");
		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);

		// Fallback for the case where onCreate got no "scity" extra.
		if (StringUtil.isNullOrEmpty(city)) {
			city = CommonApplication.city;
		}
		title_btn1.setText(city);

		popWindowShow = new PopWindowShowLoader();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			Intent ic = new Intent(TourSpecieFoodActivity.this, TourSearchActivity.class);
			ic.putExtra("scity", city);
			startActivity(ic);
			break;
		// Opens the city chooser with request code 2000 and the same value in the "point" extra.
		case R.id.title_btn1:// 区域
			Intent i = new Intent(this, ChooseOneCityActivity.class);
			i.putExtra("cityName", city);
			i.putExtra("point", 2000);
			startActivityForResult(i, 2000);
			break;

		case R.id.title_btn2:
			// Re-initialises the popup with the type list and its listener on every click, then
			// toggles it open or closed.
			windowshow();

			if (popWindowShow.isShow()) {
				popWindowShow.hidePop();
			} else {
				popWindowShow.showPop(v, false);
			}
			break;

		case R.id.title_btn3:// 商家
			// The store chooser needs a city; with none, only a toast is shown and nothing is
			// launched.
			if (StringUtil.isNullOrEmpty(city)) {
				ToastUtil.showMessage(this, "请先选择区域");
				return;
			}
			Intent i2 = new Intent(this, ChooseOneShopActivity.class);
			i2.putExtra("city", city);
			i2.putExtra("point", 2001);
			startActivityForResult(i2, 2001);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode: 2000 carries a city and 2001 a store, each followed by a
		// reload with the new filter.
		switch (resultCode) {
		case 2000:
			if (data != null) {
				city = data.getStringExtra("cityName");
				// Null is turned into "" first; the next check then picks the label, showing the
				// placeholder text for an empty city.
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
				if (StringUtil.isNullOrEmpty(store)) {
					store = "";
				}
				if (StringUtil.isNullOrEmpty(store)) {
					title_btn3.setText("全部商家");
				} else {
					title_btn3.setText(store);
				}
				startLoad();
			}
			break;
		}
	}

	/**
	 * 初始化参数
	 */
	private void initParms() {

		keyword = getIntent().getStringExtra("keyword");

		if (StringUtil.isNullOrEmpty(keyword)) {
			keyword = "";
		}

	}

	/**
	 * Null filter fields are replaced by "" before formatting, so urlToUtf is never given null;
	 * page size 20 and page 1 are fixed.
	 */
	private String getUrl() {
		if (keyword == null) {
			keyword = "";
		}
		if (city == null) {
			city = "";
		}
		if (type == null) {
			type = "";
		}
		if (store == null) {
			store = "";
		}

		// For example, with type set to "食品类" and the others empty, the query reads
		// keyword=…&city=…&type=<encoded
		// 食品类>&store=…&lasttime=<CommonApplication.lasttime>&pagesize=20&currpage=1.
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.1:18080/hljmobiletravel").append(url)
				.append("keyword=%s&city=%s&type=%s&store=%s&lasttime=%s&pagesize=20&currpage=1");
		// Placeholders are filled in order: keyword, city, type, store, lasttime. Keyword, city,
		// type and store go through urlToUtf.
		String url = String.format(sb.toString(), ToolHelper.urlToUtf(keyword), ToolHelper.urlToUtf(city),
				ToolHelper.urlToUtf(type), ToolHelper.urlToUtf(store),
				CommonApplication.lasttime);
		return url;
	}

	/**
	 * Built lazily on first use and reused after that; the first entry carries an empty code, so
	 * picking it sets type back to the same value getUrl uses when no type is chosen.
	 */
	private List<PopBean> getPopBeansDays() {
		if (popBeansDays == null) {
			popBeansDays = new ArrayList<PopBean>();

			PopBean b1 = new PopBean("", "", "", "", "", "全部特产");
			PopBean b2 = new PopBean("食品类", "", "", "", "", "食品类");
			PopBean b3 = new PopBean("工艺品类", "", "", "", "", "工艺品类");

			popBeansDays.add(b1);
			popBeansDays.add(b2);
			popBeansDays.add(b3);
		}
		return popBeansDays;
	}

	private void windowshow() {
		popWindowShow.initSortPop(this, getPopBeansDays());
		popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {

			@Override
			public void onClickItem(PopBean bean) {
				// The button shows the picked bean's label, and its code becomes the type filter
				// for the reload.
				title_btn2.setText(bean.getZwmc());
				type = bean.getCode();
				startLoad();
			}
		});
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the item back from the adapter by position and passes it whole to the detail
			// screen as the "bean" extra.
			TourSpecieFoodBean bean = (TourSpecieFoodBean) parent.getAdapter().getItem(position);
			Intent i = new Intent();
			i.setClass(TourSpecieFoodActivity.this, TourDetailTAbSpecieFoodActivity.class);
			i.putExtra("bean", bean);
			startActivity(i);

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the popup if it is still showing when the activity is destroyed.
		if (popWindowShow.isShow()) {
			popWindowShow.hidePop();
		}
	}
}
