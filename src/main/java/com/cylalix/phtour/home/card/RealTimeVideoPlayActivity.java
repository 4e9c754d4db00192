/*
 * Plays monitored real-time videos for one scenic zone. onCreate reads the zone id, icon and name
 * from the intent, then startLoad fetches the video list through a ToursPlayersManager. The first
 * entry becomes the top video with its large image, and the remaining entries fill the ListView.
 * Tapping the top video or a row sets pid, purl and msgp, then calls playMovie, which hands the
 * stream to an external viewer with collect, share and display-name extras and then broadcasts an
 * end-call action. The two buttons collect or share the top video.
 */
package com.cylalix.phtour.home.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.bean.ToursPlayersBean;
import com.cylalix.phtour.home.card.manager.ToursPlayersManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.ViewHolder;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.views.WebImageView;

import java.util.List;

public class RealTimeVideoPlayActivity extends BaseCommenActivity implements
		View.OnClickListener {
	private String id;
	private WebImageView top_video;
	private ListView others;
	List<ToursPlayersBean> beans;

	private RealTimeVideoApdater myApdater;
	private String icon_url;
	private TextView img_name;
	private Button img_add;
	private Button img_share;
	private ToursPlayersBean topBean;
	private String purl;
	private String pid;
	private String titlestr;
	private RelativeLayout top_video_layout;
	private RelativeLayout img_relat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtimevideoplay);
		// If "id" is missing, startLoad sends no request and topBean stays null.
		id = getIntent().getStringExtra("id");
		icon_url = getIntent().getStringExtra("icon");
		titlestr = getIntent().getStringExtra("name");
		initView();
		startLoad();
	}

	/**
	 * The zone id is appended directly as the last query value, szoneId.
	 */
	private String realTime_url="/task/scenicZoneInterface!getScenicZoneAudio.action?resourceType=3&isMonitored=1&szoneId=";

	private void initView() {
		
		top_video_layout = (RelativeLayout) findViewById(R.id.top_video_layout);
		top_video_layout.setOnClickListener(this);
		top_video = (WebImageView) findViewById(R.id.top_video);
		others = (ListView) findViewById(R.id.others);
		img_name = (TextView) findViewById(R.id.img_name);
		img_add = (Button) findViewById(R.id.img_add);
		img_share = (Button) findViewById(R.id.img_share);
		((TextView) findViewById(R.id.educate_txt)).setText(titlestr);
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		img_add.setOnClickListener(this);
		img_share.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void startLoad() {
		// With a null or empty id nothing loads, so every later tap only reaches the "no video"
		// toasts.
		if (!StringUtil.isNullOrEmpty(id)) {
			String  url  = "http://203.0.113.10:18080/hljmobiletravel"+realTime_url+id;
			Log.e("LEO", "url="+url);
			 ToursPlayersManager manager = new ToursPlayersManager(this,url);
			manager.setManagerListener(mListener);
			manager.startManager();
		}
	}

	AbstractWebLoadManager.OnWebLoadListener<List<ToursPlayersBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursPlayersBean>>() {

		@Override
		public void OnError(String errMsg) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(RealTimeVideoPlayActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnStart() {
			ToolHelper.showDialog(RealTimeVideoPlayActivity.this);
		}

		@Override
		public void OnPaserComplete(List<ToursPlayersBean> beans) {
			ToolHelper.dismissDialog();
			// An empty result only shows a toast; the top view and the list keep their initial
			// state.
			if (beans != null && beans.size() != 0) {
				setupView(beans);
			} else {
				ToastUtil.showMessage(RealTimeVideoPlayActivity.this,
						R.string.connect_nodata);
			}
		}

		@Override
		public void OnCancel() {

		}

	};

	private void setupView(List<ToursPlayersBean> t) {
		// The first entry is taken as the top video and removed from the callback's own list, so
		// beans holds only the rest: 4 results give 1 top video and 3 rows.
		pid = t.get(0).getId();
		topBean = t.get(0);
		img_name.setText(topBean.getName());
		top_video.setURLAsync(topBean.getBigIcon());
		t.remove(0);
		beans = t;
		myApdater = new RealTimeVideoApdater();
		others.setAdapter(myApdater);
		others.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes beans directly, which is valid because the adapter reads
				// the same list.
				pid = beans.get(position).getId();
				purl = beans.get(position).getUrl();
				msgp = beans.get(position).getName();
				playMovie(1);
			}
		});
	}

	class RealTimeVideoApdater extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RealTimeVideoPlayActivity.this).inflate(
						R.layout.activity_realvideo_item, null);
			}
			TextView name = (TextView) ViewHolder.get(convertView, R.id.name);
			name.setText(beans.get(position).getName());
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_video_layout:
			// Until a load succeeds, topBean is null and taps on the top area do nothing.
			if (topBean != null) {
				pid = topBean.getId();
				purl = topBean.getUrl();
				msgp = topBean.getName();
				playMovie(0);
			}
			break;
		case R.id.img_add:
			// Collecting uses type 3 with the top video's id, and the toast shows whatever message
			// the callback returns.
			if(topBean == null || StringUtil.isNullOrEmpty(topBean.getId())){
				ToastUtil.showMessage(this, "没有可以收藏的视频！");
				break;
			}
			TourLoadingUtils.getInstance(this).phCollectItem(3, topBean.getId(),
					new TourLoadingUtils.PhListener() {
				@Override
				public void actionComp(String sta, String mes) {
					ToastUtil.showMessage(RealTimeVideoPlayActivity.this, mes);
				}
			});
			break;
		case R.id.img_share:
			// Only the top video's URL is shared, after a fixed prefix.
			if (topBean != null && !StringUtil.isNullOrEmpty(topBean.getUrl())) {
				String shareText =  "视频：";
				shareText+=topBean.getUrl();
				gotoNEwShare(shareText);
			}else{
				ToastUtil.showMessage(this, "没有可分享的视频");
			}
			break;
		case R.id.go_back_btn:
			finish();
			break;
		}
	}

	String msgp ="视频";
	/**
	 * 0为实时视频 1为实时视频底部
	 * 
	 * @param type
	 */
	private void playMovie(int type) {
		// Type 0 needs a top video and a URL; type 1 needs a non-empty row list and a URL;
		// otherwise a toast is shown and nothing starts.
		if (type == 0 && (topBean == null || StringUtil.isNullOrEmpty(purl))) {
			ToastUtil.showMessage(this, "没有可以播放的视频");
		} else if (type == 1 && (beans == null || beans.size() == 0
				|| StringUtil.isNullOrEmpty(purl))) {
			ToastUtil.showMessage(this, "没有可以播放的视频");
		} else {
			 Intent intent = new Intent("android.intent.action.VIEW");
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  // collectUrl is added only for a logged-in user with a non-empty pid; addCollect's
			  // placeholders are filled in order with 3, pid and the stored account.
			  boolean loggedIn = PreferenceUtils.getInstance().getSettingBool(
						"islogin", false);
	        if (loggedIn && !StringUtil.isNullOrEmpty(pid)) {
				String accout = PreferenceUtils.getInstance().getSettingStr(
						"account", "");
				String url = String.format("http://203.0.113.10:18080/hljmobiletravel"+TourLoadingUtils.addCollect,
						3, pid, accout);
				intent.putExtra("collectUrl", url);
			}
	        String downUrl = PreferenceUtils.getInstance().getSettingStr(
					"downurl", "");
	        String ms = "黑龙江旅游可以与好友实时聊天，分享旅游乐趣，挺简单的，推荐你用一下。下载地址：";
	        // msgToShare is attached only when a download URL has been saved, since the text ends
	        // with that URL.
	        if(!StringUtil.isNullOrEmpty(downUrl)){
	        	ms+=downUrl;
	        	intent.putExtra("msgToShare", ms);
	        }
	        String name = msgp;
	        // The display name is cut before the first "(": "Gate (East)" becomes "Gate ". It is
	        // added only when a "(" is present.
	        if (!StringUtil.isNullOrEmpty(name) && name.contains("(")) {
	        	name = name.substring(0, name.indexOf("("));
	        	intent.putExtra("displayName", name);
			}
			 
			 Uri uri = Uri.parse(purl);
			 
			intent.setDataAndType(uri, "video/*");
			startActivity(intent);

			// The end-call broadcast is sent right after the player is launched, not when playback
			// ends.
			Intent endIntent = new Intent("com.group.endcallph");
			sendBroadcast(endIntent);
		}
	}
	PopWindowShare share;
	private void gotoNEwShare(String msg) {
		// A new popup is built on every share, anchored to the title view.
		share = new PopWindowShare();
		share.initSortPop(this, findViewById(R.id.educate_txt),false,msg);
	}
}
