/*
 * Lists notice items from the server and opens a detail screen for the one tapped. onCreate lays
 * out the page, sets the title from the intent and starts the first load, and pulling to refresh
 * calls the same loader again. Each load builds a new NoticeListManager whose shared listener
 * closes the progress dialog and the refresh indicator. It then installs a fresh adapter over the
 * result list.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.home.card.manager.NoticeListManager;
import com.cylalix.phtour.home.news.adapter.ToursFreeTimeAdapter;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class TourLinesFreeTimeAcivity extends BaseCommenActivity implements
		View.OnClickListener,RefreshableView.RefreshListener {
	
	private AutoLoadListView list;
	private Button go_back_btn,go_ahead_btn1,go_ahead_btn2;
	String businessType;
	RefreshableView refreshview;
	/**
	 * The query is fixed to page 1 with 20 items, so the first load and every refresh fetch the
	 * same first page.
	 */
	private String url="/task/information!getInformationList.action?type=3&pagesize=20&currpage=1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_linetype_list);
		
		initView();
		
		// A missing or empty title extra falls back to the festival label.
		String title=getIntent().getStringExtra("title");
		if(StringUtil.isNullOrEmpty(title))
		   title="旅游节庆";
		((TextView)findViewById(R.id.educate_txt)).setText(title);
		startLoadNewsManager();
	}
	
	/**
	 * A new manager is created for each call, so the first load and each refresh report separately
	 * through mListener.
	 */
	private void startLoadNewsManager() {
		NoticeListManager manager = new NoticeListManager(TourLinesFreeTimeAcivity.this, getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	
	private String getUrl(){
		String mUrl="http://203.0.113.10:18080/hljmobiletravel" + url;
		return mUrl;
	}
	
	private AbstractWebLoadManager.OnWebLoadListener<List<NoticeBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<NoticeBean>>() {
		
		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourLinesFreeTimeAcivity.this);
		}

		@Override
		public void OnCancel() {
		}
		
		@Override
		public void OnPaserComplete(List<NoticeBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result still installs an empty adapter, which clears rows from an
			// earlier load, and then shows the no-data toast.
			if(t!=null && t.size()!=0){
				setupView(t);
			}else{
				 setupView(new ArrayList<NoticeBean>());
				ToastUtil.showMessage(TourLinesFreeTimeAcivity.this, R.string.connect_nodata);
			}
		}
		
		@Override
		public void OnError(String error) {
			// On error the refresh indicator and the dialog are both closed, but the list keeps
			// its previous adapter.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourLinesFreeTimeAcivity.this, R.string.error_server);
		}
	};
	
	/**
	 * A new adapter replaces the old one on every load instead of being updated in place.
	 */
	protected void setupView(List<NoticeBean> t){
		ToursFreeTimeAdapter adapter = new ToursFreeTimeAdapter(this, t,getUrl());
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener( mItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Passing NoticeBean to putExtra requires it to be Serializable or Parcelable.
			NoticeBean bean  = (NoticeBean) parent.getAdapter().getItem(position);
			Intent i= new Intent(TourLinesFreeTimeAcivity.this,TourFreeTimeActivity.class);
			i.putExtra("bean",bean);
			i.putExtra("title", bean.getName());
			startActivity(i);
		}
	};

	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview=(RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// The activity's simple class name is passed with the listener as the refresh view's key.
		refreshview.setRefreshListener(this, this.getClass().getSimpleName() );
		go_back_btn  = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1  = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2  =(Button) findViewById(R.id.go_ahead_btn2);
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		
		go_back_btn.setVisibility(View.VISIBLE);
		// INVISIBLE hides this button but keeps its space in the title bar.
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);
		go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			  Intent is = new Intent(TourLinesFreeTimeAcivity.this,TourSearchActivity.class);
			  is.putExtra("point", 0);
			  startActivity(is);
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
