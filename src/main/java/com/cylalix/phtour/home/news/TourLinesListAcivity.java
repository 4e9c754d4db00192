/*
 * Shows a list of tour lines fetched from the server and lets the user narrow it by start city,
 * destination, number of days and sort order. Each filter is kept in a field; getUrl reads all of
 * them into one query URL, and startLoad passes that URL to a ToursLineBeanManager whose listener
 * fills the list through setupView. Every filter change calls startLoad again, and so do
 * pull-to-refresh and a returned city pick. Tapping a row opens the detail screen with that row's
 * bean.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.home.news.adapter.ToursLineBeanAdapter;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.home.news.manager.ToursLineBeanManager;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游路线列表
 */
public class TourLinesListAcivity extends BaseCommenActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {

	/**
	 * Relative request path ending in '?'; getUrl puts the host in front of it and the query
	 * parameters after it.
	 */
	private String url = "/task/groupTravel!getGroupTravelList.action?";
	private AutoLoadListView list;
	RefreshableView refreshview;
	private Button go_back_btn,go_ahead_btn1,go_ahead_btn2;
	private Button title_btn1,title_btn2,title_btn3,title_btn4;
	
	/**
	 * Current filter values; any still null when a load starts is turned into "" by getUrl, so
	 * that parameter is sent empty.
	 */
	private String startCity;
    private String destCity;
    private String days;
    private String orderType;
    private String typeName;

	
	/* 关键字 */
	String keyword;
	/* 业务类型 */
	String businessType;
	/**
	 * Popup option lists, built lazily on first use and then reused.
	 */
	List<PopBean> popBeansOrderType;
	List<PopBean> popBeansDays;
	PopWindowShowLoader popWindowShow;//定义弹框
	PopWindowShowLoader popWindowShow2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_line__list);
		businessType = getIntent().getStringExtra("businessType");
		typeName = getIntent().getStringExtra("typeName");
		// initParms must run before startLoad because getUrl reads keyword, and initView must run
		// before it because the load callbacks use refreshview and list.
		initParms();
		initView();
		startLoad();
		String title = getIntent().getStringExtra("title");
		// With no title extra the header falls back to the default tour-line title.
		if(StringUtil.isNullOrEmpty(title))
		{
			title = "旅游线路";
		}
		TextView txt = (TextView) findViewById(R.id.educate_txt);
		txt.setText(title);
	}


	/**
	 * Each call builds a new manager from the filters as they are now, so a load always reflects
	 * the latest selection and always asks for page 1 of 20 items.
	 */
	public void startLoad() {
		ToursLineBeanManager manager = new ToursLineBeanManager(this,
				getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * OnStart shows a blocking dialog; both the result and the error paths dismiss it and stop the
	 * pull-to-refresh animation.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<ToursLineBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursLineBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourLinesListAcivity.this);
		}

		@Override
		public void OnPaserComplete(List<ToursLineBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result still installs an empty adapter, so rows from an earlier
			// filter do not stay on screen, then shows a no-data toast.
			if (null != t && t.size() != 0) {
				setupView(t);
			} else {
				setupView(new ArrayList<ToursLineBean>());
				ToastUtil
						.showMessage(
								TourLinesListAcivity.this,
								R.string.connect_nodata);
			}
		}

		@Override
		public void OnError(String error) {
			// On error the old adapter is left in place and only a server-error toast is shown.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil
					.showMessage(
							TourLinesListAcivity.this,
							R.string.error_server);
		}

		@Override
		public void OnCancel() {

		}
	};


	/**
	 * Replaces the adapter on every load; the adapter also gets the same query URL that produced
	 * these rows.
	 */
	protected void setupView(List<ToursLineBean> t) {
		ToursLineBeanAdapter adapter = new ToursLineBeanAdapter(
				this, t, getUrl());
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row comes back from the parent's adapter and is cast to ToursLineBean; putExtra
			// needs it to be Serializable or Parcelable.
			ToursLineBean bean = (ToursLineBean)parent.getAdapter().getItem(position);

			Intent i = new Intent();
			i.setClass(TourLinesListAcivity.this, TourDetailTAbMainActivity.class);
			i.putExtra("bean", bean);
			i.putExtra("from", bean.getFrom());
			startActivity(i);
		}
	};
	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this,this.getClass().getSimpleName());
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);

		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);

		go_back_btn.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the unused button's space in the title bar, while the second button
		// becomes the search entry.
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);

		go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);

		title_btn1 = (Button) findViewById(R.id.title_btn1);
		title_btn2 = (Button) findViewById(R.id.title_btn2);
		title_btn3 = (Button) findViewById(R.id.title_btn3);
		title_btn4 = (Button) findViewById(R.id.title_btn4);
		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		title_btn4.setOnClickListener(this);
		// Both popups are created once here; onClick and onDestroy call them without null checks,
		// so this must run first.
		popWindowShow = new PopWindowShowLoader();
		popWindowShow2= new PopWindowShowLoader();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			Intent is = new Intent(this, TourSearchActivity.class);
			is.putExtra("point", 0);
			startActivity(is);
			break;
		case R.id.title_btn1:
			
			// Request code 2000 is matched in onActivityResult; the current start city is passed
			// so the picker can show it as the existing choice.
			Intent i = new Intent(this, ChooseOneCityActivity.class);
			i.putExtra("quanguo", false);
			i.putExtra("title", "选择出发地");
			i.putExtra("cityName", startCity);
			i.putExtra("point", 2000);
			startActivityForResult(i, 2000);
			break;
		case R.id.title_btn2:

			Intent i2 = new Intent(this, ChooseOneCityActivity.class);
			i2.putExtra("title", "选择目的地");
			i2.putExtra("quanguo", false);
			i2.putExtra("cityName", destCity);
			i2.putExtra("point", 2001);
			startActivityForResult(i2, 2001);
			break;
		case R.id.title_btn3:
			// The popup's options and listener are set again on every tap; a tap while it is open
			// closes it instead.
			windowshow();
			if(popWindowShow.isShow()){
				popWindowShow.hidePop();
			}else{
				popWindowShow.showPop(v,false);
			}
			break;
		case R.id.title_btn4:
			windowshow2();
			if(popWindowShow2.isShow()){
				popWindowShow2.hidePop();
			}else{
				popWindowShow2.showPop(v,false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned Intent is applied. For example, if the picker
		// returns an empty cityName, startCity becomes "", the button goes back to its default
		// label and the list reloads with no start-city filter.
		switch (requestCode) {
		case 2000: {
			if (data != null) {
				startCity = data.getStringExtra("cityName");
				if (StringUtil.isNullOrEmpty(startCity)) {
					startCity = "";
				}
				if (StringUtil.isNullOrEmpty(startCity)) {
					title_btn1.setText("出发地");
				} else {
					title_btn1.setText(startCity);
				}
				startLoad();
			}
			break;
		}
		case 2001: {
			if (data != null) {
				destCity = data.getStringExtra("cityName");
				if (StringUtil.isNullOrEmpty(destCity)) {
					destCity = "";
				}
				if (StringUtil.isNullOrEmpty(destCity)) {
					title_btn2.setText("目的地");
				} else {
					title_btn2.setText(destCity);
				}
				startLoad();
			}
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * Reads the search keyword from the launching Intent; a missing or empty value is stored as
	 * "".
	 */
	private void initParms() {
		/* 关键字 */
		keyword = getIntent().getStringExtra("keyword");
		if (StringUtil.isNullOrEmpty(keyword)) {
			keyword = "";
		}
	}
	
	/**
	 * Turns null filters into "" first, because String.format would print "null" for them. Only
	 * keyword and typeName go through ToolHelper.urlToUtf; cities, days and orderType are inserted
	 * unchanged. For example, days "7-8" and orderType "gtravelVipPrice" yield
	 * "&days=7-8&orderType=gtravelVipPrice".
	 */
	private String getUrl() {
		if(keyword == null)
		{
			keyword = "";
		}
		if(startCity == null)
		{
			startCity = "";
		}
		if(destCity == null)
		{
			destCity = "";
		}
		if(days == null)
		{
			days = "";
		}
		if(orderType == null)
		{
			orderType = "";
		}
		if(typeName == null)
		{
			typeName = "";
		}
		StringBuffer sb = new StringBuffer();
		 // The template has seven %s placeholders, filled in order on the next line; pagesize and
		 // currpage are fixed in the text.
		 sb.append("http://203.0.113.10:18080/hljmobiletravel").append(url).append("&keyword=%s&startCity=%s&destCity=%s&days=%s&orderType=%s&lasttime=%s&typeName=%s&pagesize=20&currpage=1");
		String ss = String.format(sb.toString(), ToolHelper.urlToUtf(keyword),startCity,destCity,days,orderType,CommonApplication.lasttime,ToolHelper.urlToUtf(typeName));
		return ss;
	}
	 /**
	  * Each PopBean's first argument is the code sent as orderType, and its last argument is the
	  * label shown on title_btn4. The first entry has an empty code, so choosing it removes the
	  * sort parameter.
	  */
	 private List<PopBean> getPopBeansOrderType() {
			if (null == popBeansOrderType) {
				popBeansOrderType = new ArrayList<PopBean>();
				PopBean b0 = new PopBean("", "", "", "", "",
						"推荐排序");
				PopBean b2 = new PopBean("-gtravelHits", "", "", "", "",
						"人气");
				PopBean b3 = new PopBean("gtravelVipPrice", "", "", "", "",
						"价格低-高");
				PopBean b4 = new PopBean("-gtravelVipPrice", "", "", "", "",
						"价格高-低");
				popBeansOrderType.add(b0);
				popBeansOrderType.add(b2);
				popBeansOrderType.add(b3);
				popBeansOrderType.add(b4);
			}

			return popBeansOrderType;
		}
	 /**
	  * Codes are sent unchanged as the days parameter; the first entry's empty code removes the
	  * days filter.
	  */
	 private List<PopBean> getPopBeansDays() {
			if (null == popBeansDays) {
				popBeansDays = new ArrayList<PopBean>();
				PopBean b0 = new PopBean("", "", "", "", "",
						"不限天数");
				PopBean b1 = new PopBean("1", "", "", "", "",
				"1日");
				PopBean b2 = new PopBean("2", "", "", "", "",
				"2日");
				PopBean b3 = new PopBean("3", "", "", "", "",
				"3日");
				PopBean b4 = new PopBean("4", "", "", "", "",
				"4日");
				PopBean b5 = new PopBean("5", "", "", "", "",
				"5日");
				PopBean b6 = new PopBean("6", "", "", "", "",
				"6日");
				PopBean b7 = new PopBean("7-8", "", "", "", "",
				"7-8日");
				PopBean b8 = new PopBean("9-10", "", "", "", "",
				"9-10日");
				PopBean b9 = new PopBean("10-0", "", "", "", "",
				"10日以上");
				popBeansDays.add(b0);
				popBeansDays.add(b1);
				popBeansDays.add(b2);
				popBeansDays.add(b3);
				popBeansDays.add(b4);
				popBeansDays.add(b5);
				popBeansDays.add(b6);
				popBeansDays.add(b7);
				popBeansDays.add(b8);
				popBeansDays.add(b9);
			}

			return popBeansDays;
		}
	 
	 
	 
	    /**
	     * Fills the days popup; picking an item sets the button label from getZwmc, stores getCode
	     * in days and reloads the list.
	     */
	    private void windowshow() {//弹框第一种形式
	    	
			popWindowShow.initSortPop(this, getPopBeansDays());

			popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {

				@Override
				public void onClickItem(PopBean bean) {
					title_btn3.setText(bean.getZwmc());
					days = bean.getCode();
					startLoad();
				}
			});
	}
	    /**
	     * Same flow as windowshow, but for sort order on title_btn4 and the orderType field.
	     */
	    private void windowshow2() {//弹框第一种形式
			popWindowShow2.initSortPop(this, getPopBeansOrderType());

			popWindowShow2.setListeners(new PopWindowShowLoader.PopListeners() {

				@Override
				public void onClickItem(PopBean bean) {
					title_btn4.setText(bean.getZwmc());
					orderType = bean.getCode();
					startLoad();
				}
			});
	}
	 
		/**
		 * Hides any popup still showing when the activity is destroyed.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if(popWindowShow.isShow()){
				popWindowShow.hidePop();
			}
			if(popWindowShow2.isShow()){
				popWindowShow2.hidePop();
			}
		}

}
