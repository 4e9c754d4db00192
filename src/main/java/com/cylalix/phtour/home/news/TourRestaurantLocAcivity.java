/*
 * Shows restaurants near the device's current location in a pull-to-refresh list, with three popup
 * menus that filter by category, radius and sort order. Each load builds a query URL from the
 * current filter fields and location and hands it to TourRestaurantBeanManager. When parsing
 * finishes, mListener puts a fresh adapter into the list. Picking a popup item writes category,
 * radius or sort and reloads at once, so these fields are state shared by the popups, getUrl and
 * the empty-result message. The loaded beans also feed the map button, and a tapped row opens a
 * detail screen carrying the same from value.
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
import com.cylalix.phtour.home.news.adapter.TourRestaurantBeanAdapter;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.home.news.manager.TourRestaurantBeanManager;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TourRestaurantLocAcivity extends BaseCommenActivity implements View.OnClickListener, RefreshableView.RefreshListener {
	private AutoLoadListView list;
	RefreshableView refreshview;
	/**
	 * Holds the last list passed to setupView, including the empty list used for an empty result;
	 * the map button checks it before opening the map.
	 */
	List<TourRestaurantBean> beans;
	/**
	 * Read from the starting intent with a default of 0, then forwarded unchanged to the request
	 * URL, the detail screen and the map.
	 */
	int from;
	private Button go_back_btn;
	private Button go_ahead_btn2;
	private Button go_ahead_btn1;
	private Button title_btn1;
	private Button title_btn2;
	private Button title_btn3;

	private String url = "/task/cateculture!findAroundCateList.action?";

	private String category;// 美食类型
	/**
	 * Placeholder hints for the three title buttons, in button order; the second equals the label
	 * of the "4000" entry in getRadius, matching the initial radius value.
	 */
	private String[] hintStr = { "全部美食", "4公里内","推荐排序"  };
	List<PopBean> popBeansDays;
	List<PopBean> popBeansRadius;
	List<PopBean> popBeansOrderType;
	private String sort;
	
	PopWindowShowLoader popWindowShow;
	PopWindowShowLoader popWindowShow1;
	PopWindowShowLoader popWindowShow2;
	String businessType;
	/**
	 * Shown on an empty result when a radius below the largest option is selected; msg2 covers the
	 * other cases and the empty map-button case.
	 */
	String msg = "没检测到您附近的餐厅，试试扩大选择范围";
	String msg2 = "没有找到你附近的餐厅！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.typeitem_list);
		businessType = getIntent().getStringExtra("businessType");
		from = getIntent().getIntExtra("from", 0);
		initView();// 初始化控件
		startLoad();// 加载数据
	}

	/**
	 * A latitude and longitude of exactly 0.0 are taken to mean no fix yet, so no request is sent;
	 * the refresh is still finished so the pull-to-refresh view does not stay in its loading
	 * state.
	 */
	public void startLoad() {
		if (CommonApplication.currentLatitude == 0.0 && CommonApplication.currentLongitude == 0.0) {
			refreshview.finishRefresh();
			ToastUtil.showMessage(this, "正在获得位置信息，请稍后进入！");
		} else {			
			// A new manager is built per load, so each call uses the filter values current at that
			// moment.
			TourRestaurantBeanManager manager=new TourRestaurantBeanManager(this, getUrl());
			manager.setManagerListener(mListener);
			manager.startManager();
		}
		
	}

	AbstractWebLoadManager.OnWebLoadListener<List<TourRestaurantBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourRestaurantBean>>() {

		@Override
		public void OnStart() {
			// The dialog opened here is closed in both OnError and OnPaserComplete.
			ToolHelper.showDialog(TourRestaurantLocAcivity.this);

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourRestaurantLocAcivity.this, R.string.error_server);

		}

		@Override
		public void OnPaserComplete(List<TourRestaurantBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// Null and empty results are handled alike: the list is replaced with an empty adapter
			// so stale rows from the previous filter disappear.
			if (t == null || t.size() == 0) {
				setupView(new ArrayList<TourRestaurantBean>());
				// An empty radius means no distance limit, so it falls to msg2 like "10000"; for
				// example, radius "2000" gives msg and "" gives msg2.
				if(!StringUtil.isNullOrEmpty(radius) && !radius.equals("10000")){//10000最大范围
					ToastUtil.showMessage(TourRestaurantLocAcivity.this, msg);
				}else{
					ToastUtil.showMessage(TourRestaurantLocAcivity.this, msg2);
				}
			} else {
				setupView(t);
			} 
		}
	};

	protected void setupView(List<TourRestaurantBean> t) {
		beans = t;
		// getUrl is called again here, so the adapter receives the URL for the filter state at the
		// time the results arrive.
		TourRestaurantBeanAdapter adapter = new TourRestaurantBeanAdapter(TourRestaurantLocAcivity.this, beans, getUrl());
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);

	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the view's own adapter at the clicked position rather than from
			// beans by index.
			TourRestaurantBean bean = (TourRestaurantBean) parent.getAdapter().getItem(position);
			Intent i = new Intent();
			i.setClass(TourRestaurantLocAcivity.this, TourDetailTAbRestaurantActivity.class);
			i.putExtra("bean", bean);
			i.putExtra("from", from);
			startActivity(i);
		}
	};

	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		// The class simple name is passed as the second argument to setRefreshListener.
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);

		go_back_btn.setVisibility(View.VISIBLE);
		go_ahead_btn1.setVisibility(View.VISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);

		go_ahead_btn2.setBackgroundResource(R.drawable.title_mainr_selector);
		go_ahead_btn1.setBackgroundResource(R.drawable.title_mainl_selector);
		title_btn1 = (Button) findViewById(R.id.title_btn1);
		title_btn2 = (Button) findViewById(R.id.title_btn2);
		title_btn3 = (Button) findViewById(R.id.title_btn3);

		title_btn1.setHint(hintStr[0]);
		title_btn2.setHint(hintStr[1]);
		title_btn3.setHint(hintStr[2]);
		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		
		// The three loaders are created once here; onClick and onDestroy call into them and depend
		// on this having run.
		popWindowShow = new PopWindowShowLoader();
		popWindowShow1 = new PopWindowShowLoader();
		popWindowShow2 = new PopWindowShowLoader();
		
		TextView mainEntryTitle = (TextView) findViewById(R.id.educate_txt);
		mainEntryTitle.setText("附近餐饮");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			// The map needs at least one loaded bean; a null list before the first load or an
			// empty result shows msg2 instead.
			if(beans!=null && beans.size()>0){
				gotoMapPointRes(beans, from);
			}else{
				
				ToastUtil.showMessage(this, msg2);
			}
			
			break;
		case R.id.go_ahead_btn1:
			Intent is = new Intent(this, TourSearchActivity.class);
			is.putExtra("point", 1);
			startActivity(is);
			break;
		case R.id.title_btn1:
			// The popup content and its item listener are set up again on every click, before the
			// visibility toggle, so a second click on the same button hides the popup.
			windowshow();
			 if (popWindowShow.isShow()) {
	                popWindowShow.hidePop();
	            } else {
	                popWindowShow.showPop(v,false);
	            }
			break;
		case R.id.title_btn2:
			windowshow1();
			 if (popWindowShow1.isShow()) {
	                popWindowShow1.hidePop();
	            } else {
	                popWindowShow1.showPop(v,false);
	            }
			
			break;
		case R.id.title_btn3:
			windowshow2();
			 if (popWindowShow2.isShow()) {
	                popWindowShow2.hidePop();
	            } else {
	                popWindowShow2.showPop(v,false);
	            }
			break;
		}
	}
	/**
	 * Starts at "4000", the code of the radius entry shown as the second button's hint, so the
	 * first request matches the visible filter.
	 */
	private String radius = "4000";

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	/**
	 * 根据参数返回url
	 * 
	 * @return
	 */
	private String getUrl() {
		// Null fields become empty strings so String.format writes an empty parameter instead of
		// the text null.
		if(radius==null)radius = "";
		if(category==null) category = "";
		if(sort==null)sort = "";
		// The six %s placeholders are filled in order with from, radius, the encoded category,
		// sort and the two coordinates; with from 0, radius "4000" and empty category and sort,
		// the query reads
		// from=0&radius=4000&category=&sort=&latitude=...&longitude=...&limit=20&page=1. The limit
		// and page values are fixed.
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.21:18080/hljmobiletravel").append(url).append("from=%s&radius=%s&category=%s&sort=%s&latitude=%s&longitude=%s&limit=20&page=1");
		String categoryutf8 = "";
		try {
			// Only category is URL-encoded because its codes are Chinese text; radius and sort
			// codes are plain digits.
			categoryutf8 = URLEncoder.encode(category, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This local shadows the field of the same name. The field was already appended above, so
		// reordering these lines would change which value is used.
		// CommonApplication 把定位的纬度存在 currentLongitude、经度存在 currentLatitude
		String url = String.format(sb.toString(), from, radius, 
				categoryutf8, sort, CommonApplication.currentLongitude, CommonApplication.currentLatitude);
		return url;
	}
	
	/**
	 * Built once and cached in the field; each entry's first argument is the code sent as radius,
	 * and the empty first entry removes the distance filter.
	 */
	private List<PopBean> getRadius() {
        if (popBeansRadius == null) {
            popBeansRadius = new ArrayList<PopBean>();
            PopBean b0 = new PopBean("", "", "", "", "", "距离不限");
            PopBean b1 = new PopBean("500", "", "", "", "", "500m内");
            PopBean b2 = new PopBean("1000", "", "", "", "", "1公里内");
            PopBean b3 = new PopBean("2000", "", "", "", "", "2公里内");
            PopBean b4 = new PopBean("4000", "", "", "", "", "4公里内");
            PopBean b5 = new PopBean("8000", "", "", "", "", "8公里内");
            PopBean b6 = new PopBean("10000", "", "", "", "", "10公里内");
            popBeansRadius.add(b0);
            popBeansRadius.add(b1);
            popBeansRadius.add(b2);
            popBeansRadius.add(b3);
            popBeansRadius.add(b4);
            popBeansRadius.add(b5);
            popBeansRadius.add(b6);
        }
        return popBeansRadius;
    }
	
	private List<PopBean> getPopBeansOrderType() {
		if (popBeansOrderType == null) {
			popBeansOrderType = new ArrayList<PopBean>();
			// The codes are not in list order: the second menu row sends "3" and the last sends
			// "2", so the server receives the code, not the row index.
			PopBean b0 = new PopBean("0", "", "", "", "", "推荐排序");
			PopBean b1 = new PopBean("3", "", "", "", "", "人气");
			PopBean b2 = new PopBean("1", "", "", "", "", "价格低-高");
			PopBean b3 = new PopBean("2", "", "", "", "", "价格高-低");
			popBeansOrderType.add(b0);
			popBeansOrderType.add(b1);
			popBeansOrderType.add(b2);
			popBeansOrderType.add(b3);
		}
		return popBeansOrderType;

	}
	
	/**
	 * Display order follows the add calls below, not the variable names; each code equals its
	 * label except the first, whose empty code requests all categories.
	 */
	private List<PopBean> getPopBeansDays() {
        if (popBeansDays == null) {
            popBeansDays = new ArrayList<PopBean>();
            PopBean b0 = new PopBean("", "", "", "", "", "全部美食");
            PopBean b1 = new PopBean("湘菜", "", "", "", "", "湘菜");
            PopBean b2 = new PopBean("粤菜", "", "", "", "", "粤菜");
            PopBean b3 = new PopBean("川菜", "", "", "", "", "川菜");
            PopBean b4 = new PopBean("东北菜", "", "", "", "", "东北菜");
            PopBean b5 = new PopBean("火锅", "", "", "", "", "火锅");
            PopBean b6 = new PopBean("烧烤", "", "", "", "", "烧烤");
            PopBean b7 = new PopBean("小吃", "", "", "", "", "小吃");
            PopBean b71 = new PopBean("快餐", "", "", "", "", "快餐");
            PopBean b8 = new PopBean("自助餐", "", "", "", "", "自助餐");
            PopBean b9 = new PopBean("面包甜点", "", "", "", "", "面包甜点");
            PopBean b10 = new PopBean("海鲜", "", "", "", "", "海鲜");
            PopBean b11 = new PopBean("东南亚菜", "", "", "", "", "东南亚菜");
            PopBean b12 = new PopBean("西餐", "", "", "", "", "西餐");
            PopBean b13 = new PopBean("日本料理", "", "", "", "", "日本料理");
            PopBean b131 = new PopBean("韩国料理", "", "", "", "", "韩国料理");
            PopBean b14 = new PopBean("龙江美食", "", "", "", "", "龙江美食");
            popBeansDays.add(b0);
            popBeansDays.add(b14);
            popBeansDays.add(b4);
            popBeansDays.add(b1);
            popBeansDays.add(b2);
            popBeansDays.add(b3);
            popBeansDays.add(b5);
            popBeansDays.add(b6);
            popBeansDays.add(b7);
            popBeansDays.add(b71);
            popBeansDays.add(b8);
            popBeansDays.add(b9);
            popBeansDays.add(b10);
            popBeansDays.add(b11);           
            popBeansDays.add(b12);
            popBeansDays.add(b13);
            popBeansDays.add(b131);
        }
        return popBeansDays;
	}
	

	
	
	
	private void windowshow() {
		popWindowShow.initSortPop(this, getPopBeansDays());
		popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {
			@Override
			public void onClickItem(PopBean bean) {
				// The button shows the chosen label while the field stores the code, and startLoad
				// reads the field right away.
				title_btn1.setText(bean.getZwmc());
		        category = bean.getCode();
		        startLoad();
			}
				
			
		});

	}
	
	private void windowshow1() {
		popWindowShow1.initSortPop(this, getRadius());
		popWindowShow1.setListeners(new PopWindowShowLoader.PopListeners() {

			@Override
			public void onClickItem(PopBean bean) {
				title_btn2.setText(bean.getZwmc());
				// Choosing the empty-code entry stores "", which getUrl sends as an empty radius
				// and OnPaserComplete treats like the maximum range.
				radius = bean.getCode();
				startLoad();
			}

		});

	}
	
	private void windowshow2() {
		popWindowShow2.initSortPop(this, getPopBeansOrderType());
		popWindowShow2.setListeners(new PopWindowShowLoader.PopListeners() {

			@Override
			public void onClickItem(PopBean bean) {
				title_btn3.setText(bean.getZwmc());
				// The stored sort code is sent as is and is not URL-encoded.
				sort = bean.getCode();
				startLoad();
			}

		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Any popup still showing is hidden so it does not outlive the activity's window.
		 if (popWindowShow.isShow()) {
             popWindowShow.hidePop();
         } 
		 if (popWindowShow1.isShow()) {
	         popWindowShow1.hidePop();
		 }
		 if (popWindowShow2.isShow()) {
	         popWindowShow2.hidePop();
		 }
	}

}
