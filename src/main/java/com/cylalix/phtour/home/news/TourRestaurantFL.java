/*
 * Shows a city's restaurant list, loaded from a web endpoint whose query is built from the fields
 * city, category, sort, keyword and from. onActivityCreated saves the city, resolves from, binds
 * the views and runs the first load. Picking a city in ChooseOneCityActivity, or a category or
 * sort order from one of the two popups, updates the matching field and calls startLoad again.
 * startLoad rebuilds the URL through getUrl and starts a fresh TourRestaurantBeanManager, and
 * mListener binds the result to the list. Tapping a row opens the detail activity with that bean
 * and from.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.TypeFromMap;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.home.news.adapter.TourRestaurantBeanAdapter;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.home.news.manager.TourRestaurantBeanManager;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.PreferenceUtils;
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

/**
 * 美食推荐列表
 * 
 */
public class TourRestaurantFL extends Fragment implements View.OnClickListener,
		RefreshableView.RefreshListener {
	private AutoLoadListView list;
	private Button title_btn1;
	private Button title_btn2;
	private Button title_btn3;
	private Button title_btn4;
	/**
	 * Path and start of the query. getUrl puts the host prefix before it and appends the
	 * parameters after the trailing '?'.
	 */
	private String url = "/task/cateculture!getCateListByCity.action?";

	/**
	 * category and sort hold the code of the chosen PopBean. They stay null until a popup choice
	 * is made, and getUrl turns null into "".
	 */
	private String category;
	private String sort;
	List<TourRestaurantBean> beans;

	private String keyword;
	/**
	 * Copied from CommonApplication.city when the fragment is built. After that only
	 * onActivityResult replaces it, so later changes to the global value are not seen.
	 */
	private String city = CommonApplication.city;

	List<PopBean> popBeansDays;
	PopWindowShowLoader popWindowShow;
	RefreshableView refreshview;
	// 用来存储每个button的热词
	private String[] hintStr = { "选择区域", "全部美食", "推荐排序", "附近餐饮" };
	/**
	 * Sent as the from query parameter and handed to the detail activity with each clicked row.
	 */
	int from;

	PopWindowShowLoader popWindowShow2;
	List<PopBean> popBeansOrderType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tour_line_f_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stores the current city under "scity". onActivityResult writes the same key whenever the
		// city changes.
		PreferenceUtils.getInstance().SetSettingString("scity", city);
		// This must run before startLoad, because getUrl formats from into the query. Until then
		// from is still 0.
		from = TypeFromMap.getFromByType(7);
		// initView must come before startLoad, because the load callbacks call
		// refreshview.finishRefresh and setupView uses list.
		initView(getView());
		initParms();
		startLoad();
	}

	/**
	 * Every call builds a new manager from the current fields. Nothing here cancels an earlier
	 * load that is still running.
	 */
	public void startLoad() {
		TourRestaurantBeanManager manager = new TourRestaurantBeanManager(
				getActivity(), getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * OnError and OnPaserComplete both dismiss the progress dialog shown in OnStart and end the
	 * pull-to-refresh state.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<TourRestaurantBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourRestaurantBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(getActivity());
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(getActivity(), R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<TourRestaurantBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result still installs an empty adapter, which clears rows from the
			// previous filter, and then shows the no-data toast.
			if (t != null && t.size() != 0) {
				setupView(t);
			} else {
				setupView(new ArrayList<TourRestaurantBean>());
				ToastUtil.showMessage(getActivity(), R.string.connect_nodata);
			}
		}

	};

	/**
	 * beans is stored before the detach check. The adapter also receives getUrl(), which is
	 * rebuilt from the current fields and so matches the query that was just loaded.
	 */
	protected void setupView(List<TourRestaurantBean> t) {
		beans = t;
		if (getActivity() == null) {
			return;
		}

		if (beans == null) {
			return;
		}
		TourRestaurantBeanAdapter adapter = new TourRestaurantBeanAdapter(
				getActivity(), beans, getUrl());
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private void initView(View view) {
		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) view.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
		title_btn1 = (Button) view.findViewById(R.id.title_btn1);
		title_btn2 = (Button) view.findViewById(R.id.title_btn2);
		title_btn3 = (Button) view.findViewById(R.id.title_btn3);
		title_btn4 = (Button) view.findViewById(R.id.title_btn4);
		title_btn1.setHint(hintStr[0]);
		title_btn2.setHint(hintStr[1]);
		title_btn3.setHint(hintStr[2]);
		title_btn4.setHint(hintStr[3]);
		title_btn1.setOnClickListener(this);
		// The city text covers the hint. If city is empty, the "选择区域" hint shows through.
		title_btn1.setText(city);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		title_btn4.setOnClickListener(this);
		// One loader per popup, so the category and sort popups each keep their own shown state.
		popWindowShow = new PopWindowShowLoader();
		popWindowShow2 = new PopWindowShowLoader();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn1:
			// Request code 2000 is matched in onActivityResult. The same value is also sent as the
			// "point" extra.
			Intent i = new Intent(getActivity(), ChooseOneCityActivity.class);
			i.putExtra("quanguo", false);
			i.putExtra("cityName", city);
			i.putExtra("point", 2000);
			startActivityForResult(i, 2000);
			break;
		case R.id.title_btn3:
			// The popup list and its listener are set up again on every click, before the
			// show/hide toggle.
			windowshow2();
			if (popWindowShow2.isShow()) {
				popWindowShow2.hidePop();
			} else {
				popWindowShow2.showPop(v, false);
			}
			
			break;
		case R.id.title_btn4:
			Intent iLoc = new Intent(getActivity(),
					TourRestaurantLocAcivity.class);
			startActivity(iLoc);

			break;
		case R.id.title_btn2:
			windowshow();
			if (popWindowShow.isShow()) {
				popWindowShow.hidePop();
			} else {
				popWindowShow.showPop(v, false);
			}
		
			break;
		}

	}

	@Override
	public void onRefresh(RefreshableView view) {
		// 刷新
		startLoad();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2000 is handled. resultCode is not checked, so any non-null data
		// replaces the city and reloads.
		switch (requestCode) {
		case 2000:
			if (data != null) {
				city = data.getStringExtra("cityName");
				// A missing or empty cityName becomes "". The button then shows "选择区域" and the
				// query sends an empty city.
				if (StringUtil.isNullOrEmpty(city)) {
					city = "";
				}
				if (StringUtil.isNullOrEmpty(city)) {
					title_btn1.setText("选择区域");
				} else {
					title_btn1.setText(city);
				}
				PreferenceUtils.getInstance().SetSettingString("scity", city);
				startLoad();
			}
			break;
		}
	}

	/**
	 * keyword is only ever set to "" in this class, so the keyword parameter is always sent empty.
	 */
	private void initParms() {
		if (StringUtil.isNullOrEmpty(keyword)) {
			keyword = "";
		}
	}

	/**
	 * Turns null fields into "" before use. Without this, String.format would print "null" and
	 * URLEncoder.encode would fail on a null category. The query always asks for 20 items, page 1.
	 * For example, choosing 人气 sets sort to "3", which goes out as sort=3.
	 */
	private String getUrl() {

		if (keyword == null) {
			keyword = "";
		}

		if (city == null) {
			city = "";
		}
		if (category == null) {
			category = "";
		}
		if (sort == null) {
			sort = "";
		}
		StringBuffer sb = new StringBuffer();
		String url;
		sb.append("http://203.0.113.21:18080/hljmobiletravel").append(TourRestaurantFL.this.url).append("from=%s&keyword=%s&city=%s&category=%s&sort=%s&limit=20&page=1");
		String categoryutf8 = "";
		try {
			// category is percent-encoded as UTF-8 here, while keyword and city go through
			// ToolHelper.urlToUtf.
			categoryutf8 = URLEncoder.encode(category, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, categoryutf8 stays "", so the category filter is dropped rather
			// than sent raw.
			e.printStackTrace();
		}
		
		url = String.format(sb.toString(), from, ToolHelper.urlToUtf(keyword), ToolHelper.urlToUtf(city), categoryutf8,
				sort,CommonApplication.lasttime);
		return url;
	}

	/**
	 * Built once and then reused. The code becomes the sort parameter: "0" is recommended order,
	 * "3" is popularity, "1" is price low to high and "2" is price high to low. The list shows
	 * them in the order they are added, not in code order.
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


	/**
	 * Built once and then reused. The first entry's empty code means no category filter. Every
	 * other code equals its label. Display order follows the add calls, so 龙江美食 comes second.
	 */
	private List<PopBean> getPopBeansDays() {
		if (popBeansDays == null) {
			popBeansDays = new ArrayList<PopBean>();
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
	 * A pick shows the label (getZwmc) on the button, stores the code as category and reloads. The
	 * sort filter is kept.
	 */
	private void windowshow() {
		popWindowShow.initSortPop(getActivity(), getPopBeansDays());
		popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {

			@Override
			public void onClickItem(PopBean bean) {
				title_btn2.setText(bean.getZwmc());
				category = bean.getCode();
				startLoad();
			}
		});
	}

	private void windowshow2() {
		popWindowShow2.initSortPop(getActivity(), getPopBeansOrderType());
		popWindowShow2.setListeners(new PopWindowShowLoader.PopListeners() {

			@Override
			public void onClickItem(PopBean bean) {
				title_btn3.setText(bean.getZwmc());
				sort = bean.getCode();
				startLoad();
			}
		});
	}

	/**
	 * Closes any popup still showing when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (popWindowShow.isShow()) {
			popWindowShow.hidePop();
		}
		if (popWindowShow2.isShow()) {
			popWindowShow2.hidePop();
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The bean comes from the current adapter at the clicked position and is sent as the
			// "bean" extra, together with from.
			TourRestaurantBean bean = (TourRestaurantBean) parent.getAdapter()
					.getItem(position);
			Intent i = new Intent();
			i.setClass(getActivity(), TourDetailTAbRestaurantActivity.class);
			i.putExtra("bean", bean);
			i.putExtra("from", from);
			startActivity(i);

		}
	};

	
}
