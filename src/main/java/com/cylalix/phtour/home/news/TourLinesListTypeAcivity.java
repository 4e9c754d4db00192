/*
 * An activity that lists the themes under a parent theme name passed in the "parentName" extra. On
 * creation it loads the list once through ToursLineTypeBeanManager, and pull-to-refresh repeats
 * the same request. Tapping a theme opens TourLinesListAcivity with that theme's name as
 * "typeName". Without a parentName it only shows a toast and sets up neither the list nor the
 * buttons.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.news.adapter.ToursLineTypeBeanAdapter;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.home.news.manager.ToursLineTypeBeanManager;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class TourLinesListTypeAcivity extends BaseCommenActivity implements View.OnClickListener ,RefreshableView.RefreshListener{
	
	private AutoLoadListView list;
	RefreshableView refreshview;
	
	String parentName;
	
	private Button go_back_btn, go_ahead_btn2, go_ahead_btn1;
	
	String businessType;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_linetype_list);
		
		// parentName is required. When it is null or empty, initView and startLoad are skipped, so
		// the fields list and refreshview stay null and the screen shows only the toast.
		parentName = getIntent().getStringExtra("parentName");
		if (StringUtil.isNullOrEmpty(parentName)) {
			ToastUtil.showMessage(this, R.string.hlj_nodate);
		} else {
			initView();
			startLoad();
			
			// The header title is optional and falls back to a default label when it is absent or
			// empty.
			String title = getIntent().getStringExtra("title");
			if (StringUtil.isNullOrEmpty(title)) {
				title = "旅游主题";
			}
			
			((TextView)findViewById(R.id.educate_txt)).setText(title);
		}
		
	}

	
	public void startLoad(){
		
		// Each load, including a refresh, makes its own manager with a URL rebuilt from
		// parentName.
		ToursLineTypeBeanManager manager = new ToursLineTypeBeanManager(this, getUrl());
		manager.setManagerListener(mListener);
        manager.startManager();
		
	}
	
	private String url = "/task/groupTravel!getTabList.action?parentName=";
	
	private String getUrl(){
		
		// Only the encoded parentName is appended, with no paging parameters, so one response
		// holds the whole theme list.
		String mUrl = "http://203.0.113.21:18080/hljmobiletravel" + url + ToolHelper.urlToUtf(parentName);

		return mUrl;
	}
	
	@SuppressWarnings({ "rawtypes", })
	protected void setupView(List<ToursLineBean> t){
		
		ToursLineTypeBeanAdapter adapter  = new ToursLineTypeBeanAdapter(this, t, getUrl());
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		// The adapter is marked as having no more data because the list arrives in a single
		// request.
		adapter.setHasMoreData(false);
		list.setOnItemClickListener(mItemClickListener);
		
	}

	private void initView(){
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
		 // INVISIBLE hides the button but keeps its space in the title bar layout.
		 go_ahead_btn1.setVisibility(View.INVISIBLE);
		 go_ahead_btn2.setVisibility(View.VISIBLE);
		 go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);
	}


	@Override
	public void onClick(View v) {
		Intent is;
		switch (v.getId()) {
		case R.id.go_back_btn:
			// The back button just closes this activity and returns to the caller.
			finish();
			break;
		case R.id.go_ahead_btn2:
			is = new Intent(this, TourSearchActivity.class);
			is.putExtra("point", 0);
			startActivity(is);
			break;
		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ToursLineBean bean = (ToursLineBean) ((Adapter)(parent.getAdapter())).getItem(position);
			
			Intent i = new Intent(TourLinesListTypeAcivity.this,TourLinesListAcivity.class);
			
			// Only the theme's name is passed on. The next screen receives it as "typeName".
			i.putExtra("typeName", bean.getName());
			startActivity(i);
		}
	};
	
	AbstractWebLoadManager.OnWebLoadListener<List<ToursLineBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursLineBean>>() {
		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourLinesListTypeAcivity.this);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourLinesListTypeAcivity.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<ToursLineBean> t) {
			
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result still installs an empty adapter, so a refresh that returns
			// nothing clears the old rows before the toast appears.
			if (t == null || t.size() == 0) {
				setupView(new ArrayList<ToursLineBean>());
				ToastUtil.showMessage(TourLinesListTypeAcivity.this, R.string.connect_nodata);
				return;
			} else {
				setupView(t);
			}
		}
	};
	
	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}
	
}
