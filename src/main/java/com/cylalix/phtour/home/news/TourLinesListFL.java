/*
 * A fragment that lists group tour lines and lets the user narrow them by departure city,
 * destination, trip length and theme. onActivityCreated wires the views and starts the first load.
 * Each load builds a query URL from the current filter fields and hands it to a new
 * ToursLineBeanManager, and mListener turns the manager's callbacks into dialog, toast and list
 * updates. The city picker results (request codes 2000 and 2001), the days popup and any typeName
 * returned under request 1000 each change a filter field and reload. Pull-to-refresh reloads with
 * the filters unchanged.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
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

public class TourLinesListFL extends Fragment implements View.OnClickListener ,RefreshableView.RefreshListener {
	
	private AutoLoadListView list;
	RefreshableView refreshview;
	PopWindowShowLoader popWindowShow;
	PopWindowShowLoader popWindowShow2;
	private Button title_btn1,title_btn2, title_btn3, title_btn4;
	
	/**
	 * Filter values read by getUrl. They stay null until set, and getUrl turns any null into ""
	 * before building the query.
	 */
	private String startCity;
	private String destCity;
	private String days;
	private String orderType;
	
	String keyword;
	String typeName;
	String businessType;
	
	/**
	 * Option lists for the two popups. Each is built on first use and reused on every later click.
	 */
	List<PopBean> popBeansDays;
	List<PopBean> popBeansOrderType;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tour_line_listf, null);
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initView must run before startLoad, because the load callbacks call refreshview and list
		// and would fail on null fields.
		initView(getView());
		initParms();
		startLoad();
	}
	
	/**
	 * A new manager is made on every call, and the URL is computed at that moment, so each load
	 * reflects whatever filter values are current.
	 */
	public void startLoad(){
		
		ToursLineBeanManager manager = new ToursLineBeanManager(getActivity(), getUrl());
		manager.setManagerListener(mListener);
        manager.startManager();
		
	}
	
	@SuppressWarnings("rawtypes")
	protected void setupView(List<ToursLineBean> t){
		
		// A callback can arrive after the fragment has left its activity. In that case the result
		// is dropped, because no context exists for the adapter.
		if (getActivity() != null) {
			// A fresh adapter replaces the old one on every load, so the rows always come from the
			// latest response only and are never appended.
			ToursLineBeanAdapter adapter  = new ToursLineBeanAdapter(getActivity(), t, getUrl());
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
	        
			list.setOnItemClickListener(mItemClickListener);
		}
		
	}

	/**
	 * Path inserted between the server base and the query string. Its trailing "?" lets the
	 * parameters follow directly.
	 */
	private String url = "/task/groupTravel!getGroupTravelList.action?";

	private void initView(View view){
		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView)view.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
        refreshview.setRefreshListener(this, getClass().getSimpleName());
        
		title_btn1 = (Button) view.findViewById(R.id.title_btn1);
		title_btn2 = (Button) view.findViewById(R.id.title_btn2);
		title_btn3 = (Button) view.findViewById(R.id.title_btn3);
		title_btn4 = (Button) view.findViewById(R.id.title_btn4);
		title_btn4.setText("按主题查看");
		
		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		title_btn4.setOnClickListener(this);
		
		// Each filter button has its own popup, so each keeps its own open or closed state.
		popWindowShow = new PopWindowShowLoader();
        popWindowShow2 = new PopWindowShowLoader();
	}
	
	@Override
	public void onClick(View v) {
		Intent i;
		// The city picker is started with request code 2000 for departure and 2001 for
		// destination. The same number goes in the "point" extra, and onActivityResult uses it to
		// tell the two replies apart.
		switch (v.getId()) {
		case R.id.go_ahead_btn2:
			Intent is = new Intent(getActivity(), TourSearchActivity.class);
			is.putExtra("point", 0);
			startActivity(is);
			break;
		case R.id.title_btn1:
			i = new Intent(getActivity(), ChooseOneCityActivity.class);
			i.putExtra("quanguo", false);
			i.putExtra("title", "选择出发地");
			i.putExtra("cityName", startCity);
			i.putExtra("point", 2000);
			startActivityForResult(i, 2000);
			break;
		case R.id.title_btn2:
			i = new Intent(getActivity(), ChooseOneCityActivity.class);
			i.putExtra("title", "选择目的地");
			i.putExtra("quanguo", false);
			i.putExtra("cityName", destCity);
			i.putExtra("point", 2001);
			startActivityForResult(i, 2001);
			break;
		case R.id.title_btn3:
			// windowshow rebuilds the popup content and listener on every click before the popup
			// is toggled.
			windowshow();
			if (popWindowShow.isShow()) {
				popWindowShow.hidePop();
			} else {
				popWindowShow.showPop(v, false);
			}
			break;
		case R.id.title_btn4:
			windowshow2();
			if (popWindowShow2.isShow()) {
				popWindowShow2.hidePop();
			} else {
				popWindowShow2.showPop(v, false);
			}
			break;

		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked row's item is passed whole as an Intent extra, which Android only
			// accepts if ToursLineBean is Serializable or Parcelable.
			ToursLineBean bean = (ToursLineBean) ((Adapter)(parent.getAdapter())).getItem(position);
			
			 Intent i = new Intent();
			 i.setClass(getActivity(),TourDetailTAbMainActivity.class);
			 i.putExtra("bean", bean);
			 i.putExtra("from", bean.getFrom());
			 startActivity(i);
			
		}
	};
	
	AbstractWebLoadManager.OnWebLoadListener<List<ToursLineBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursLineBean>>() {
		@Override
		public void OnStart() {
			ToolHelper.showDialog(getActivity());
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(getActivity(), R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<ToursLineBean> t) {
			
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result still installs an empty adapter. This clears rows left over
			// from the previous filter before the no-data toast is shown.
			if (t == null || t.size() == 0) {
				setupView(new ArrayList<ToursLineBean>());
				ToastUtil.showMessage(getActivity(), R.string.connect_nodata);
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

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // 选择分类
        case 1000:
            if (data != null) {
                String tm = data.getStringExtra("typeName");
                // An empty or missing typeName keeps the previous theme and skips the reload.
                if (!StringUtil.isNullOrEmpty(tm)) {
                	typeName = tm;
                    startLoad();
                }
            }
            break;
        case 2000:
            if (data != null) {
            	// A missing or empty city becomes "", and the button falls back to its placeholder
            	// label. Whenever data is non-null a reload follows, so clearing the city also
            	// reloads the unfiltered list.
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
        case 2001:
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
        default:
            break;
        }
    }
	
	private void initParms() {
		if (StringUtil.isNullOrEmpty(keyword)) {
			keyword = "";
		}
	}
	
	/**
	 * The null checks matter because String.format prints a null %s argument as the text "null".
	 * For example, days == null would produce "days=null", while "" produces "days=".
	 */
	private String getUrl(){
		if (keyword == null) {
			keyword = "";
		}
		if (typeName == null) {
			typeName = "";
		}
		if (startCity == null) {
			startCity = "";
		}
		if (destCity == null) {
			destCity = "";
		}
		if (days == null) {
			days = "";
		}
		if (orderType == null) {
			orderType = "";
		}
		
		String url = "http://203.0.113.21:18080/hljmobiletravel" + this.url +
				"keyword=%s&startCity=%s&destCity=%s&days=%s&orderType=%s&lasttime=%s&typeName=%s&pagesize=20&currpage=1";
		
		// Only keyword and typeName pass through ToolHelper.urlToUtf. The city, days and orderType
		// values are inserted as they stand. The request always asks for page 1 with 20 items and
		// carries CommonApplication.lasttime.
		String mUrl = String.format(url, ToolHelper.urlToUtf(keyword), startCity, destCity, days, orderType,
				CommonApplication.lasttime, ToolHelper.urlToUtf(typeName));

		return mUrl;
	}
	
	private List<PopBean> getPopBeansOrderType() {
		if (popBeansOrderType == null) {
			popBeansOrderType=new ArrayList<PopBean>();
			
			PopBean b = new PopBean("国内游客推荐线路", "", "", "", "", "国内游客推荐线路");
			PopBean b1 = new PopBean("国外游客推荐线路", "", "", "", "", "国外游客推荐线路");
			PopBean b2 = new PopBean("精品旅游线路", "", "", "", "", "精品线路游客推荐");
			PopBean b3 = new PopBean("专项旅游线路", "", "", "", "", "专项线路游客推荐");
			PopBean b4 = new PopBean("省内旅游专区", "", "", "", "", "省内游客旅游专区");
			popBeansOrderType.add(b);
			popBeansOrderType.add(b1);
			popBeansOrderType.add(b2);
			popBeansOrderType.add(b3);
			popBeansOrderType.add(b4);
		}
		
		return popBeansOrderType;
	}
	
	private List<PopBean> getPopBeansDays() {
		
		if (popBeansDays == null) {
			popBeansDays=new ArrayList<PopBean>();
			
			PopBean b0 = new PopBean("", "", "", "", "", "不限天数");
			PopBean b1 = new PopBean("1", "", "", "", "", "1日");
			PopBean b2 = new PopBean("2", "", "", "", "", "2日");
			PopBean b3 = new PopBean("3", "", "", "", "", "3日");
			PopBean b4 = new PopBean("4", "", "", "", "", "4日");
			PopBean b5 = new PopBean("5", "", "", "", "", "5日");
			PopBean b6 = new PopBean("6", "", "", "", "", "6日");
			PopBean b7 = new PopBean("7-8", "", "", "", "", "7-8日");
			PopBean b8 = new PopBean("9-10", "", "", "", "", "9-10日");
			PopBean b9 = new PopBean("10-0", "", "", "", "", "10日以上");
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
	 * Picking a day range sets the button label from getZwmc and days from getCode, then reloads
	 * at once.
	 */
	private void windowshow() {

		 popWindowShow.initSortPop(getActivity(), getPopBeansDays());

        popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {
            public void onClickItem(PopBean bean) {
				title_btn3.setText(bean.getZwmc());
            	days = bean.getCode();
                startLoad();
            }
        });
	}
	
	/**
	 * Picking a theme does not reload here. It passes the entry's code as parentName to
	 * TourLinesListTypeAcivity under request code 1000, and any reload waits for onActivityResult.
	 */
	private void windowshow2() {

		 popWindowShow2.initSortPop(getActivity(), getPopBeansOrderType());

        popWindowShow2.setListeners(new PopWindowShowLoader.PopListeners() {
            public void onClickItem(PopBean bean) {
				 title_btn4.setText(bean.getZwmc());
				 
				 Intent i = new Intent(getActivity(),TourLinesListTypeAcivity.class);
				 i.putExtra("parentName", bean.getCode());
				 startActivityForResult(i, 1000);
            }
        });
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This hides an open popup so it is not left showing after the fragment is destroyed.
		if (popWindowShow.isShow()) {
			popWindowShow.hidePop();
		}
		if (popWindowShow2.isShow()) {
			popWindowShow2.hidePop();
		}
	}

}
