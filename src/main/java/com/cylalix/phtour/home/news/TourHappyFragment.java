/*
 * Loads a list of entertainment places from the server and shows it either in an AutoLoadListView
 * or in an empty-state view. The filters live in the city, type and store fields, and getUrl reads
 * them each time. The region picker, the type popup, the shop picker and pull-to-refresh each
 * change a filter or simply call startLoad again. Tapping a row opens
 * TourDetailTAbSpecieFoodActivity with that row's bean.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.home.news.adapter.TourSpecieFoodBeanAdapter;
import com.cylalix.phtour.home.news.bean.TourSpecieFoodBean;
import com.cylalix.phtour.home.news.manager.TourSpecieFoodBeanManager;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.PopWindowShowLoader.PopListeners;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.phtour.views.RefreshableView.RefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 快乐天地
 * 
 * 
 */
public class TourHappyFragment extends Fragment implements OnClickListener, RefreshListener {
	private AutoLoadListView list;

	RefreshableView refreshview;

	private View mainView;
	private View noText;

	List<PopBean> popBeansDays;
	List<PopBean> popBeansOrderType;

	private Button title_btn1;
	private Button title_btn2;
	private Button title_btn3;

	/**
	 * Type filter set from the code of the chosen popup entry; getUrl turns null into "".
	 */
	private String type;

	/**
	 * Shop filter taken from the shop picker's "store" result.
	 */
	private String store;

	PopWindowShowLoader popWindowShow;

	private String url = "/task/specialty!initSpecialtyList.action?";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent; lookups wait until onActivityCreated, when
		// getView is available.
		View view = inflater.inflate(R.layout.tour_speciefood__list, null);
		return view;
	}

	/**
	 * Every callback except OnStart and OnCancel dismisses the dialog. OnError and OnPaserComplete
	 * also end the pull-to-refresh animation, so it never stays spinning.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>>() {

		public void OnStart() {
			ToolHelper.showDialog(getActivity());
		}

		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(getActivity(), R.string.error_server);
			// On a failed load the list is hidden and the empty view is shown.
			shownoText(true);
		}

		public void OnPaserComplete(List<TourSpecieFoodBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result goes through setupView as an empty list, which shows the
			// empty view, and a no-data toast follows.
			if (t != null && t.size() != 0) {
				setupView(t);
			} else {
				setupView(new ArrayList<TourSpecieFoodBean>());
				ToastUtil.showMessage(getActivity(), R.string.connect_nodata);
			}

		}

		public void OnCancel() {

		}

	};

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter adapter = (Adapter) parent.getAdapter();
			// The bean is taken from the adapter by its clicked position and passed whole as the
			// "bean" extra.
			TourSpecieFoodBean bean = (TourSpecieFoodBean) adapter.getItem(position);
			Intent i = new Intent();
			i.setClass(getActivity(), TourDetailTAbSpecieFoodActivity.class);
			i.putExtra("bean", bean);
			startActivity(i);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: it copies CommonApplication.city into city before that value is
		// saved under "scity" and used by getUrl.
		initView(getView());
		PreferenceUtils.getInstance().SetSettingString("scity", city);
		startLoad();
	}

	public void startLoad() {
		// Each load builds a new manager from the current filters.
		TourSpecieFoodBeanManager manager = new TourSpecieFoodBeanManager(getActivity(), getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * Switches between the list and the empty view and swaps the background: main_bg for empty,
	 * mainbg_color for the list.
	 */
	private void shownoText(boolean not) {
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

	private String city = "";

	/**
	 * 更新数据
	 * 
	 * @param t
	 */
	protected void setupView(List<TourSpecieFoodBean> t) {
		// Once the fragment is detached, getActivity is null and a late result changes nothing.
		if (getActivity() != null) {
			if (t == null || t.size() == 0) {
				shownoText(true);
			} else {
				shownoText(false);
				// A new adapter replaces the old one on every load, and it also receives the
				// request URL.
				TourSpecieFoodBeanAdapter adapter = new TourSpecieFoodBeanAdapter(getActivity(), t, getUrl());
				list.setAdapter(adapter);
				list.setVisibility(View.VISIBLE);
				list.setOnItemClickListener(mItemClickListener);
			}
		}

	}

	private void initView(View view) {
		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);

		refreshview = (RefreshableView) view.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, getClass().getSimpleName());

		title_btn1 = (Button) view.findViewById(R.id.title_btn1);
		title_btn2 = (Button) view.findViewById(R.id.title_btn2);
		title_btn3 = (Button) view.findViewById(R.id.title_btn3);
		// Hints show only while a button's text is empty, so an empty city shows "选择区域".
		title_btn1.setHint("选择区域");
		title_btn2.setHint("全部娱乐");
		title_btn3.setHint("全部商家");

		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);

		popWindowShow = new PopWindowShowLoader();

		city = CommonApplication.city;
		title_btn1.setText(city);

		noText = view.findViewById(R.id.noText);
		mainView = view.findViewById(R.id.mainView);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn1:
			// Request code 2000 and the "point" extra both mark the region picker; 2001 marks the
			// shop picker.
			Intent i = new Intent(getActivity(), ChooseOneCityActivity.class);
			i.putExtra("cityName", city);
			i.putExtra("point", 2000);
			i.putExtra("title", "选择区域");
			startActivityForResult(i, 2000);
			break;
		case R.id.title_btn2:
			// The popup list and its listener are rebuilt on every tap, and then the popup toggles
			// between shown and hidden.
			windowshow();
			if (popWindowShow.isShow()) {
				popWindowShow.hidePop();
			} else {
				popWindowShow.showPop(v, false);
			}
			break;
		case R.id.title_btn3: {
			// The shop picker needs a region first; with an empty city the tap only shows a toast.
			if (StringUtil.isNullOrEmpty(city)) {
				ToastUtil.showMessage(getActivity(), "请先选择区域");
				return;
			}
			Intent intent = new Intent(getActivity(), ChooseOneShopActivity.class);
			intent.putExtra("city", city);
			intent.putExtra("point", 2001);
			intent.putExtra("typename", "娱乐");
			startActivityForResult(intent, 2001);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode. Any other value, including the standard OK and
		// cancelled codes, leaves the filters as they are and does not reload.
		switch (resultCode) {
		case 2000:
			if (data != null) {
				city = data.getStringExtra("cityName");
				// A null or empty city is stored as "", which restores the label. The value is
				// saved under "scity" and the list reloads.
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
		case 2001:
			if (data != null) {
				store = data.getStringExtra("store");
				// A null or empty store becomes "", and the button goes back to "全部商家".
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
		default:
			break;
		}
	}

	private String getUrl() {
		// Nulls become "" because String.format would otherwise print the word "null" into the
		// query.
		if (city == null) {
			city = "";
		}
		if (type == null) {
			type = "";
		}
		if (store == null) {
			store = "";
		}
		StringBuffer sb = new StringBuffer();
		// The page size is fixed at 20 and the page at 1, so every load replaces the whole list.
		// The tab is always 娱乐. Tab, city, type and store all go through urlToUtf.
		// For example, city "" and type "KTV" give "city=&type=KTV".
		sb.append("http://203.0.113.21:18080/hljmobiletravel").append(url).append("tab=%s&city=%s&type=%s&store=%s&lasttime=%s&pagesize=20&currpage=1");
		// Only lasttime goes into the query without urlToUtf.
		String url = String.format(sb.toString(), ToolHelper.urlToUtf("娱乐"), ToolHelper.urlToUtf(city), ToolHelper.urlToUtf(type), ToolHelper.urlToUtf(store), CommonApplication.lasttime);
		return url;
	}

	private List<PopBean> getPopBeansDays() {
		// Built once and reused by every popup that windowshow creates.
		if (popBeansDays == null) {
			popBeansDays = new ArrayList<PopBean>();
			PopBean b0 = new PopBean("", "", "", "", "", "全部娱乐");
			PopBean b1 = new PopBean("KTV", "", "", "", "", "KTV");
			PopBean b2 = new PopBean("酒吧", "", "", "", "", "酒吧");
			PopBean b3 = new PopBean("观演场所", "", "", "", "", "观演场所");
			PopBean b4 = new PopBean("游乐场",  "", "", "", "", "游乐场");
			popBeansDays.add(b0);
			popBeansDays.add(b1);
			popBeansDays.add(b2);
			popBeansDays.add(b3);
			popBeansDays.add(b4);
		}
		return popBeansDays;
	}

	private void windowshow() {
		popWindowShow.initSortPop(getActivity(), getPopBeansDays());
		popWindowShow.setListeners(new PopListeners() {

			@Override
			public void onClickItem(PopBean bean) {
				// The button shows the entry's display name, and the entry's code becomes the type
				// filter for the reload.
				title_btn2.setText(bean.getZwmc());
				type = bean.getCode();
				startLoad();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides a popup that is still open so that it does not outlive the fragment.
		if (popWindowShow.isShow()) {
			popWindowShow.hidePop();
		}
	}
}
