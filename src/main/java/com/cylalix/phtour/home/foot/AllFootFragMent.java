/*
 * Shows a refreshable list of travel blog entries loaded from a web service, with buttons for
 * newest, hottest and a display-mode filter. onActivityCreated binds the views and calls
 * startLoad, which runs a FootBeanManager and reports back through mListener. Pull-to-refresh, the
 * sort buttons, the filter popup and the empty view all call startLoad again after changing
 * orderType or blogType. Tapping an entry fetches its detail with FootBeanDetailManager and opens
 * a text or photo detail screen depending on the blog type. The toDetail flag allows only one such
 * launch until the fragment resumes.
 */
package com.cylalix.phtour.home.foot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AllFootFragMent extends Fragment implements RefreshableView.RefreshListener,View.OnClickListener{

	Activity activity;
	private AutoLoadListView list;
	RefreshableView refreshview;
	/**
	 * Query value: empty for newest, 4 for hottest (see onClick). getParams turns null into empty.
	 */
	String orderType;
	/**
	 * Filter value taken from the chosen PopBean's code: empty, 2 or 1.
	 */
	String blogType;
	View pv;
	private Button title_btn1;
	private Button title_btn2;
	private Button title_btn3;
	
	PopWindowShowLoader popWindowShow;
	List<PopBean> popBeansDays;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a container; the views are looked up later in onActivityCreated through
		// getView.
		View view = inflater.inflate(R.layout.tour_foot_listf, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = getActivity();
		pv = getView();
		popWindowShow = new PopWindowShowLoader();
		// initView has to run before startLoad, because the load callbacks use refreshview and
		// list.
		initView(pv);
		
		startLoad();
		
	}

	/**
	 * Shared by every list load. A null or empty result still installs an empty adapter, so old
	 * rows are cleared, and it turns on the tap-to-retry empty view.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<FootBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<FootBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(activity);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			// Ends the pull-to-refresh state so the view can be pulled again.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(activity, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<FootBean> beans) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			if (beans == null || beans.size() == 0) {
		      
				// Replaces any previous adapter with an empty one, so stale entries do not stay
				// visible.
				setupView(new ArrayList<FootBean>());
				listTemp();
				ToastUtil.showMessage(activity, R.string.connect_nodata);
			} else {
				setupView(beans);
			}
		}
	};

	public void startLoad(){
		// Before onActivityCreated, activity is null and the load is skipped.
		if (activity != null) {
			// The list URL is built with ppoint=1 (getUrl(false)) and reflects the current
			// orderType and blogType.
			FootBeanManager manager = new FootBeanManager(activity, getUrl(false));
			manager.setManagerListener(mListener);
			manager.startManager();
		}
	}
	
	private void listTemp(){
		// The list shows R.id.empty when its adapter has no rows; tapping it retries the load.
		View finger  = pv.findViewById(R.id.empty);
		list.setEmptyView(finger);
		finger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
	}
	
	/**
	 * Set once a detail screen is launched and cleared in onResume, so several detail loads that
	 * finish before the user returns open only one screen.
	 */
	boolean toDetail;
	
	protected void setupView(List<FootBean> beans) {
		// The adapter receives the URL without ppoint (getUrl(true)).
		FootBeanAdapter adapter = new FootBeanAdapter(activity,beans,getUrl(true),false);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Relies on FootBeanAdapter returning a FootBean from getItem.
			final FootBean bean = (FootBean) parent.getAdapter().getItem(position);
			
			FootBeanDetailManager manager = new FootBeanDetailManager(activity, getDetailUrl(bean));
			manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<FootBean>() {

				@Override
				public void OnStart() {
					ToolHelper.showDialog(activity, "获取游记详情");
				}

				@Override
				public void OnCancel() {

				}

				@Override
				public void OnError(String error) {
					ToastUtil.showMessage(activity, "获取游记详情失败，请重试");
					ToolHelper.dismissDialog();
				}

				@Override
				public void OnPaserComplete(FootBean detail) {
					ToolHelper.dismissDialog();
					if(detail != null && !StringUtil.isNullOrEmpty(detail.getBlogType())){

						Intent i = new Intent();  
						// Copies the user name from the list entry into the detail before the
						// detail is passed on as the bean extra.
						detail.setUserName(bean.getUserName());
						i.putExtra("bean", detail);
					
						
						// Blog type 1 opens the text detail screen and 2 the photo detail screen;
						// any other non-empty value only shows a message.
						if(detail.getBlogType().equals("1")){
							if(!toDetail){
								i.setClass(activity, FootTextDetailActivity.class);  
								startActivity(i);   
								toDetail = true;
								}
						}else if(detail.getBlogType().equals("2")){
							if(!toDetail){
								i.setClass(activity, FootDetailActivity.class);  
								startActivity(i);
								toDetail = true;
								}
						}else{
							ToastUtil.showMessage(activity, "没有可以查阅的信息");
						}
					}else{
						ToastUtil.showMessage(activity, "没有可以查阅的信息");
					}

				}
			});
			manager.startManager();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a detail screen allows another one to be opened.
		toDetail = false;
	}
	
	private void initView(View view) {
		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) view.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
		
		title_btn1 = (Button) view.findViewById(R.id.title_btn1);
		title_btn2 = (Button) view.findViewById(R.id.title_btn2);
		title_btn3 = (Button) view.findViewById(R.id.title_btn3);
		
		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		
		title_btn1.setText("看最新");
		title_btn2.setText("看最热");
		title_btn3.setHint("显示模式");
		title_btn3.setText("");
		
	}
	
	/**
	 * Builds the list query in insertion order (LinkedHashMap). For example, after tapping the
	 * hottest button with no filter, the map holds reqType=1, scenicId=, orderType=4, blogType=,
	 * ppoint=1, psize=20. With isAdapter true, ppoint is left out.
	 */
	private Map<String, String> getParams(boolean isAdapter) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("reqType", "1");
		params.put("scenicId", "");
		
		// Turns nulls into empty strings so the map never holds null values; this also writes the
		// empty value back into the field.
		if(orderType == null){
			orderType = "";
		}
		params.put("orderType", orderType);
		if(blogType == null){
			blogType = "";
		}
		params.put("blogType", blogType);
		
		if(!isAdapter){
			
			params.put("ppoint", "1");
		}
		
		params.put("psize", "20");
		
		return params;
	}
	
	private Map<String, String> getParamDetail(FootBean bean) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("blogId", bean.getBlogId());
		
		return params;
	}
	
	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	private String getUrl(boolean isAdapter) {
		// The parameters are encoded by FootHttpUtil.encodeParameters and appended after the
		// question mark.
		return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!list.action?" + FootHttpUtil.encodeParameters(getParams(isAdapter));
	}
	
	private String getDetailUrl(FootBean bean) {
		return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!one.action?" + FootHttpUtil.encodeParameters(getParamDetail(bean));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn1:
			// Newest clears orderType but keeps the current blogType filter, then reloads.
			orderType = "";
			startLoad();
			break;
		case R.id.title_btn2:
			orderType = "4";
			startLoad();
			break;
		case R.id.title_btn3:
			// The popup is rebuilt and its listener set again on every click, before its
			// visibility is toggled.
			windowshow();
			if (popWindowShow.isShow()) {
				popWindowShow.hidePop();
			} else {
				popWindowShow.showPop(v, false);
			}
			break;
		default:
			break;
		}

	}
	
	private void windowshow() {
		popWindowShow.initSortPop(activity, getPopBeansDays());
		popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {
			
			@Override
			public void onClickItem(PopBean bean) {
				// The chosen label replaces the button text. The first entry's label is empty, so
				// picking it shows the hint again.
				title_btn3.setText(bean.getZwmc());
				blogType = bean.getCode();
				startLoad();
			}
		});
	}
	
	/**获取显示风格的数据构造*/
	private List<PopBean> getPopBeansDays() {
		// Built once and cached. The first entry has an empty code and label, and picking it sets
		// blogType to empty.
		if (popBeansDays == null) {
			popBeansDays = new ArrayList<PopBean>();
			PopBean b = new PopBean("", "", "", "", "", "");
			PopBean b1 = new PopBean("2", "", "", "", "", "只看有图");
			PopBean b2 = new PopBean("1", "", "", "", "", "只看文字");
			popBeansDays.add(b);
			popBeansDays.add(b1);
			popBeansDays.add(b2);
		}
		return popBeansDays;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still open, so it does not outlive the fragment.
		if(popWindowShow.isShow()){
			popWindowShow.hidePop();
		}
	}


}
