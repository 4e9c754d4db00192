/*
 * Shows the results of a train-number query. It reads "tno" from the starting intent and closes
 * with a toast if the value is missing. Otherwise it builds a query URL and loads a list of
 * Trainbean through TrainbeanccManager. A progress dialog is shown when loading starts and
 * dismissed on error or on completion. Pull-to-refresh repeats the same load. Tapping a row opens
 * TextHtmlActivity with the bean's text, and the station-to-station result screen opens this
 * screen with a row's train code.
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
import com.cylalix.phtour.travel.bean.TrainCCAdapter;
import com.cylalix.phtour.travel.bean.Trainbean;
import com.cylalix.phtour.travel.bean.TrainbeanccManager;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrainCCViewAcivity extends BaseCommenActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {
	private Button go_back_btn, go_ahead_btn1, go_ahead_btn2;
	private AutoLoadListView list;
	RefreshableView refreshview;
	String tno;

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
			title = "车次查询";
		}

		tno = getIntent().getStringExtra("tno");

		// isNullOrEmptyStr comes from BaseCommenActivity; when it reports tno missing, the
		// activity finishes before any request is made.
		if (isNullOrEmptyStr(tno)) {
			ToastUtil.showMessage(this, "查询失败，请重试！");
			this.finish();
			return;
		} else {
			((TextView) findViewById(R.id.educate_txt)).setText(title);
			startLoadNewsManager();
		}

	}

	private void startLoadNewsManager() {
		// A new manager is created for each load, including every refresh, so no request state
		// carries over between loads.
		TrainbeanccManager beanManager = new TrainbeanccManager(this,
				getCCUrl(false));
		beanManager
				.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<Trainbean>>() {
					@Override
					public void OnError(String errorMsg) {
						ToolHelper.dismissDialog();
						ToastUtil.showMessage(TrainCCViewAcivity.this, errorMsg);
					}

					@Override
					public void OnCancel() {

					}

					@Override
					public void OnStart() {
						ToolHelper.showDialog(TrainCCViewAcivity.this,
								"查询车次信息...");
					}

					@Override
					public void OnPaserComplete(List<Trainbean> t) {
						ToolHelper.dismissDialog();
						// An empty or null parse result leaves the previous list, if any, on
						// screen and only shows a toast.
						if (t == null || t.size() == 0) {
							ToastUtil.showMessage(TrainCCViewAcivity.this,
									"没有车次对应信息");
							return;
						}
						setupView(t);
					}
				});
		beanManager.startManager();
	}

	private String getCCUrl(boolean isAdapter) {
		// LinkedHashMap keeps the parameters in insertion order when TravelUrl.encodeParameters
		// joins them onto the host.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(
				"tno",
				tno);
		String host = "http://203.0.113.10:2088/WirelessCity/Call12580!checi.do?";
		String param = TravelUrl.encodeParameters(params);
		String url = host + param;
		return url;
	}

	protected void setupView(List<Trainbean> t) {
		// The adapter receives the same query URL that was used for the initial load.
		TrainCCAdapter adapter = new TrainCCAdapter(this, t, getCCUrl(true));
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		// Marks the adapter as having no further data, so the list keeps only this single result
		// set.
		adapter.setHasMoreData(false);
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
		// INVISIBLE rather than GONE keeps the title bar layout unchanged while the forward
		// buttons cannot be seen.
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.INVISIBLE);
		go_ahead_btn2
				.setBackgroundResource(R.drawable.title_sousuo_selector);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; the hidden forward buttons have listeners but no case.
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
			Intent i = new Intent(TrainCCViewAcivity.this,
					TextHtmlActivity.class);
			// The detail screen gets the bean's toString() as its message, so the detail text
			// depends on how Trainbean formats itself.
			i.putExtra("msg", bean.toString());
			i.putExtra("title", "火车详情");
			startActivity(i);
		}
	};
}
