/*
 * A fragment that shows a grid of tour line category icons, each opening the list screen that
 * matches the tag on the tapped view. When its activity is created, it binds click handlers to the
 * icons, registers a broadcast receiver on the activity context and shows a one-time guide screen.
 * onDestroy unregisters the receiver.
 */
package com.cylalix.phtour.home.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsListActivity;
import com.cylalix.phtour.home.card.TranGuideActivity;
import com.cylalix.phtour.home.main.BaseFragmentP;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.wicity.core.manager.ThemeManager;

public class TourLinesIconFragment extends BaseFragmentP implements
		View.OnClickListener {
	private Context ct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局
		View view = inflater.inflate(R.layout.tour_line_icon, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ct must be set before registerBoradcastReceiver, which registers through it, and
		// onDestroy unregisters from the same context.
		ct = getActivity();
		// 初始化资源界面
		initView(getView());
		registerBoradcastReceiver();
		guidesy();
	}

	private void guidesy() {
		// The flag defaults to true, so the guide opens on the first run and is then marked as
		// shown.
		boolean guide_sy =  PreferenceUtils.getInstance().getSettingBool("guide_sy", true);
		if(guide_sy)
		{
			Intent i =new Intent(getActivity(),TranGuideActivity.class);
			startActivity(i);
			PreferenceUtils.getInstance().SetSettingBoolean("guide_sy", false);
			
		}
		
	
	}
	
	private BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 收到新消息广播时不做处理
			action.equals("FRIEND_NEW_MESSAGE");
		}
	};
	public void registerBoradcastReceiver() { 
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("FRIEND_NEW_MESSAGE"); 
		//注册广播 
		ct.registerReceiver(mBroadcastReceiver, myIntentFilter); 
		} 
	private View.OnClickListener mOnClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ct,FriendsListActivity.class);
	    	startActivity(intent);
		}
	};
	private void initView(View view) {
		// 初始化资源界面
		for (int i = 1; i < 16; i++) {
			View v = view.findViewById( ThemeManager.getInstance().getViewIdByName("t"+i));
			v.setOnClickListener(this);
		}

	}

	@Override
	public void loaddataContext(Context params) {

	}

	@Override
	public void loaddata(Object params) {

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ct.unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		String tag=(String) v.getTag();
		if(tag!=null){
		  String ps="国外游客推荐线路、国内游客推荐线路、专项旅游线路、精品旅游线路、省内旅游专区";
		  // This is a substring test against the joined category names. A tag equal to any of the
		  // five names, or to any fragment of that text, opens the typed list screen with the tag
		  // as parentName.
		  if(ps.contains(tag)){
			  Intent i =new Intent(getActivity(),TourLinesListTypeAcivity.class);
			  i.putExtra("parentName", tag);
			  startActivity(i);
		  }else if(tag.equals("旅游节庆") ){
			  Intent i =new Intent(getActivity(),TourLinesFreeTimeAcivity.class);
			  i.putExtra("title", "旅游节庆");
			  startActivity(i);
		  }else{
			  // Any other tag opens the plain line list, filtered by typeName.
			  Intent i =new Intent(getActivity(),TourLinesListAcivity.class);
			  i.putExtra("typeName", tag);
			  startActivity(i);
		  }
		}
	}

}
