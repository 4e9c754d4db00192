/*
 * Fragment that fetches a list of AdvertisSchema entries from a fixed list URL and shows them in
 * an AutomatchListView, then routes taps on those entries to detail screens, the dialer or an
 * in-app web page. onActivityCreated stores the context, binds the list through initView and only
 * then calls startLoad, because the load callback reaches setupView, which uses the bound list.
 * MainAdvertisManager parses the response and reports to mListener. setupView wraps the items in a
 * MainFoodAdapter and installs mItemClickListener. The click listener chooses its action from the
 * entry's mSurl: a numbered "introduce" prefix, a "tel:" link, an "indexType=" link, or any other
 * URL.
 */
package com.cylalix.phtour.home.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.main.adapter.MainFoodAdapter;
import com.cylalix.phtour.home.main.bean.MainAdvertisManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutomatchListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourFoodList extends BaseFragmentP{
	Context context;
	private AutomatchListView  list;
	/**
	 * Only parse completion does anything; start, cancel and error callbacks are empty, so a
	 * failed request leaves the list as it was.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
	
		}

		@Override
		public void OnPaserComplete(List<AdvertisSchema> t) {
			// A null or empty result still goes through setupView with an empty list, so the list
			// is made visible and given an adapter and click listener either way.
			if (t==null||t.size()==0) {
				setupView(new ArrayList<AdvertisSchema>());
			}else {
				setupView(t);
			}
		
		}
		
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_food_list, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here rather than at construction because getActivity() is only available once
		// attached; startLoad and the click listener read this field.
		context = getActivity();
		// Must run before startLoad so that list is bound before any load result reaches
		// setupView.
		initView(getView());
		startLoad();
	}
	public void startLoad(){
		// Each call builds a new manager and request, and the result replaces the current adapter.
		MainAdvertisManager manager = new MainAdvertisManager(context, getUrl());
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	/**
	 * The same URL is used for the request and is also handed to MainFoodAdapter.
	 */
	private String getUrl() {
		return "http://203.0.113.10:18080/hljmobiletravel/task/link!getColumnList.action";
	}
	
	protected void setupView(List<AdvertisSchema> t) {

		// The result can arrive after the fragment is detached; in that case the data is dropped
		// and no view is touched.
		if(isAdded()){
			MainFoodAdapter adapter = new MainFoodAdapter(context, t, getUrl());
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			list.setOnItemClickListener(mItemClickListener);
		}
	}
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long pid) {

			// The entry is taken from whatever adapter the list holds at click time, by position.
			AdvertisSchema bean = (AdvertisSchema) ((Adapter) parent.getAdapter())
					.getItem(position);
			if(bean !=null){
				AdvertisSchema advertisSchema = (AdvertisSchema)bean;
				// Entries with a null or empty mSurl do nothing on tap.
				if(!StringUtil.isNullOrEmpty(advertisSchema.getmSurl())){
					int collectType = 0;
					String id = null;
					String mUrl = advertisSchema.getmSurl();
					if(!StringUtil.isNullOrEmpty(mUrl)){
						// Prefix to collectType: introduce1→1, 2→6, 3→7, 4→8, 5→9, 6→10, 7→5; the
						// rest of the string is the id, e.g. "introduce3_#42" gives id "42", type
						// 7, and only prefix 3 passes 0 instead of -1 as the last argument.
						if(mUrl.startsWith("introduce1_#")){
							collectType = 1;
							id = mUrl.substring("introduce1_#".length());
							TourLoadingUtils.getInstance(context)
							.phDetailItem(id, 0, collectType, advertisSchema.getmName(),-1);
						} else if(mUrl.startsWith("introduce2_#")){
							collectType = 6;
							id = mUrl.substring("introduce2_#".length());
							TourLoadingUtils.getInstance(context)
							.phDetailItem(id, 0, collectType, advertisSchema.getmName(),-1);
						} else if(mUrl.startsWith("introduce3_#")){
							collectType =7;
							id = mUrl.substring("introduce3_#".length());
							TourLoadingUtils.getInstance(context)
							.phDetailItem(id, 0, collectType, advertisSchema.getmName(),0);
						} else if(mUrl.startsWith("introduce4_#")){
							collectType = 8;
							id = mUrl.substring("introduce4_#".length());
							TourLoadingUtils.getInstance(context)
							.phDetailItem(id, 0, collectType, advertisSchema.getmName(),-1);
						} else if(mUrl.startsWith("introduce5_#")){
							collectType =9;
							id = mUrl.substring("introduce5_#".length());
							TourLoadingUtils.getInstance(context)
							.phDetailItem(id, 0, collectType, advertisSchema.getmName(),-1);
						} else if(mUrl.startsWith("introduce6_#")){
							collectType = 10;
							id = mUrl.substring("introduce6_#".length());
							TourLoadingUtils.getInstance(context)
							.phDetailItem(id, 0, collectType, advertisSchema.getmName(),-1);
						}  else if(mUrl.startsWith("introduce7_#")){
							collectType = 5;
							id = mUrl.substring("introduce7_#".length());
							TourLoadingUtils.getInstance(context)
							.phDetailItem(id, 0, collectType, advertisSchema.getmName(),-1);
						} else if(mUrl.contains("tel:")){//拨号
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mUrl));
							context.startActivity(intent);
						}  else if(mUrl.contains("indexType=")){
							PreferenceUtils.getInstance().getSettingBool("islogin", false).booleanValue();
							String phone="";
							// The phone comes from the user object stored under "tour_user"; no
							// stored user or a null phone both give an empty phone parameter.
							User u = (User) CommonApplication.getInstance().readObject("tour_user");
							// 读取手机
							if (u != null) {
								phone=u.getPhone();
							}
							if (phone == null) {
								phone = "";
							}
							Map<String, String> map = new HashMap<String, String>();
							map.put("phone", phone);
							map.put("account", PhoneUtils.getPhoneInfo(context).getImei());
							// Parameters are joined with "&", so a link such as "…?indexType=2"
							// becomes "…?indexType=2&phone=…&account=…", with the account value
							// read from the device through PhoneUtils.
							mUrl = mUrl + "&" + encodeParameters(map);
							WicityUtils.openURLActivity(context,mUrl,"优惠活动");
						} else {
							// Any other non-empty value is opened as a URL with the entry's name
							// as the page title.
							WicityUtils.openURLActivity(context,mUrl,advertisSchema.getmName());
						}
					}
				}
			}
		}
	};
	private void initView(View view){
		list = (AutomatchListView) view.findViewById(R.id.tour_listView);
	}
	
	@Override
	public void loaddata(Object params) {
		if(!isAdded()){
			return;
		}
	}
	@Override
	public void loaddataContext(Context params) {
		
	}
	
	@Override
	public void onClick(View v) {

	}

}
