/*
 * Shows the results of a coach search. onCreate reads the two cities and two stations from the
 * intent and finishes at once if either city is missing. Otherwise it loads page 1 through
 * PassengerManager. The load listener stops the refresh indicator and binds the results to the
 * list through a PassengerAdapter. That adapter receives the same query URL without the page
 * parameter. Pull-to-refresh repeats the page-1 load, and tapping a row opens TextHtmlActivity
 * with the row's text.
 */
package com.cylalix.phtour.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.TextHtmlActivity;
import com.cylalix.phtour.travel.bean.PassengerAdapter;
import com.cylalix.phtour.travel.bean.PassengerBean;
import com.cylalix.phtour.travel.bean.PassengerManager;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客运--查询结果列表
 */

public class PassengerViewAcivity extends BaseCommenActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {

	String businessType;
	/**
	 * Filled from the intent extras in onCreate and reused by getUrl for every request.
	 */
	String sn, ss;// 起始城市，起始车站
	String en, es;// 目的地城市，目的地车站

	private AutoLoadListView list;

	private Button go_back_btn, go_ahead_btn1, go_ahead_btn2;
	RefreshableView refreshview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tour_linetype_list);
		// initView runs before any load, because the load listener uses list and refreshview.
		initView();
		// The title extra is optional, and PassengerView does not set one, so a default title is
		// used.
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isNullOrEmpty(title)) {
			title = "客运查询";
		}
		sn = getIntent().getStringExtra("sn");
		ss = getIntent().getStringExtra("ss");
		en = getIntent().getStringExtra("en");
		es = getIntent().getStringExtra("es");
		if (isNullOrEmptyStr(sn, en)) {
			ToastUtil.showMessage(this, "查询失败，请重试！");
			finish();
		} else {
			((TextView) findViewById(R.id.educate_txt)).setText(title);
			startLoadNewsManager();
		}

	}

	/**
	 * 调用异步获取数据方法
	 */
	private void startLoadNewsManager() {
		// Each call builds a new manager for page 1, so a refresh starts from the first page
		// again.
		PassengerManager manager = new PassengerManager(this, getUrl(false));
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * 根据查询条件得到URL
	 * @param isAdapter 是否供Adapter翻页使用；是则不带页码参数p
	 * @return
	 */
	private String getUrl(boolean isAdapter) {
		// The query carries sn, ss, en, es in this order, then p, then psize. Station values may
		// be empty strings.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("sn", sn);
		params.put("ss", ss);
		params.put("en", en);
		params.put("es", es);

		// Only the initial load and refresh ask for page 1. The adapter's URL has no p.
		if (!isAdapter) {
			params.put("p", "1");
		}
		params.put("psize", "20");// 固定

		String p = TravelUrl.encodeParameters(params);
		String url = "http://203.0.113.10:2088/WirelessCity/CallKeyun!search.do?" + p;
		return url;
	}

	/**
	 * 查询完毕回调接口 刷新完成
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<PassengerBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<PassengerBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(PassengerViewAcivity.this);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnPaserComplete(List<PassengerBean> beans) {
			ToolHelper.dismissDialog();
			// The refresh indicator is stopped on both success and error, so a pull never stays
			// spinning.
			refreshview.finishRefresh();
			if (beans == null || beans.size() == 0) {
				// An empty list is still bound, so rows from an earlier load are replaced rather
				// than left showing.
				setupView(new ArrayList<PassengerBean>());
				ToastUtil.showMessage(PassengerViewAcivity.this,
						"没有查找到对应客运");
			} else {
				setupView(beans);
			}
		}

		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(PassengerViewAcivity.this, error);
		}
	};

	/**
	 * 绑定ListView
	 *
	 * @param beans
	 */
	protected void setupView(List<PassengerBean> beans) {
		// A new adapter is built on every load, replacing the previous one and its rows.
		PassengerAdapter adapter = new PassengerAdapter(this, beans,
				getUrl(true));
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * ListView点击监听
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
                                long id) {
			// ListView 点击事件处理
			PassengerBean bean = (PassengerBean) adapter.getAdapter().getItem(
					position);
			// The detail screen shows the bean's toString text as its message, under a fixed
			// title.
			Intent intent = new Intent(PassengerViewAcivity.this,
					TextHtmlActivity.class);
			intent.putExtra("msg", bean.toString());
			intent.putExtra("title", "客运详情");
			startActivity(intent);
		}
	};

	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) this.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// The refresh listener is registered with the class's simple name as its key.
		refreshview.setRefreshListener(this, getClass().getSimpleName());

		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);

		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);

		go_back_btn.setVisibility(View.VISIBLE);
		// Both forward buttons are hidden, so onClick only handles the back button.
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.INVISIBLE);

		go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:// 返回键
			finish();
			break;
		}
	}

	/**
	 * 下拉刷新监听回调方法
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		// A pull reloads page 1 with the same conditions.
		startLoadNewsManager();
	}
}
