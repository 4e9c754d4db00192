/*
 * Lists the travel notes collected by the user named in the intent's "userName" extra. The first
 * page (ppoint 1, psize 20) loads on create, on pull-to-refresh and on a tap on the empty view,
 * and each load replaces the adapter. Tapping an item fetches that note's detail by blogId, then
 * opens FootTextDetailActivity for blogType "1" or FootDetailActivity for "2". The toDetail flag
 * stops repeated taps from opening more than one detail screen before this screen resumes.
 */
package com.cylalix.phtour.home.foot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.phtour.views.RefreshableView.RefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TourCollectFootActivity extends BaseCommenActivity implements
		OnClickListener, RefreshListener {
	private AutoLoadListView list;
	private Button go_back_btn;
	RefreshableView refreshview;
	/**
	 * Set once a detail screen is started and cleared in onResume; detail loads that finish in
	 * between do not open a second screen.
	 */
	boolean toDetail;
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate but still before setContentView, which is where the
		// window feature has to be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_foot_listcollect);
		userName = getIntent().getStringExtra("userName");
		initView();
		startLoad();
	}

	/**
	 * Always requests page 1, so a refresh rebuilds the list from the start.
	 */
	public void startLoad() {
		FootBeanManager manager = new FootBeanManager(this, getUrl(false));
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * Installs the empty view and makes it tappable to retry the load; it is called only after an
	 * empty or null result.
	 */
	private void listTemp() {
		View fulLL = (View) findViewById(R.id.empty);
		list.setEmptyView(fulLL);
		fulLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
	}

	/**
	 * A new adapter is created on every load, so older rows are dropped. It gets the URL built
	 * without ppoint (isAdapter true).
	 */
	protected void setupView(List<FootBean> t) {
		FootBeanAdapter madapter = new FootBeanAdapter(this, t, getUrl(true),
				false);
		list.setAdapter(madapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// The bean is taken from the adapter and kept final so the callback can copy its
			// userName onto the fetched detail.
			final FootBean bean = (FootBean) parent.getAdapter().getItem(index);
			FootBeanDetailManager manager = new FootBeanDetailManager(
					TourCollectFootActivity.this, getDetailUrl(bean));
			manager.setManagerListener(new OnWebLoadListener<FootBean>() {
				@Override
				public void OnStart() {
					showDialog("获取游记详情");
				}

				@Override
				public void OnCancel() {
				}

				@Override
				public void OnError(String error) {
					ToastUtil.showMessage(TourCollectFootActivity.this,
							"获取游记详情失败，请重试");
					dismissDialog();
				}

				@Override
				public void OnPaserComplete(FootBean t) {
					dismissDialog();
					if (t != null
							&& !StringUtil.isNullOrEmpty(t.getBlogType())) {
						Intent i = new Intent();
						// The detail reply's userName is replaced with the one from the list row
						// before it is passed on.
						t.setUserName(bean.getUserName());
						i.putExtra("bean", t);
						// Only types "1" and "2" open a screen; any other type, or a null or blank
						// type, shows a "nothing to view" toast.
						if (t.getBlogType().equals("1")) {
							if (!toDetail) {
								i.setClass(TourCollectFootActivity.this,
										FootTextDetailActivity.class);
								startActivity(i);
								toDetail = true;
							}
						} else if (t.getBlogType().equals("2")) {
							if (!toDetail) {
								i.setClass(TourCollectFootActivity.this,
										FootDetailActivity.class);
								startActivity(i);
								toDetail = true;
							}
						} else {
							ToastUtil.showMessage(TourCollectFootActivity.this,
									"没有可以查阅的信息");
						}
					} else {
						ToastUtil.showMessage(TourCollectFootActivity.this,
								"没有可以查阅的信息");
					}
				}
			});
			manager.startManager();
		}
	};
	/**
	 * Both error and completion stop the pull-to-refresh indicator and the loading dialog. A null
	 * or empty list installs an empty adapter, shows a toast and makes the empty view tappable.
	 */
	OnWebLoadListener<List<FootBean>> mListener = new OnWebLoadListener<List<FootBean>>() {
		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourCollectFootActivity.this);
		}

		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourCollectFootActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<FootBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			if (t == null || t.size() == 0) {
				setupView(new ArrayList<FootBean>());
				ToastUtil.showMessage(TourCollectFootActivity.this,
						R.string.connect_nodata);
				listTemp();
				return;
			}
			setupView(t);
		}

		@Override
		public void OnCancel() {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag here lets the user open a detail screen again after coming back from
		// one.
		toDetail = false;
	}

	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		// 设置此项才會触发onRefresh
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, getClass().getSimpleName());
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_back_btn.setOnClickListener(this);
		go_back_btn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.educate_txt)).setText("游记收藏列表");
	}

	/**
	 * A LinkedHashMap keeps the insertion order, so the query lists userName, ppoint and psize in
	 * that order. With isAdapter true, ppoint is left out.
	 */
	private Map<String, String> getParams(boolean isAdapter) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userName", userName);
		if (!isAdapter) {
			params.put("ppoint", "1");
		}
		params.put("psize", "20");
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	/**
	 * Combines the collection endpoint with the encoded parameters from getParams.
	 */
	private String getUrl(boolean isAdapter) {
		return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!queryCollectionBlog.action"
				+ "?" + FootHttpUtil.encodeParameters(getParams(isAdapter));
	}

	private Map<String, String> getParamDetail(FootBean bean) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("blogId", bean.getBlogId());
		return params;
	}

	/**
	 * The detail request carries only the note's blogId.
	 */
	private String getDetailUrl(FootBean bean) {
		return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!one.action"
				+ "?" + FootHttpUtil.encodeParameters(getParamDetail(bean));
	}
}
