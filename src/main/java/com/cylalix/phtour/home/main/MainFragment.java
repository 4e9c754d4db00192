/*
 * Builds the home tab, which holds a banner advert carousel, a recommendation view, an embedded
 * food-list fragment and a server-loaded list of channel businesses, all inside a pull-to-refresh
 * scroll view. onActivityCreated wires the views in initView and then calls startLoad, which runs
 * a MainHomePageManager that reports to mListener. A successful parse rebuilds the banner from the
 * application-cached advert list and installs a CenterAdapter on the list. Pull-to-refresh and
 * loaddata both reuse startLoad. loaddata also hands the host ViewPager to the banner and
 * recommendation view, and it reloads only while hashData is false or the cached advert list is
 * missing or empty.
 */
package com.cylalix.phtour.home.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.home.main.adapter.CenterAdapter;
import com.cylalix.phtour.home.main.bean.AllChannelBusiness;
import com.cylalix.phtour.home.main.bean.MainHomePageManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragmentP {
	FragmentManager fragmentManager;
	
	AdvertView advertView;
	
	/**
	 * Container whose visibility shows or hides the banner; it starts hidden and only setUpAdvert
	 * makes it visible.
	 */
	public View advertViewF; 
	ListView mGridView;
	
	PullToRefreshScrollView refreshScrollView;
	
	TourFoodList itourFoodList;
	CenterAdapter pictureAdapter;
	private Activity ct;
	View parent;
	/**
	 * Relative action path that startLoad appends to the server base address.
	 */
	private String url = "/task/link!getHomePageLinkList.action";
	ReCommendView recommend;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initView finds every child view through it.
		parent = inflater.inflate(R.layout.main_fragment_lay, null);
		return parent;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// fragmentManager and ct must be set before initView, because initView looks up
		// itourFoodList through fragmentManager and the advert click handler starts activities
		// from ct.
		fragmentManager = getFragmentManager();
		ct = getActivity();
		initView();
		startLoad();
	}
	
	private void initView(){
		advertView = (AdvertView) parent.findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		advertViewF = parent.findViewById(R.id.adviewsF);
		advertViewF.setVisibility(View.GONE);
		advertView.setHintname(true);
		advertView.setAdertListener(new AdvertView.OnAdertListener() {
			
			@Override
			public void ShowTitle(IColumnAdvert channelAdvert) {
				// Routes a tapped advert by its link: detail pages for introduce prefixes, the
				// dialer for tel: links, a web page with user parameters for indexType= links, and
				// a plain web page otherwise.
				if (channelAdvert != null) {
					AdvertisSchema schema = (AdvertisSchema) channelAdvert;
					if (!StringUtil.isNullOrEmpty(schema.getmSurl())) {
						String links = schema.getmSurl();
					
						if(!StringUtil.isNullOrEmpty(links)){
							// link prefixes "introduceN_#" are 12 characters long, followed by the id
							if (links.startsWith("introduce1_#")) {
								// Prefix-to-type mapping is 1→1, 2→6, 3→7, 4→8, 5→9, 6→10, 7→5;
								// only prefix 3 passes 0 as the last argument, the others pass -1.
								// For example, "introduce2_#42" opens id "42" with type 6.
								int type = 1;
								String id = links.substring(12);
								TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, type, schema.getmName(), -1);
							} else if (links.startsWith("introduce2_#")) {
								int type = 6;
								String id = links.substring(12);
								TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, type, schema.getmName(), -1);
							}  else if (links.startsWith("introduce3_#")) {
								int type = 7;
								String id = links.substring(12);
								TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, type, schema.getmName(), 0);
							} else if (links.startsWith("introduce4_#")) {
								int type = 8;
								String id = links.substring(12);
								TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, type, schema.getmName(), -1);
							}  else if (links.startsWith("introduce5_#")) {
								int type = 9;
								String id = links.substring(12);
								TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, type, schema.getmName(), -1);
							} else if (links.startsWith("introduce6_#")) {
								int type = 10;
								String id = links.substring(12);
								TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, type, schema.getmName(), -1);
							} else if (links.startsWith("introduce7_#")) {
								int type = 5;
								String id = links.substring(12);
								TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, type, schema.getmName(), -1);
							}else if(links.contains("tel:")){
								Intent intent = new Intent(Intent.ACTION_DIAL,
										Uri.parse(links));
								ct.startActivity(intent);
							}else if (links.contains("indexType=")) {
								PreferenceUtils
										.getInstance().getSettingBool(
												"islogin", false);
								User u = (User) CommonApplication.getInstance().readObject("tour_user");
								String phone = null;
								if (u != null) {
									phone = u.getPhone();
								}
								if (phone == null) {
									phone = "";
								}
								Map<String, String> params = new HashMap<String, String>();
								params.put("phone", phone);
								params.put("account", PhoneUtils.getPhoneInfo(ct)
										.getImei());
								// Joined with "&", so the link is expected to carry a query string
								// already, e.g. "...?indexType=2" gains "&" plus the encoded phone
								// and account.
								String url = links + "&" + encodeParameters(params);
								WicityUtils.openURLActivity(ct, url,
										"优惠活动");
							} else {
								WicityUtils.openURLActivity(ct, links,
										schema.getmName());
							}
						}
					}
				}
			}
			
			@Override
			public void OnItem(String mName, IColumnAdvert channelAdvert) {
			}
		});
		// No ViewPager yet; loaddata passes the real one later.
		advertView.setColumn(null, null);
		mGridView = (ListView) parent.findViewById(R.id.gv_picture_news);
		recommend = (ReCommendView) parent.findViewById(R.id.recommend);
		recommend.loadData();
		
		// The food list is a separate fragment found by id; loaddata calls its startLoad.
		itourFoodList = (TourFoodList) fragmentManager.findFragmentById(R.id.itourFoodList);
		
		refreshScrollView = (PullToRefreshScrollView) parent.findViewById(R.id.pull_refresh_scrollview);
		refreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
			
			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
			}
		});
		// A pull reruns the whole home load; mListener ends the refresh indicator when the load
		// finishes, fails or is cancelled.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				startLoad();
				
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Becomes true once a parse delivers channel businesses; loaddata reads it to avoid repeat
	 * loads.
	 */
	boolean hashData = false;
	public void startLoad() {
		// Each call builds a new manager, so overlapping pulls and loaddata calls each start their
		// own request.
		String fstarUrl = "http://203.0.113.10:18080/hljmobiletravel" + url;
		MainHomePageManager manager = new MainHomePageManager(ct,
				fstarUrl);
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	
	/**
	 * OnCancel, OnError and OnPaserComplete all call onRefreshComplete so the pull indicator
	 * stops; OnStart does nothing.
	 */
	AbstractWebLoadManager.OnWebLoadListener<AllChannelBusiness> mListener = new AbstractWebLoadManager.OnWebLoadListener<AllChannelBusiness>() {
		
		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
			refreshScrollView.onRefreshComplete();
		}

		@Override
		public void OnError(String error) {
			refreshScrollView.onRefreshComplete();
		}

		@Override
		public void OnPaserComplete(AllChannelBusiness list) {
			// The banner is refreshed on every completed parse, even when the result carries no
			// channel businesses.
			setUpAdvert();
			refreshScrollView.onRefreshComplete();
			// A fresh adapter replaces the old one on each successful load; a null result leaves
			// the current list in place.
			if (list != null && list.getChannelbusiness() != null) {
				hashData = true;
				pictureAdapter = new CenterAdapter(ct,
						list.getChannelbusiness(), mGridView);
				mGridView.setAdapter(pictureAdapter);
				mGridView.setVisibility(View.VISIBLE);
			}
		}

	};

	private void setUpAdvert() {
		// Adverts come from the application object cache under "tourmain_advertisschema", not from
		// this fragment's request.
		List<AdvertisSchema> advertisList =  (List<AdvertisSchema>) CommonApplication.getApplication(ct).readObject("tourmain_advertisschema");
		// 查询是否有广告
		if (advertisList!=null&&advertisList.size() > 0) {
			if (advertView != null) {
				// When the "adview_isshowed" preference is true, the banner stays hidden even
				// though adverts exist.
				boolean adviewIsShowed = PreferenceUtils.getInstance().getSettingBool(
						"adview_isshowed", false);
				if (!adviewIsShowed) {
					advertView.loadAd(advertisList);
					advertViewF.setVisibility(View.VISIBLE);
				} else {
					advertViewF.setVisibility(View.GONE); 
				}
			}
		} else {
			// With no cached adverts the carousel is cleared and its container hidden.
			advertView.loadAd(new ArrayList<AdvertisSchema>());
			advertViewF.setVisibility(View.GONE);
		}
	}
	@Override
	public void loaddata(Object params){
		// Returns early while the fragment is not attached.
		if(!isAdded()){
			return ;
		}
		// params must be a ViewPager; any other type throws ClassCastException here.
		ViewPager mViewPager = (ViewPager) params;
		advertView.setColumn(null, mViewPager);
		recommend.setPagerView(mViewPager);
		List<AdvertisSchema> advertisList =  (List<AdvertisSchema>) CommonApplication.getApplication(ct).readObject("tourmain_advertisschema");
		// Reloads when nothing has loaded yet, or when data exists but the cached advert list is
		// missing or empty; otherwise only the food list reloads.
		if(!hashData){
			startLoad();
		}else if(advertisList==null||advertisList.size()==0){
			startLoad();
		}
		// The food list reloads on every call that passes the attachment check.
		itourFoodList.startLoad();
		
		
		
	}


	@Override
	public void loaddataContext(Context params) {
		
	}
}
