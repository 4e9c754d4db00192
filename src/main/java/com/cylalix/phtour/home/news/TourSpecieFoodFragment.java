/*
 * Shows a pull-to-refresh list of local specialty products filtered by region, product type and
 * store, and opens a detail screen for a tapped item. Every path that changes a filter (city or
 * store picker result, type popup choice, pull-to-refresh) ends in startLoad, which builds the
 * request URL from the current city, type and store fields. The load listener then dismisses the
 * progress dialog, stops the refresh indicator and either fills the list or shows the no-data
 * view. initView must run before any load, because the listener callbacks use refreshview, list,
 * noText and mainView.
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

public class TourSpecieFoodFragment extends Fragment implements View.OnClickListener,RefreshableView.RefreshListener
{

	private AutoLoadListView list;
	/**
	 * 没有数据，或者无网络提示
	 */
	private View noText, mainView;
	private Button title_btn1, title_btn2, title_btn3;

	RefreshableView refreshview;

	PopWindowShowLoader popWindowShow;
	List<PopBean> popBeansDays, popBeansOrderType;

	// 地区
	private String city = "";

	// 服务器接口路径
	private String url = "/task/specialty!initSpecialtyList.action?";

	// 所属分类
	private String type;

	// 所属店家

	private String store;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.tour_speciefood__list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Views are bound before saving the city and loading, because initView is where city
		// receives its value and the load callbacks need the bound views.
		initView(getView());

		PreferenceUtils.getInstance().SetSettingString("scity", city);

		startLoad();
	}

	/**
	 * 设置加载数据
	 */
	public void startLoad()
	{
		// A new manager is made per load, so each request uses the URL built from the filters as
		// they are at that moment.
		TourSpecieFoodBeanManager manager = new TourSpecieFoodBeanManager(
				getActivity(), getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>>()
	{

		@Override
		public void OnStart()
		{
			ToolHelper.showDialog(TourSpecieFoodFragment.this.getActivity());// 显示对话框

		}

		@Override
		public void OnCancel()
		{

		}

		@Override
		public void OnError(String error)
		{
			// Stops the pull-to-refresh indicator on failure too, otherwise it would keep spinning
			// after the error.
			refreshview.finishRefresh();
			// 关闭对话框
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourSpecieFoodFragment.this.getActivity(),
					R.string.error_server);
			shownoText(true);
		}

		@Override
		public void OnPaserComplete(List<TourSpecieFoodBean> t)
		{
			// 显示结果
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result still goes through setupView with an empty list, which
			// switches to the no-data view, and a no-data toast is added.
			if (t != null && t.size() != 0)
			{
				setupView(t);
			} 
			else
			{
				setupView(new ArrayList<TourSpecieFoodBean>());
				ToastUtil.showMessage(TourSpecieFoodFragment.this.getActivity(),
						R.string.connect_nodata);
			}
		}
	};

	/**
	 * 设置没有数据时的提示
	 * 
	 * @param not
	 */
	private void shownoText(boolean not)
	{
		if (not)
		{
			list.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.drawable.main_bg);
		}
		else
		{
			noText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.color.mainbg_color);
		}
	}

	protected void setupView(List<TourSpecieFoodBean> t)
	{
		// Results can arrive after the fragment has left its activity; with no activity the view
		// update is skipped.
		if (getActivity() != null)
		{
			if (t == null || t.size() == 0)
			{
				shownoText(true);
			}
			else
			{
				shownoText(false);
				// A fresh adapter is created for every successful load and given the same URL the
				// load used.
				TourSpecieFoodBeanAdapter adapter = new TourSpecieFoodBeanAdapter(
						this.getActivity(), t, getUrl());
				list.setAdapter(adapter);
				list.setVisibility(View.VISIBLE);
				list.setOnItemClickListener(mItemClickListener);
			}
		}
	}

	private void initView(View view)
	{

		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
		refreshview = ((RefreshableView) view.findViewById(R.id.refreshView));
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, getClass().getSimpleName());

		title_btn1 = (Button) view.findViewById(R.id.title_btn1);
		title_btn2 = (Button) view.findViewById(R.id.title_btn2);
		title_btn3 = (Button) view.findViewById(R.id.title_btn3);

		// Hints show when a button has no text, for example when the region is empty.
		title_btn1.setHint("选择区域");
		title_btn2.setHint("全部特产");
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
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_btn1:
		{
			// Request code 2000 is also sent as the "point" extra.
			Intent i = new Intent(getActivity(), ChooseOneCityActivity.class);
			i.putExtra("cityName", city);
			i.putExtra("point", 2000);
			i.putExtra("title", "选择区域");
			startActivityForResult(i, 2000);
		}
			break;
		case R.id.title_btn2:
		{
			// The popup is rebuilt with the type list and a fresh listener before each toggle.
			windowshow();
			if (popWindowShow.isShow())
			{
				popWindowShow.hidePop();
			}
			else
			{
				popWindowShow.showPop(v, false);
			}
			break;
		}
		case R.id.title_btn3:
		{
			// Picking a store needs a region, because the region is passed to the store picker.
			if (StringUtil.isNullOrEmpty(city))
			{
				ToastUtil.showMessage(getActivity(), "请先选择区域");
				return;
			}

			Intent i = new Intent(getActivity(), ChooseOneShopActivity.class);
			i.putExtra("city", city);
			i.putExtra("point", 2001);
			startActivityForResult(i, 2001);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(RefreshableView view)
	{
		// 刷新数据
		startLoad();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The returned result code picks the branch: 2000 carries a new city name, 2001 a new
		// store name; a missing or empty name is stored as "" and the button falls back to its
		// default label.
		switch (resultCode)
		{
		case 2000:// city活动返回码
			if (data != null)
			{
				city = data.getStringExtra("cityName");
				if (StringUtil.isNullOrEmpty(city))
				{
					city = "";
				}
				if (StringUtil.isNullOrEmpty(city))
				{
					title_btn1.setText("选择区域");
				}
				else
				{
					title_btn1.setText(city);
				}

				// The chosen city is saved under the same "scity" key written on startup, then the
				// list reloads with the new filter.
				PreferenceUtils.getInstance().SetSettingString("scity", city);// 保存城市到首选项
				startLoad();
			}
			break;
		case 2001:// 商铺 活动返回
			if (data != null)
			{
				store = data.getStringExtra("store");
				if (StringUtil.isNullOrEmpty(store))// 判断返回null的情况
				{
					store = "";
				}
				if (StringUtil.isNullOrEmpty(store))
				{
					title_btn3.setText("全部商家");
				}
				else
				{
					title_btn3.setText(store);
				}
				startLoad();
			}
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			// The tapped bean is taken from the list adapter and handed to the detail activity as
			// an extra.
			TourSpecieFoodBean bean = (TourSpecieFoodBean)parent.getAdapter().getItem(position);
			Intent i = new Intent();
			i.setClass(getActivity(), TourDetailTAbSpecieFoodActivity.class);
			i.putExtra("bean", bean);
			startActivity(i);

		}

	};

	/**
	 * 获取URL
	 * 
	 * @return
	 */
	private String getUrl(){
		// Null filters are replaced by empty strings so every query parameter is present in the
		// URL, just empty.
		if (city == null)
		{
			city = "";
		}
		if (type == null)
		{
			type = "";
		}
		if (store == null)
		{
			store = "";
		}
		
		StringBuffer sb = new StringBuffer();
		// City, type and store are all passed through urlToUtf. With all
		// filters empty this gives
		// "...?city=&type=&store=&lasttime=<lasttime>&pagesize=20&currpage=1".
		sb.append("http://203.0.113.10:18080/hljmobiletravel").append(url)
				.append("city=%s&type=%s&store=%s&lasttime=%s&pagesize=20&currpage=1");
		String url = String.format(sb.toString(),
				ToolHelper.urlToUtf(city), ToolHelper.urlToUtf(type), ToolHelper.urlToUtf(store), CommonApplication.lasttime);
		return url;
	}
	
	
	
	/**
	 * 特产分类
	 * @return
	 */
	private List<PopBean> getPopBeansDays()
	{
		// Built once and cached; the first entry stands for all specialties and the other two for
		// the product groups shown in the type popup.
		if (popBeansDays == null)
		{
			popBeansDays = new ArrayList<PopBean>();
			
			
			PopBean b0 = new PopBean("", "", "", "", "", "全部特产");
			PopBean b1 = new PopBean("食品类", "", "", "", "", "食品类");
			PopBean b2 = new PopBean("工艺品类", "", "", "", "", "工艺品类");
			popBeansDays.add(b0);
			popBeansDays.add(b1);
			popBeansDays.add(b2);
			
		}
		return popBeansDays;
	}

	

	private void windowshow()
	{
		popWindowShow.initSortPop(getActivity(), getPopBeansDays());

		popWindowShow.setListeners(new PopWindowShowLoader.PopListeners()
		{

			@Override
			public void onClickItem(PopBean bean)
			{
				// The picked entry's label goes on the type button and its code becomes the type
				// filter before reloading.
				title_btn2.setText(bean.getZwmc());
				type = bean.getCode();
				startLoad();

			}

		});

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes a popup that is still open so it does not outlive the fragment.
		if(popWindowShow.isShow())
		{
			popWindowShow.hidePop();
		}
	}
}
