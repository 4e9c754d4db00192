/*
 * Shows the results of a station-to-station train query. It reads "sn" and "en" from the starting
 * intent and finishes with a toast if either check fails. Otherwise it loads the first page of
 * Trainbean results through TrainbeanManager, showing a progress dialog while loading. The adapter
 * gets a variant of the query URL without the page number, which it uses for later pages. Tapping
 * a row opens the train-number screen for that row's train code, and pull-to-refresh reloads from
 * the first page.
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
import com.cylalix.phtour.travel.bean.TrainZZAdapter;
import com.cylalix.phtour.travel.bean.Trainbean;
import com.cylalix.phtour.travel.bean.TrainbeanManager;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrainZZViewAcivity extends BaseCommenActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {
	private Button go_back_btn, go_ahead_btn1, go_ahead_btn2;
	private AutoLoadListView list;
	RefreshableView refreshview;
	String sn;
	String en;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_linetype_list);
		// Views are bound before the extras are checked, so the title view exists when it is set
		// below.
		initView();
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isNullOrEmpty(title)) {
			title = "站站查询";
		}

		sn = getIntent().getStringExtra("sn");
		en = getIntent().getStringExtra("en");

		// Both stations go to the base-class helper in one call; on failure the screen closes
		// before any request is sent.
		if (isNullOrEmptyStr(sn, en)) {
			ToastUtil.showMessage(this, "查询失败，请重试！");
			this.finish();
			return;
		} else {
			((TextView) findViewById(R.id.educate_txt)).setText(title);
			startLoadNewsManager();
		}

	}

	private void startLoadNewsManager() {
		// A new manager is built for each load, so a refresh always requests page 1 again rather
		// than continuing from a later page.
		TrainbeanManager beanManager = new TrainbeanManager(this,
				getZZUrl(false));
		beanManager
				.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<Trainbean>>() {
					@Override
					public void OnError(String errorMsg) {
						ToolHelper.dismissDialog();
						ToastUtil.showMessage(TrainZZViewAcivity.this, errorMsg);
					}

					@Override
					public void OnCancel() {

					}

					@Override
					public void OnStart() {
						ToolHelper.showDialog(TrainZZViewAcivity.this,
								"查询站站信息...");
					}

					@Override
					public void OnPaserComplete(List<Trainbean> t) {
						ToolHelper.dismissDialog();
						// A null or empty parse result leaves the current list unchanged and shows
						// a toast.
						if (t == null || t.size() == 0) {
							ToastUtil.showMessage(TrainZZViewAcivity.this,
									"没有站站对应信息");
							return;
						}
						setupView(t);
					}
				});
		beanManager.startManager();
	}

	private String getZZUrl(boolean isAdapter) {
		// LinkedHashMap keeps parameter order; with isAdapter false the URL carries sn, en,
		// curpage=1 and pageSize=20, in that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(
				"sn",
				sn);
		params.put(
				"en",
				en);

		// the adapter requests further pages itself
		if (!isAdapter)
			params.put("curpage", "1");

		// The page size is fixed at 20 rows for both the first load and the adapter's URL.
		params.put("pageSize", "20");
		String host = "http://203.0.113.10:2088/WirelessCity/Call12580!zhanzhan.do?";
		String param = TravelUrl.encodeParameters(params);
		String url = host + param;
		return url;
	}

	protected void setupView(List<Trainbean> t) {
		// The adapter gets the URL without curpage, so it can add its own page number.
		TrainZZAdapter adapter = new TrainZZAdapter(this, t, getZZUrl(true));
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		// Unlike the train-number screen, setHasMoreData is not called here, so the adapter's
		// more-data state is left as the adapter sets it.
		list.setOnItemClickListener(mItemClickListener);
	}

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
		// INVISIBLE keeps the space of the unused forward buttons in the title bar.
		go_ahead_btn2.setVisibility(View.INVISIBLE);
		go_ahead_btn2
				.setBackgroundResource(R.drawable.title_sousuo_selector);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;

		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoadNewsManager();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Trainbean bean = (Trainbean) (parent.getAdapter()
					.getItem(position));
			Intent i = new Intent(TrainZZViewAcivity.this,
					TrainCCViewAcivity.class);
			// Chains into the train-number screen. If getTrain_code() returns null or empty, that
			// screen shows its failure toast and closes.
			i.putExtra("tno", bean.getTrain_code());
			startActivity(i);
		}
	};
}
