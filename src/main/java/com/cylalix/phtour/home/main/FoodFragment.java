/*
 * Shows a pull-to-refresh list of AdvertisSchema entries fetched from a server, and routes each
 * tap to a detail screen, the dialer or a web page. After onCreateView inflates the root,
 * onActivityCreated binds the views and shows an empty list whose empty view starts a load when
 * tapped. Loads start from that tap, from a pull-to-refresh, or from loaddata. Each load runs
 * through a new AdvertisSchemaManager whose listener either swaps in a new adapter or falls back
 * to the empty state. The hashLoadData flag, set only after a non-empty result, stops loaddata
 * from fetching again.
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
import com.cylalix.phtour.home.foot.FootHttpUtil;
import com.cylalix.phtour.home.main.adapter.AdvertisSchemaAdapter;
import com.cylalix.phtour.home.main.bean.AdvertisSchemaManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodFragment extends BaseFragmentP implements View.OnClickListener,RefreshableView.RefreshListener {
	private View parent;

	private AutoLoadListView list;
	RefreshableView refreshview;

	private Context context;
	private boolean hashLoadData;
	List<AdvertisSchema> AdvertisSchemas; 
	AdvertisSchemaAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment returns this view and later looks up every child
		// view through it.
		parent = inflater.inflate(R.layout.tour_food_list,null);
		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		initView();
		// Starts with an empty list, so the empty view can be tapped to load.
		listTemp(); 
	}
	AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(context);
		}

		@Override
		public void OnPaserComplete(List<AdvertisSchema> result) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result resets to the empty list and leaves hashLoadData false, so a
			// later loaddata call fetches again.
			if (result == null || result.size() == 0) {
				listTemp();
			} else {
				hashLoadData = true;
				AdvertisSchemas = result;
				setupView(AdvertisSchemas);
			}
		}

		@Override
		public void OnCancel() {
		}

		// Errors stop the refresh spinner and show a toast; the list keeps what it had.
		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(context, R.string.error_server);
		}
		
	};
	/**
	 * Every call asks for the first page with a fresh manager; calling it again does not cancel an
	 * earlier request.
	 */
	public void startLoad() {
		AdvertisSchemaManager manager = new AdvertisSchemaManager(context,
				getUrl(false));
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	/**
	 * isAdapter true leaves out currentPage, so the URL handed to the adapter carries only
	 * pageSize=20.
	 */
	private String getUrl(boolean isAdapter) {
		return "http://203.0.113.10:18080/hljmobiletravel/task/link!getDiscountList.action?"+FootHttpUtil.encodeParameters(getParams(isAdapter));
	}
	private Map<String, String> getParams(boolean isAdapter) {
		// LinkedHashMap keeps insertion order, so pageSize is always encoded before currentPage.
		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("pageSize", "20");
		if (!isAdapter) {
			maps.put("currentPage", "1");
		}
		return maps;
	}
	/**
	 * Registers the tap on the empty view each time the empty state is shown, so tapping it
	 * retries the load.
	 */
	private void listTemp() {
		setupView(new ArrayList<AdvertisSchema>());
		View finger = parent.findViewById(R.id.empty);
		list.setEmptyView(finger);
		finger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLoad();
				
			}
		});
	}
	/**
	 * Builds a new adapter on every call rather than updating the old one, and passes it the
	 * page-size-only URL.
	 */
	protected void setupView(List<AdvertisSchema> list2) {
		adapter = new AdvertisSchemaAdapter(context, list2,getUrl(true),false);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long cid) {
			// The adapter may return null for a row, which is ignored.
			AdvertisSchema bean = (AdvertisSchema)((Adapter) parent
					.getAdapter()).getItem(position);
			if(bean==null)
				return;
			AdvertisSchema advertisSchema =(AdvertisSchema) bean;
			if(StringUtil.isNullOrEmpty(advertisSchema.getmSurl())){
				return;
			}
			String mUrl = advertisSchema.getmSurl();
			if(StringUtil.isNullOrEmpty(mUrl)){
				return;
			}
			
			// Each "introduceN_#" prefix is 12 characters and is followed by an id, e.g.
			// "introduce3_#57" gives id "57". The prefixes map 1→1, 2→6, 3→7, 4→8, 5→9, 6→10, 7→5
			// for collectType, and only prefix 3 passes 0 rather than -1 as the last argument.
			if(mUrl.startsWith("introduce1_#")){
				int collectType=1;
				String id=mUrl.substring(12);
				TourLoadingUtils.getInstance(context).phDetailItem(id, 0, collectType, advertisSchema.getmName(), -1);
			}
			else if(mUrl.startsWith("introduce2_#")){
				int collectType=6;
				String id=mUrl.substring(12);
				TourLoadingUtils.getInstance(context).phDetailItem(id, 0, collectType, advertisSchema.getmName(), -1);
			}else if(mUrl.startsWith("introduce3_#")){
				int collectType=7;
				String id=mUrl.substring(12);
				TourLoadingUtils.getInstance(context).phDetailItem(id, 0, collectType, advertisSchema.getmName(), 0);
			}else if(mUrl.startsWith("introduce4_#")){
				int collectType=8;
				String id=mUrl.substring(12);
				TourLoadingUtils.getInstance(context).phDetailItem(id, 0, collectType, advertisSchema.getmName(), -1);
			}else if(mUrl.startsWith("introduce5_#")){
				int collectType=9;
				String id=mUrl.substring(12);
				TourLoadingUtils.getInstance(context).phDetailItem(id, 0, collectType, advertisSchema.getmName(), -1);
			}else if(mUrl.startsWith("introduce6_#")){
				int collectType=10;
				String id=mUrl.substring(12);
				TourLoadingUtils.getInstance(context).phDetailItem(id, 0, collectType, advertisSchema.getmName(), -1);
			}else if(mUrl.startsWith("introduce7_#")){
				int collectType=5;
				String id=mUrl.substring(12);
				TourLoadingUtils.getInstance(context).phDetailItem(id, 0, collectType, advertisSchema.getmName(), -1);
			}else if(mUrl.contains("tel:")){
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse(mUrl));
				context.startActivity(intent);
			}else if(mUrl.contains("indexType=")){
				PreferenceUtils.getInstance().getSettingBool("islogin", false).booleanValue();
				// Takes the phone from the cached "tour_user" object and falls back to an empty
				// string if there is no user or no phone.
				User u = (User)CommonApplication.getInstance().readObject("tour_user");
				String mobilePhone=null;
				if (u != null) {
					mobilePhone=u.getPhone();
				}
				if(mobilePhone==null){
					mobilePhone="";
				}
				Map<String,String> map=new HashMap<String, String>();
				map.put("phone", mobilePhone);
				map.put("account", PhoneUtils.getPhoneInfo(context).getImei());
				// The URL is joined with "&", so the phone and the device IMEI (as "account")
				// become extra query parameters.
				String http=mUrl+"&"+encodeParameters(map);
				WicityUtils.openURLActivity(context,http,"优惠活动");
			}else{
				// Any other URL opens in the web activity with the item name as its title.
				WicityUtils.openURLActivity(context, mUrl, advertisSchema.getmName());
			}

		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	private void initView() {
		list = (AutoLoadListView) parent.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) parent.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// The class simple name is passed with the listener so the refresh view can tell this page
		// apart.
		refreshview.setRefreshListener(this, getClass().getSimpleName());
	}



	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	/**
	 * Loads only while the fragment is attached and has a context, and only until one non-empty
	 * result has arrived.
	 */
	@Override
	public void loaddata(Object params) {
		if(this.isAdded()&&context!=null){
			if(!hashLoadData){
				startLoad();
			}
		}
	}

	@Override
	public void loaddataContext(Context params) {
		// Only fills the context if none is set yet, so a later call never replaces the Activity
		// set in onActivityCreated.
		if (context == null) {
			context = params;
		}
	}


}
