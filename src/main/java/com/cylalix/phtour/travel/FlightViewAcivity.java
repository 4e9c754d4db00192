/*
 * Lists flights for the start, end, date and cabin values passed in as extras sn, en, st and fs,
 * and closes with a toast if any is null or empty. It builds a query URL from those values and
 * runs a FlightbeanManager whose listener shows a progress dialog, then either fills the
 * AutoLoadListView with a new FlightbeanAdapter or shows the error text. Pull-to-refresh reruns
 * the same first-page query. Tapping a row opens TextHtmlActivity with an HTML summary and that
 * row's cabin list.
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
import com.cylalix.phtour.travel.bean.FlightbeanAdapter;
import com.cylalix.phtour.travel.bean.FlightbeanManager;
import com.cylalix.phtour.travel.bean.Travelbean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlightViewAcivity extends BaseCommenActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {
	private Button go_back_btn;

	private Button go_ahead_btn1;

	private Button go_ahead_btn2;

	private AutoLoadListView list;

	RefreshableView refreshview;

	String  en, sn, st, fs,businessType;

	/**
	 * Both OnPaserComplete and OnError dismiss the dialog that OnStart shows and end the
	 * pull-to-refresh, so neither stays on screen after a load.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<Travelbean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<Travelbean>>() {

		public void OnStart() {
			ToolHelper.showDialog(FlightViewAcivity.this);

		}

		public void OnPaserComplete(List<Travelbean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			if (t != null && t.size() != 0) {
				setupView(t);
			} else {
				// A null or empty result still installs an adapter over an empty list, so rows
				// from an earlier load are cleared rather than left showing.
				setupView(new ArrayList<Travelbean>());
				ToastUtil.showMessage(FlightViewAcivity.this, "没有查找到对应航班");
			}
		}

		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(FlightViewAcivity.this, error);
		}

		public void OnCancel() {
		}
	};

	/** 列表点击事件 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Travelbean bean = (Travelbean) parent.getAdapter().getItem(position);
			Intent i = new Intent(FlightViewAcivity.this,
					TextHtmlActivity.class);
			// One anchor is written per cabin entry, with a zero-based index in the href and a
			// one-based label; two entries give #CABIN_#0 labelled 1 and #CABIN_#1 labelled 2.
			StringBuffer html = new StringBuffer();
			html.append("<h2><font color=\"#F40783\">票型：</font></h2>");
			if (bean.getList() != null && bean.getList().size() > 0) {
				for (int j = 0; j < bean.getList().size(); j++) {
					html.append(String
							.format("<a href=\"#CABIN_#%s\"   >机票票型 %s</a><br></br>",
									j, (j + 1)));
				}
			}

			html.append("<h2><font  color=\"#F40783\">详细信息：</font></h2>");
			// The header HTML is followed by bean.toString() as the details text, and the cabin
			// list travels separately as the "list" extra.
			i.putExtra("msg", html.toString() + bean.toString());
			i.putExtra("title", "航班详情");
			i.putExtra("list", (Serializable) bean.getList());
			startActivity(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_linetype_list);
		// Views are looked up before the load starts, so list and refreshview exist when the
		// listener callbacks use them.
		initView();
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isNullOrEmpty(title))
			title = "航班查询";
		sn = getIntent().getStringExtra("sn");
		en = getIntent().getStringExtra("en");
		st = getIntent().getStringExtra("st");
		fs = getIntent().getStringExtra("fs");
		// With any value missing, no request is made and the screen closes.
		if (BaseCommenActivity.isNullOrEmptyStr(sn,en,st,fs)) {
			ToastUtil.showMessage(this, "查询失败，请重试！");
			finish();
		} else {
			((TextView) findViewById(R.id.educate_txt)).setText(title);
			startLoadNewsManager();
		}
	}

	private void startLoadNewsManager() {
		// getUrl(false) adds curpage=1, so this load and every refresh fetch the first page.
		FlightbeanManager manager = new FlightbeanManager(this,getUrl(false));
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	private String getUrl(boolean isAdapter) {
		// LinkedHashMap keeps the parameters in insertion order, so the query string always lists
		// sn, en, st, fs, then paging.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("sn", sn);
		params.put("en", en);
		params.put("st", st);
		params.put("fs", fs);
		// With isAdapter true, curpage is left out; the adapter gets that URL while the initial
		// load asks for page 1, and both use pageSize 20.
		if (!isAdapter)
			params.put("curpage", "1");
		params.put("pageSize", "20");
		String url = "http://203.0.113.10:2088/WirelessCity/Call12580!hangban.do?"
				+ TravelUrl.encodeParameters(params);
		return url;
	}

	/**
	 * Each call makes a new adapter, so a refresh replaces the shown rows instead of appending to
	 * them.
	 */
	protected void setupView(List<Travelbean> t) {
		FlightbeanAdapter adapter = new FlightbeanAdapter(
				FlightViewAcivity.this, t, getUrl(true));

		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// The class's simple name is passed along with this activity as listener.
		refreshview.setRefreshListener(FlightViewAcivity.this,
				FlightViewAcivity.this.getClass().getSimpleName());
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		go_back_btn.setVisibility(View.VISIBLE);
		// Only the back button is shown, and onClick acts only on it; the other two buttons get
		// listeners but do nothing.
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);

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
		startLoadNewsManager();
	}
}
