/*
 * Shows the users near the current location. The coordinates come from CommonApplication. On
 * create and on each pull-to-refresh, getLngLat builds a "longitude,latitude" string. If the
 * "isnearby" setting is on, it first reports that position to the server and only then posts the
 * nearby-users query. Otherwise it posts the query directly. The two listeners share the
 * isLoadData flag so that a single progress dialog covers the whole chain. Tapping a result opens
 * FriendNewDetailActivity.
 */
package com.cylalix.phtour.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.adapter.FriendNearbyAdapter;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.friends.manager.MyFriendsManager;
import com.cylalix.phtour.friends.manager.ResultManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class FriendNearbyActivity extends BaseCommenActivity {
	/**
	 * Used both as the POST target in loadData and as the URL handed to FriendNearbyAdapter.
	 */
	public String findAroundUrl = "http://203.0.113.21:18080/hljmobiletravel/task/friends!findAroundUsers.action";
	private String reportUserLngLat = "http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!reportUserLngLat.action?account=";

	/**
	 * Longitude first, then latitude, e.g. "126.5,45.7"; it is rebuilt on every getLngLat call.
	 */
	private String mLngLat;
	private AutoLoadListView listview;
	private FriendNearbyAdapter adapter;
	PreferenceUtils mInstance;
	RefreshableView refreshview;
	private String myPhone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_nearby_list);
		mInstance=PreferenceUtils.getInstance();
		myPhone=mInstance.getSettingStr("account", "");
		initUI();
		getLngLat();
	}

	private void initUI(){

//		1.list
		listview=(AutoLoadListView)findViewById(R.id.listview);
//		2.顶部的定义是"附近的人"
		Button backBtn=(Button)findViewById(R.id.go_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title=(TextView) findViewById(R.id.educate_txt);
		title.setText("附近的人");
//		3.下拉刷新
		refreshview=(RefreshableView)findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(new RefreshableView.RefreshListener() {

			@Override
			public void onRefresh(RefreshableView view) {
				isLoadnow=true;
				getLngLat();
			}
		},this.getClass().getSimpleName());
	}

	/**
	 * Reads the coordinates again each time, so a pull-to-refresh picks up any position update
	 * since the last load.
	 */
	private void getLngLat(){
		double Latitude=CommonApplication.currentLatitude;
		double Longitude=CommonApplication.currentLongitude;
		mLngLat=""+Longitude+","+Latitude;
		// Both coordinates at 0.0 concatenate to exactly "0.0,0.0", which is treated as "no
		// position yet". No request is sent in that case.
		if("0.0,0.0".equals(mLngLat)){
			Toast.makeText(getBaseContext(), "未定位到当前位置", Toast.LENGTH_SHORT).show();
			// Only a pull-to-refresh leaves the refresh header open. The initial load from
			// onCreate keeps isLoadnow false and skips this. The 1000 ms delay keeps the header
			// visible briefly before it closes.
			if(isLoadnow){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshview.finishRefresh();
					}
				}, 1000);
			}
		}else{
			// The account, a fixed isRemind=false and the lngLat string are appended as query
			// parameters to the report URL, which already ends in "account=".
			String reportUserLngLatUrl=reportUserLngLat+myPhone+"&isRemind=false"+"&lngLat="+mLngLat;
			// A missing setting counts as enabled, so by default the position is reported before
			// searching.
			boolean isNearby=	mInstance.getSettingBool("isnearby", true);
			if(isNearby){
				isLoadData=false;
				uploadLngLat(reportUserLngLatUrl);
			}else{
				isLoadData=false;
				loadData();
			}

		}
	}
	/**
	 * True while the report request's dialog is still showing, so mListener.OnStart does not open
	 * a second one. uploadLngLat's success sets it; getLngLat clears it before each load.
	 */
	boolean isLoadData=false;
	/**
	 * Set by pull-to-refresh so getLngLat knows a refresh header has to be closed even when no
	 * request is made.
	 */
	boolean isLoadnow=false;
//	listener
	private OnWebLoadListener<List<MyFriendsBean>> mListener = new OnWebLoadListener<List<MyFriendsBean>>() {

		@Override
		public void OnStart() {
			// With the report step, isLoadData is already true here and the dialog from
			// muploadLngLatListener stays up until this load ends.
			if (isLoadData==false) {
				showDialog();
			}
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String result) {
			dismissDialog();
			refreshview.finishRefresh();
		}

		@Override
		public void OnPaserComplete(List<MyFriendsBean> result) {
			// The response can arrive after the user has left the screen; touching the dialog and
			// views is skipped then.
			if (!FriendNearbyActivity.this.isFinishing()) {
				dismissDialog();
				refreshview.finishRefresh();
				// On an empty or null result the previous adapter is left as it is; only a toast
				// is shown.
				if (result == null || result.size() == 0) {
					Toast.makeText(getBaseContext(), "没有发现对应信息", Toast.LENGTH_SHORT).show();
				} else {
					setData(result);
				}
			}
		}

	};
	
	/**
	 * The form fields are userId, lngLat and a fixed pagesize of 200. If UTF-8 encoding throws,
	 * null is returned and passed on to startManager.
	 */
	private HttpEntity findAroundJson(String lnglt){
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", myPhone));
		params.add(new BasicNameValuePair("lngLat", lnglt));
		params.add(new BasicNameValuePair("pagesize", 200 + ""));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Posts the encoded form to findAroundUrl and delivers the parsed list to mListener.
	 */
	private void loadData(){
		MyFriendsManager findAroundManager = new MyFriendsManager(this ,findAroundUrl);
		findAroundManager.setManagerListener(mListener);
		findAroundManager.startManager(findAroundJson(mLngLat));
	}

	/**
	 * Sends a request to the prebuilt report URL; its result goes to muploadLngLatListener.
	 */
	private void uploadLngLat(String url){
		ResultManager findAroundManager = new ResultManager(this, url);
		findAroundManager.setManagerListener(muploadLngLatListener);
		findAroundManager.startManager();
	}
	private OnWebLoadListener<String> muploadLngLatListener=new OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String result) {
			// A failed report ends the chain: the nearby query is not sent and the dialog and
			// refresh header are closed.
			dismissDialog();
			refreshview.finishRefresh();
		}

		@Override
		public void OnPaserComplete(String result) {
			// The report's response body is ignored. Setting the flag before loadData keeps the
			// already-open dialog from being shown twice.
			isLoadData=true;
			loadData();
		}

	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each load replaces the adapter outright rather than appending. Because the server returns up
	 * to 200 users at once, paging is turned off.
	 */
	private void setData(List<MyFriendsBean> list){
		
		adapter=new FriendNearbyAdapter(this, list, findAroundUrl);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(mItemClickListener);
		adapter.setHasMoreData(false);
	}

	private OnItemClickListener mItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyFriendsBean result =(MyFriendsBean)parent.getAdapter().getItem(position);
			Intent i=new Intent(FriendNearbyActivity.this,FriendNewDetailActivity.class);
			// Friend type 0 is set on the bean before it is passed to the detail screen;
			// FriendNickNameActvity does the same.
			result.setFriendtype(0);
			i.putExtra("FriendBean", result);
			startActivity(i);
		}
	};
}
