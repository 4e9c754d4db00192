/*
 * A fragment version of the shopping list. It runs the same server query as the activity but with
 * no keyword parameter, and it shows an empty-state view when a load fails or returns nothing.
 * City starts from CommonApplication.city and is saved to preferences under "scity" at start and
 * after every city pick. The city picker, category popup and store picker each update a title
 * button and call startLoad, whose callback binds rows through setupView only while the fragment
 * is still attached to an activity.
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
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class TourShopingFragment extends Fragment implements View.OnClickListener,RefreshableView.RefreshListener{
	
	private String url="/task/specialty!initSpecialtyList.action?";
	
	private AutoLoadListView list;
	
	private Button title_btn1,title_btn2,title_btn3;
	
	List<PopBean> popBeansDays;
	List<PopBean> popBeansOrderType;

	RefreshableView refreshview;

	PopWindowShowLoader popWindowShow;
	private String type;
	
	private String store;
	
	private View mainView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. The child views are looked up later, in onActivityCreated.
		View mView = inflater.inflate(R.layout.tour_speciefood__list, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first because it sets city from the application and creates the views
		// that the preference write and the load callbacks depend on.
		initView(getView());
		PreferenceUtils.getInstance().SetSettingString("scity", city);
		startLoad();
	}



	public void startLoad() {
		TourSpecieFoodBeanManager manager = new TourSpecieFoodBeanManager(
				getActivity(), getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();

	}
	
	private View noText;
	
	/**
	 * true hides the list, shows noText and sets the main_bg background; false restores the list
	 * and the plain background colour.
	 */
	private void shownoText(boolean flag){
		if(flag){
			list.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.drawable.main_bg);
		}else{
			noText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.color.mainbg_color);
		}
		
	}

	AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(getActivity());
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String msg) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(getActivity(),
					R.string.error_server);
			// A failed load goes straight to the empty-state view. A successful but empty load
			// reaches the same view through setupView.
			shownoText(true);
		}

		@Override
		public void OnPaserComplete(List<TourSpecieFoodBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// Null or empty results are passed on as an empty list, which makes setupView show the
			// empty state, and a no-data toast follows.
			if (t == null || t.size() == 0) {
				setupView(new ArrayList<TourSpecieFoodBean>());
				ToastUtil.showMessage(getActivity(),
						R.string.connect_nodata);
			} else {
				setupView(t);
			}
		}

	};
	
	protected void setupView(List<TourSpecieFoodBean> t) {
		// When the fragment is no longer attached, getActivity returns null and the result is
		// dropped without touching any view.
		if(getActivity()!=null) {
			if(t!=null&&t.size()!=0){
				shownoText(false);
				TourSpecieFoodBeanAdapter mAdapter = new TourSpecieFoodBeanAdapter(
						getActivity(), t, getUrl());
				list.setAdapter(mAdapter);
				list.setVisibility(View.VISIBLE);
				list.setOnItemClickListener(mItemClickListener);
			} else {
				shownoText(true);
			}
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int pos,
				long id) {
			TourSpecieFoodBean bean = (TourSpecieFoodBean) parent.getAdapter()
					.getItem(pos);
			Intent i = new Intent();
			i.setClass(getActivity(), TourDetailTAbSpecieFoodActivity.class);
			i.putExtra("bean", bean);
			 startActivity(i);
		}

	};

	private void initView(View view) {
		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) view.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
		title_btn1 = (Button) view.findViewById(R.id.title_btn1);
		title_btn2 = (Button) view.findViewById(R.id.title_btn2);
		title_btn3 = (Button) view.findViewById(R.id.title_btn3);
		title_btn1.setHint("选择区域");
		title_btn2.setHint("全部购物");
		title_btn3.setHint("全部商家");
		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		popWindowShow = new PopWindowShowLoader();
		// Replaces the "" default with the app-wide city. This runs on every onActivityCreated.
		city = CommonApplication.city;
		title_btn1.setText(city);
		noText = view.findViewById(R.id.noText);
		mainView = view.findViewById(R.id.mainView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn1:
			Intent i = new Intent(getActivity(), ChooseOneCityActivity.class);
			i.putExtra("cityName", city);
			i.putExtra("point", 2000);
			// Unlike the activity, the fragment also sends a "title" extra to the city picker.
			i.putExtra("title", "选择区域");
			startActivityForResult(i, 2000);
			break;
		case R.id.title_btn2:
			windowshow();
			if (popWindowShow.isShow()) {
				popWindowShow.hidePop();
			} else {
				popWindowShow.showPop(v,false);
			}
			break;
		case R.id.title_btn3:
			if(StringUtil.isNullOrEmpty(city)) {
				ToastUtil.showMessage(getActivity(), "请先选择区域");
				return;
			}
			Intent i2 = new Intent(getActivity(),
					ChooseOneShopActivity.class);
			i2.putExtra("city", city);
			i2.putExtra("point", 2001);
			i2.putExtra("typename", "购物");
			startActivityForResult(i2, 2001);
			break;
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();

	}
	/**
	 * Starts as "" but is overwritten by initView before the first load.
	 */
	private String city ="";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switch uses resultCode, as in the activity, so only the result codes 2000 and 2001
		// lead to a change.
		switch (resultCode) {
		case 2000:
			if (data != null) {
				city = data.getStringExtra("cityName");
				if (StringUtil.isNullOrEmpty(city)) {
					city = "";
				}
				if(StringUtil.isNullOrEmpty(city)) {
					title_btn1.setText("选择区域");
				} else {
					title_btn1.setText(city);
				}
				// Saves the new city, including "", under the same key written at start, so other
				// screens can read the latest pick.
				PreferenceUtils.getInstance().SetSettingString("scity", city);
				startLoad();
			}
			break;
		case 2001:
			if(data != null) {
				store = data.getStringExtra("store");
				if(StringUtil.isNullOrEmpty(store)) {
					store="";
				}
				if(StringUtil.isNullOrEmpty(store)) {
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

	/**
	 * Same as the activity's getUrl but with five slots: tab, city, type, store and lasttime.
	 * There is no keyword field here.
	 */
	private String getUrl() {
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
		sb.append("http://203.0.113.21:18080/hljmobiletravel").append(url).append("tab=%s&city=%s&type=%s&store=%s&lasttime=%s&pagesize=20&currpage=1");
		String uu = sb.toString();
		 String url = String.format(uu, 
				ToolHelper.urlToUtf("购物"),
				ToolHelper.urlToUtf(city),
				ToolHelper.urlToUtf(type),
				ToolHelper.urlToUtf(store),
				CommonApplication.lasttime
);
		return url;
	}
	/**
	 * Lazily built once, and the same list of three entries is used for every popup.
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
		popWindowShow.initSortPop(getActivity(), getPopBeansDays());
		popWindowShow
				.setListeners(new PopWindowShowLoader.PopListeners() {

					@Override
					public void onClickItem(PopBean obj) {
						title_btn2.setText(obj.getZwmc());
						type = obj.getCode();
						startLoad();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// popWindowShow is created in initView, so this depends on onActivityCreated having run.
		if(popWindowShow.isShow()) {
			popWindowShow.hidePop();
		}
	}


}
