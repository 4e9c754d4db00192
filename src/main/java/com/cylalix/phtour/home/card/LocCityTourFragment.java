/*
 * Lists scenic spots for the current city in a pull-to-refresh list with an advert banner on top,
 * and opens detail, video, friends or city-picker screens from it. startLoad builds a request URL
 * from urlType, the city and the stored coordinates, and hands it to a ToursItemBeanManager whose
 * results arrive in mListener. Success and failure both end in setupView, which refreshes the
 * banner and either fills a new adapter or shows the empty view. onActivityCreated runs initView
 * first, because the receiver, listTemp and the listener callbacks all use the views it binds.
 */
package com.cylalix.phtour.home.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.friends.FriendsListActivity;
import com.cylalix.phtour.home.card.adapter.ToursItemBeanAdapter;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.ToursItemBeanManager;
import com.cylalix.phtour.home.cgcity.CityManagerActivity;
import com.cylalix.phtour.home.main.BaseFragmentP;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.phtour.views.ViewFlipperLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 省内游 */
public class LocCityTourFragment extends BaseFragmentP implements RefreshableView.RefreshListener{

	private Context ct;
	AdvertView advertView;
	ViewFlipperLayout loadviewflipper;
	public View advertViewF;
	private TextView newnessage_count;
	private AutoLoadListView list ;
	RefreshableView refreshview ;
	private View mainView, noText, friends;
	View parent;
	ChangeTitleListener changeTitleListener;
	/**
	 * Last non-empty list given to the adapter; replaced on each successful load.
	 */
	public List<ToursItemBean> beans ;
	
	/**
	 * Selects the data source for startLoad: 0 for the city scenic list, any other value for the
	 * monitored list; 1 also sends item clicks to the video player.
	 */
	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
	
	/**
	 * For type 0 this is the load query with isAd set to 0, handed to each new adapter; starZ
	 * records whether no location was known at that load.
	 */
	private String starUrl;
	private boolean starZ;
	/**
	 * Placeholders in order: area id, business type, last time, encoded "longitude,latitude" and
	 * the isAd flag; page size 20, first page only.
	 */
	private String url = "/task/scenicZoneInterface!getScenicZoneList.action?areaId=%s&businessType=%s&lasttime=%s&lngLat=%s&orderType=distance&isAd=%s&pagesize=20&currpage=1";
	private String url1 = "/task/scenicZoneInterface!getMonitoredScenicZoneList.action?pagesize=10&currpage=1";
	private int urlType = 0;
	private String cityString = "";
	
	public void setChangeTitleListener(ChangeTitleListener changeTitleListener) {
		this.changeTitleListener = changeTitleListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent=inflater.inflate(R.layout.provincetour_list, null);
		return parent;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 ct = getActivity();
		initView();
		registerBoradcastReceiver();
		if(changeTitleListener != null){
			changeTitleListener.hashView(list);
		}
		listTemp();
		startLoad();	
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * OnStart opens the shared progress dialog that OnError and OnPaserComplete close.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(ct);
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			shownoText(true);
			ToastUtil.showMessage(ct, R.string.error_server);
			refreshview.finishRefresh();
			// An empty list still goes through setupView so the banner is refreshed and the empty
			// view shows; listTemp rebinds the retry tap.
			setupView(new ArrayList<ToursItemBean>());
			listTemp();
		}

		@Override
		public void OnPaserComplete(List<ToursItemBean> tours) {
			// changeTitleListener is called without a null check here, so it must be set before
			// any load with urlType 1.
			if(urlType == 1){
				changeTitleListener.changeTitle();
			}
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null result is handled like an empty one plus a no-data toast; an empty non-null
			// list shows the empty view without a toast.
			if (tours != null) {			
				setupView(tours);				
			} else {
				setupView(new ArrayList<ToursItemBean>());
				listTemp();
				ToastUtil.showMessage(ct, R.string.connect_nodata);
			}
		}

	};

	private void initView() {
		list =(AutoLoadListView) parent.findViewById(R.id.tour_listView);
		friends = parent.findViewById(R.id.friends);
		friends.setOnClickListener(mOnClickListener);
		refreshview = (RefreshableView) parent.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
		loadviewflipper=(ViewFlipperLayout)parent.findViewById(R.id.loadviewflipper);
		loadviewflipper.loadViewFlipper();
		newnessage_count = (TextView) parent
				.findViewById(R.id.newnessage_count);
		noText = parent.findViewById(R.id.noText);
		mainView = parent.findViewById(R.id.mainView);
		advertView=(AdvertView) parent.findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		// The banner frame stays hidden until setUpAdvert finds cached adverts to show.
		advertViewF=parent.findViewById(R.id.adviewsF);
		advertViewF.setVisibility(View.GONE);
		advertView.setHintname(true);
		advertView.setAdertListener(new AdvertView.OnAdertListener() {
			@Override
			public void OnItem(String msg, IColumnAdvert column) {
				
			}
			@Override
			public void ShowTitle(IColumnAdvert mColumn) {
				if(mColumn!=null){
					AdvertisSchema advert = (AdvertisSchema) mColumn;
					if(!StringUtil.isNullOrEmpty(advert.getmSurl())){
						String mUrl=advert.getmSurl();
						if(!StringUtil.isNullOrEmpty(mUrl)){
							// "introduceN_#<id>" opens the detail page of the matching collect type
							if(mUrl.startsWith("introduce1_#")){
							    // Each prefix is 12 characters, so substring(12) yields the id:
							    // "introduce2_#42" opens id 42 with collect type 6. Prefixes 1 to
							    // 7 map to types 1, 6, 7, 8, 9, 10, 5, and only prefix 3 passes 0
							    // instead of -1 as the last argument.
							    int collectType = 1;
								String id = mUrl.substring(12);
							    TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, collectType, advert.getmName(), -1);
							}else if(mUrl.startsWith("introduce2_#")){
								int collectType = 6;
								String id = mUrl.substring(12);
							    TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, collectType, advert.getmName(), -1);
							}else if(mUrl.startsWith("introduce3_#")){
								int collectType = 7;
								String id = mUrl.substring(12);
							    TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, collectType, advert.getmName(), 0);
							}else if(mUrl.startsWith("introduce4_#")){
								int collectType = 8;
								String id = mUrl.substring(12);
							    TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, collectType, advert.getmName(), -1);
							}else if(mUrl.startsWith("introduce5_#")){
								int collectType = 9;
								String id = mUrl.substring(12);
							    TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, collectType, advert.getmName(), -1);
							}else if(mUrl.startsWith("introduce6_#")){
								int collectType = 10;
								String id = mUrl.substring(12);
							    TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, collectType, advert.getmName(), -1);
							}else if(mUrl.startsWith("introduce7_#")){
								int collectType = 5;
								String id = mUrl.substring(12);
							    TourLoadingUtils.getInstance(ct).phDetailItem(id, 0, collectType, advert.getmName(), -1);
							}else if(mUrl.contains("tel:")){
								// The prefixes are tested first, so only other URLs containing
								// "tel:" reach the dialer, which opens with the number filled in.
								Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse(mUrl));
								ct.startActivity(intent);
							}else if(mUrl.contains("indexType=")){
								PreferenceUtils.getInstance().getSettingBool("islogin", false);
								// Links with "indexType=" get the cached user's phone, or "" when
								// no user is cached, plus the device IMEI appended as encoded
								// parameters, e.g. "...indexType=2&phone=&account=<imei>" with the
								// pairs in HashMap order.
								User u = (User)CommonApplication.getInstance().readObject("tour_user");
								String phone = null;
								if(u != null){
									phone = u.getPhone();
								}
									
								// Defaulting to "" keeps URLEncoder.encode from receiving a null
								// value.
								if(phone == null){
									phone = "";
								}
								Map<String,String> map = new HashMap<String,String>();
								map.put("phone", phone);
								map.put("account", PhoneUtils.getPhoneInfo(ct).getImei());
								String http = mUrl + "&" + encodeParameters(map);
								WicityUtils.openURLActivity(ct,http,"优惠活动");
							}else{
								WicityUtils.openURL(ct, mUrl,advert.getmName());
							}
						}
					}
				}
				
			}
		});
		// No ViewPager is known yet; loaddata supplies one later.
		advertView.setColumn(null, null);
	}
	
	@Override
	public String encodeParameters(Map<String, String> params) {
		if (params != null) {
			String paramsEncoding = "UTF-8";
	        StringBuilder encodedParams = new StringBuilder();
	        try {	           
	            Iterator<Map.Entry<String, String>> iter =params.entrySet().iterator();
	            while (iter.hasNext()) {
	            	Map.Entry<String, String> entry = iter.next();
	                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
	                encodedParams.append('=');
	                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
	                // The separator goes only between entries, so the result has no trailing '&'.
	                if (iter.hasNext()) {
	                    encodedParams.append('&');
	                }
	            }
	            
	            return encodedParams.toString();
	        } catch (UnsupportedEncodingException uee) {
	            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
	        }
		}
		return "";
	}
		
	
	/**
	 * The list shows noText by itself whenever its adapter is empty or absent; tapping that view
	 * retries the load.
	 */
	private void listTemp() {
		list.setEmptyView(noText);
		noText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void setUpAdvert(){
		// Adverts come from the application-level object cache, not from this fragment's own load.
		List<AdvertisSchema> list = (List<AdvertisSchema>)CommonApplication.getApplication(getActivity()).readObject("tourph_advertisschema");
		if (list != null && list.size() > 0) {
				if(advertView!=null){
					// Adverts load only while "adview_isshowed" is false; once it is true the
					// banner frame stays hidden.
					boolean showed =PreferenceUtils.getInstance().getSettingBool("adview_isshowed", false);
					if (!showed) {
						advertView.loadAd(list);
						advertViewF.setVisibility(View.VISIBLE);
					}else{
						advertViewF.setVisibility(View.GONE);
					}
				}
		} else {
			// Loading an empty list clears any banner left from an earlier load.
			advertView.loadAd(new ArrayList<AdvertisSchema>());
			advertViewF.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(advertView!=null){
			// Auto-sliding is paused here and restarted in onResume, so it runs only while the
			// fragment is in front.
			advertView.cancelAutoSlide();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onActivityCreated; both go through the activity held
		// in ct.
		ct.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flipper reloads only while reshMessage is false.
		if(loadviewflipper!=null&&!loadviewflipper.reshMessage){
			loadviewflipper.loadViewFlipper();
		}
		if(advertView!=null){
			advertView.startAutoSlide();
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void initOrderType(){
		startLoad();
	}
	
	public void startLoad() {
		// Both coordinates at exactly 0 mean no location yet; starZ passes that to the adapter.
		if(CommonApplication.currentLongitude == 0 && CommonApplication.currentLatitude== 0){
			starZ = true;
		}else{
			starZ = false;
		}
		String fstarUrl;
		// For type 0 the fetched URL asks for adverts (isAd 1), while starUrl, given to the
		// adapter, is the same query with isAd 0; other types fetch the monitored list and use one
		// URL for both.
		if(urlType == 0){
			fstarUrl= "http://203.0.113.21:18080/hljmobiletravel" + 
				String.format(url, CommonApplication.city, "热门景点", CommonApplication.lasttime, ToolHelper.urlToUtf(CommonApplication.currentLongitude + "," + CommonApplication.currentLatitude),1);
			starUrl= "http://203.0.113.21:18080/hljmobiletravel" + 
			String.format(url, CommonApplication.city, "热门景点", CommonApplication.lasttime, ToolHelper.urlToUtf(CommonApplication.currentLongitude + "," + CommonApplication.currentLatitude),0);
		}else{
			fstarUrl = "http://203.0.113.21:18080/hljmobiletravel" + url1;
			starUrl = fstarUrl;
		}		
		// Each load creates a new manager; its results come back through mListener.
		ToursItemBeanManager manager = new ToursItemBeanManager(ct,fstarUrl);
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	private void shownoText(boolean not) {
		if(not){
			list.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.drawable.main_bg);
		}else{
			noText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.color.mainbg_color);
			
		}
	}
	protected void setupView(List<ToursItemBean> tours) {
		// Callbacks can arrive after the fragment is detached; isAdded skips all view work then.
		if (isAdded()) {
		setUpAdvert();
		if (tours == null || tours.size() == 0) {
			shownoText(true);
			return;
		}
		shownoText(false);
		// Each load builds a new adapter instead of appending to the old list.
		beans = tours;
		ToursItemBeanAdapter adapter = new ToursItemBeanAdapter(ct, beans, starUrl,starZ,0);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ToursItemBean bean = (ToursItemBean) parent.getAdapter().getItem(position);
			Intent i;
			// For urlType 1 the item opens the live video screen with id, icon and name; otherwise
			// tab 2 opens the BWG detail screen and other tabs the regular one, both receiving the
			// whole bean.
			if (urlType == 1) {
				i = new Intent();
				i.setClass(ct, RealTimeVideoPlayActivity.class);
				i.putExtra("id", bean.getId());
				i.putExtra("icon", bean.getIcon());
				i.putExtra("name", bean.getName());
			} else {
				i = new Intent();
				if(bean.getTab() == 2){
					i.setClass(ct, CardDetailBWGActivity.class);
				}else{
					i.setClass(ct, CardDetailActivity.class);

				}
				i.putExtra("bean", bean);
				i.putExtra("city", true);
			}
			startActivity(i);
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The stored login flag decides: without it a toast shows and the login screen opens
			// in place of the friends list.
			boolean b = PreferenceUtils.getInstance().getSettingBool("islogin", false);
			if(!b){
				ToastUtil.showMessage(ct,"该操作需要登录！");
				startActivity(new Intent(ct,LoginActivity.class));
			}else{
				Intent intent = new Intent(ct, FriendsListActivity.class);
				startActivity(intent);
			}
		}
	};



	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("FRIEND_NEW_MESSAGE");
		ct.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Badge rule: 0 hides it, 1 to 99 shows the number, anything above 99 shows "99+",
			// e.g. 150 gives "99+".
			if (intent.getAction().equals("FRIEND_NEW_MESSAGE")) {
				int newCount = intent.getIntExtra("NewCount", 0);
				if (newCount == 0) {
					newnessage_count.setVisibility(View.GONE);
				} else {
					newnessage_count.setVisibility(View.VISIBLE);
					if (newCount > 99) {
						newnessage_count.setText("99+");
					} else {
						newnessage_count.setText(newCount + "");
					}
				}
			}
		}

	};
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, and acts only on 2005, the number checkCity
		// sends as both point and request code.
		switch (resultCode) {
		case 2005:
			if (data != null) {
				String city = data.getStringExtra("cityName");
					// Reloads when cityString equals that fixed city name, or when a non-empty
					// returned city differs from the current one. The new city is stored globally
					// before initOrderType, so startLoad formats the request with it.
					if(cityString.equals("大庆") || (!StringUtil.isNullOrEmpty(city) && !city.equals(CommonApplication.city))){
						 cityString = "";
						CommonApplication.city = city;
						initOrderType();
						if(changeTitleListener != null){
							changeTitleListener.onlyTitle();
						}
					}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null context skips the picker with no message.
	 */
	public void checkCity(Context context){
		if(context != null) {
			Intent i = new Intent(context, CityManagerActivity.class);
			i.putExtra("cityName", CommonApplication.city);
			i.putExtra("quanguo", true);
			i.putExtra("point", 2005);
			i.putExtra("cityString", cityString);
			startActivityForResult(i, 2005);
		}
	}
	
	/**
	 * Callbacks to the host: changeTitle after a load with urlType 1, onlyTitle after a city
	 * change, and hashView once with the list view in onActivityCreated.
	 */
	public interface ChangeTitleListener{
		public void changeTitle();
		public void onlyTitle();
		public void hashView(View v);
	}

	@Override
	public void loaddata(Object position) {
		// The argument must be the host's ViewPager, or the cast fails; the banner gets it before
		// the list reloads.
		ViewPager vp = (ViewPager) position;
		advertView.setColumn(null, vp);	
		startLoad();
	}
	@Override
	public void loaddataContext(Context context) {
		
	}
	
}
