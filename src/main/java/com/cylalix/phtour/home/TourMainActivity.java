/*
 * Runs the app's main screen: a sliding-menu activity whose centre frame shows one of several
 * tour, listing, user-centre or travel fragments, chosen through switchContent, the title-bar
 * buttons, the back key and the options popup. fragment_id records which menu entry is on screen.
 * It drives the title text, the title-bar button icons and visibility, and what each button does,
 * and it is written to preferences so onResume can restore it. onCreate starts the background
 * services, the location client, the speech login and the download-click receiver, and onDestroy
 * stops them again. Logout goes through offline, and pending visit records are uploaded from
 * onResume by sendUmeng.
 */
package com.cylalix.phtour.home;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.phtour.AlarmBroadReceiver;
import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManagerI;
import com.cylalix.phtour.common.database.CommonDataBase;
import com.cylalix.phtour.common.download.DownServiceManager;
import com.cylalix.phtour.common.download.DownloadList;
import com.cylalix.phtour.entity.Umeng;
import com.cylalix.phtour.flt.FloatingWindowService;
import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.friends.FriendsDetailActivity;
import com.cylalix.phtour.friends.FriendsMessageGetUtils;
import com.cylalix.phtour.friends.MessageHistoryDatabase;
import com.cylalix.phtour.friends.MessageSetDatabase;
import com.cylalix.phtour.friends.ReportLngLatGetUtils;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.friends.manager.ResultManager;
import com.cylalix.phtour.home.card.AllTypeTourFragment;
import com.cylalix.phtour.home.card.LocCityTourFragment;
import com.cylalix.phtour.home.card.LocProvinceTourFragment;
import com.cylalix.phtour.home.card.TranGuideActivity;
import com.cylalix.phtour.home.card.bean.Commonbean;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.CommonDetailManager;
import com.cylalix.phtour.home.foot.AllFootFragMent;
import com.cylalix.phtour.home.news.HotelListFL;
import com.cylalix.phtour.home.news.TourHappyFragment;
import com.cylalix.phtour.home.news.TourLinesListFL;
import com.cylalix.phtour.home.news.TourRestaurantFL;
import com.cylalix.phtour.home.news.TourSearchActivity;
import com.cylalix.phtour.home.news.TourShopingFragment;
import com.cylalix.phtour.home.news.TourSpecieFoodFragment;
import com.cylalix.phtour.travel.TourTravelFragment;
import com.cylalix.phtour.user.FeedbackActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.RegisterActivity;
import com.cylalix.phtour.user.SettingActivity;
import com.cylalix.phtour.user.UserCenterFragment;
import com.cylalix.phtour.user.UserInfoActivity;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.MapUtil;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.UmStatistics;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.HomeOptionMenu;
import com.cylalix.phtour.voice.n.VoiceServiceManagern;
import com.cylalix.phtour.voice.n.VoiceServicen;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourMainActivity extends MainActivity implements View.OnClickListener{

	public static final int NOTIFY_LOGIN = 1;
	public AlarmManager am;
	HomeOptionMenu.MenuBodyAdapter bodyAdapter;
	HomeOptionMenu optionMenu;
	/**
	 * Alarm broadcast handle created by initRemind; stopRemind passes it to AlarmManager.cancel.
	 */
	PendingIntent sender;
	private FloatingWindowServiceManager floatingWindowServiceManager;
	private LocationClient mLocClient;
	private Button go_meun, go_ahead_btn,go_ahead_btn2;

	private View bomView;
	public LocCityTourFragment locCityTourFragment;
	LocProvinceTourFragment locProvinceTourFragment;

	/**
	 * Layout id of the menu entry whose screen is shown in vp_frame_container; 0 is treated like
	 * hebjd_lay (home) by the button, back-key and title code.
	 */
	int fragment_id;

	private CodeManagerI codeManagerI;
	private TextView title_count;
	private ImageView titleimg;

	private TextView title;
	private View titlelay;
	private String url = "/task/clientInterface!getContentCount.action?city=%s&province=%s&lasttime=%s";
	/**
	 * Set true just before the process exits so that late logout callbacks in mofflineListener
	 * neither toast nor touch the UI; the logout dialog sets it back to false.
	 */
	private boolean isExitApp = false;
	/**
	 * initTitle and MapAsyTask index this array by screen; initTitle only reads it while it has
	 * exactly 14 entries, so adding a tag means updating that check and both index mappings.
	 */
	private final String[] defualTags = new String[] { "旅游线路", "景点语音导游", "哈尔滨景点", "黑龙江景点",  "景点大全", "旅游服务","美食", "住宿", "特产", "个人中心", "购物","娱乐","出行服务","游记"};

	//语音+ 的监听： 登录是否成功
	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onData(byte[] buffer) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Only a non-null error is reported; a successful login shows nothing.
			if (error != null) {
				Toast.makeText(TourMainActivity.this,
						getString(R.string.text_login_fail), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Callbacks from the city fragment: changeTitle first copies the temporary city and province
	 * into the current ones, while onlyTitle refreshes the left menu and title without touching
	 * location.
	 */
	LocCityTourFragment.ChangeTitleListener changeTitleListener = new LocCityTourFragment.ChangeTitleListener() {
		@Override
		public void changeTitle() {
			if (locCityTourFragment != null) {
				// 设置 城市显示
				initLoaction();
				initLeftMenu();
				initTitle();
			}
		}

		@Override
		public void onlyTitle() {
			if (locCityTourFragment != null) {
				initLeftMenu();
				initTitle();
			}
		}
		@Override
		public void hashView(View view) {
			// Views registered here are ignored by the sliding menu, so horizontal swipes on them
			// stay with the view instead of opening the menu.
			if(view!=null)
				getSlidingMenu().addIgnoredView(view);
		}
	};
	/**
	 * Opens the download list whenever the download-notification broadcast registered in onCreate
	 * arrives; NEW_TASK is set on the intent because it is started from a receiver callback.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(TourMainActivity.this, DownloadList.class);
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(i);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Error reporting and the share SDK are set up before super.onCreate, so they are ready
		// before the base activity and its menu fragment are created.
		MobclickAgent.onError(this);
		ShareSDK.initSDK(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bomView = findViewById(R.id.bomView);
		title_count = (TextView) findViewById(R.id.title_count);
		// Only a fresh start adds the city fragment; after recreation the fragment manager
		// restores the old fragment, but locCityTourFragment stays null and fragment_id stays 0
		// until onResume reads the saved value.
		if (savedInstanceState == null) {
			fragment_id = R.id.hebjd_lay;
			locCityTourFragment = new LocCityTourFragment();
			locCityTourFragment.setChangeTitleListener(changeTitleListener);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.vp_frame_container, locCityTourFragment).commitAllowingStateLoss();
		}
		go_meun = (Button) this.findViewById(R.id.go_back_btn);
		initHomeBtn();
		go_meun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the home screen the left button opens or closes the menu; on any other screen
				// it returns home, which matches the icon initHomeBtn picks.
				if(fragment_id==R.id.hebjd_lay || fragment_id==0){
					toggle();//显示左边菜单
				}else{
					homePage();
				}
			}
		});
		go_meun.setVisibility(View.VISIBLE);
		go_ahead_btn = (Button) this.findViewById(R.id.go_ahead_btn1);
		go_ahead_btn.setBackgroundResource(R.drawable.title_mainl_selector);
		go_ahead_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the city and province screens switch to the all-types list; jddq_lay has no
				// title buttons, so initTitle then hides both.
				if(fragment_id==R.id.hebjd_lay||fragment_id==R.id.hljjd_lay){
					title.setText(defualTags[4]);
					getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new AllTypeTourFragment()).commitAllowingStateLoss();
					fragment_id = R.id.jddq_lay;
					initTitle();
				}
			}
		});
		go_ahead_btn.setVisibility(View.VISIBLE);
		go_ahead_btn2 = (Button) this.findViewById(R.id.go_ahead_btn2);
		go_ahead_btn2.setBackgroundResource(R.drawable.title_mainr_selector);
		go_ahead_btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the two sights screens this button plots the loaded sights on a map, and it
				// does nothing until the fragment's beans exist; on listing screens it opens
				// search instead.
				if(fragment_id==R.id.hebjd_lay){
					if(locCityTourFragment!=null && locCityTourFragment.beans!=null ){
						ToolHelper.showDialog(TourMainActivity.this);
						new MapAsyTask().execute();
					}
				}else if(fragment_id==R.id.hljjd_lay){
					if(locProvinceTourFragment!=null  && locProvinceTourFragment.beans!=null){
						ToolHelper.showDialog(TourMainActivity.this);
						new MapAsyTask().execute();
					}
				}else if(fragment_id==R.id.lyxl_lay || fragment_id==R.id.cyms_lay||fragment_id==R.id.jdzs_lay
						 || fragment_id==R.id.tc_lay || fragment_id==R.id.tcgw_lay|| fragment_id==R.id.tcyl_lay){
					Intent i = new Intent(TourMainActivity.this,TourSearchActivity.class);
					String scity=PreferenceUtils.getInstance().getSettingStr("scity","");
					i.putExtra("scity", scity);
					if(fragment_id==R.id.lyxl_lay){
						i.putExtra("point", 0);
					}else if(fragment_id==R.id.cyms_lay){
						i.putExtra("point", 1);
					}else if(fragment_id==R.id.jdzs_lay){
						i.putExtra("point", 2);
					}else if(fragment_id==R.id.tc_lay){
						i.putExtra("point", 3);
					}
					startActivity(i);
				}
			}
		});
		title = (TextView) findViewById(R.id.educate_txt);
		titleimg = (ImageView) findViewById(R.id.titleimg);
		titlelay = findViewById(R.id.titlelay);
		titlelay.setOnClickListener(this);
		// The menu fragment reports a count here; it is shown as the badge text, and initHomeBtn
		// then decides whether the badge is visible.
		mFrag.setListener(new TourMenuFragment.ShowCountTitleListener() {
			
			@Override
			public void show(int count) {
				if(title_count!=null){
					title_count.setText(count+"");					
					initHomeBtn();
				}
			}
		});
		go_ahead_btn2.setVisibility(View.VISIBLE);
		// Starts the floating window, notification, voice, download and code services; onDestroy
		// stops each of them again.
		floatingWindowServiceManager = FloatingWindowServiceManager.getFloatingWindowServiceManager(this);
		floatingWindowServiceManager.startService();
		((CommonApplication)getApplication()).startNotificationService();
		new VoiceServiceManagern((CommonApplication)getApplication()).startService();
		new DownServiceManager((CommonApplication)getApplication()).startService();
		codeManagerI = new CodeManagerI(this);
		codeManagerI.startService();
		// The location client comes from the application object; options must be set before start,
		// so the two calls stay in this order.
		initBaiduLoaction();
		startBd();
		if(mFrag!=null){
			mFrag.initUi();
		}
		initTitle();
		MessageSetDatabase.init(this);
		MessageHistoryDatabase.init(this);
		
		
		// The location report heartbeat runs only for a logged-in user; offline stops it after a
		// logout.
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
		if (isLogin){
			ReportLngLatGetUtils.startBeat(this);
		}
		initMenu();
		// Saved on a fresh start so that onResume restores the same screen and title.
		if (savedInstanceState == null)
			PreferenceUtils.getInstance().SetSettingInt("fragment_id", fragment_id);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks.
		registerReceiver(mReceiver, new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
		// Logs in to the speech service with this app's id; listener reports a failure with a
		// toast.
		SpeechUser.getUser().login(TourMainActivity.this, null, null,
				"appid=" + getString(R.string.app_id), listener);
		showDialogLocation();
		
		// The first time the sliding menu opens, guidech shows a one-time guide screen.
		this.getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				guidech();
			}
		});
	}
	
	/**
	 * Picks the left button icon and badge visibility: on home the menu icon shows, with the badge
	 * only when its text is non-empty and not "0"; elsewhere the home icon shows and the badge is
	 * hidden.
	 */
	private void initHomeBtn(){
		if (go_meun != null) {
			if(fragment_id==R.id.hebjd_lay || fragment_id==0){
				go_meun.setBackgroundResource(R.drawable.edt_indicator);
				if(title_count.getText()!=null){
					String m=title_count.getText().toString();
					if(!StringUtil.isNullOrEmpty(m) && !m.equals("0")){ 
						title_count.setVisibility(View.VISIBLE);						
					}else{
						title_count.setVisibility(View.INVISIBLE);
					}
				}else{
					title_count.setVisibility(View.INVISIBLE);
				}
			}else{
				go_meun.setBackgroundResource(R.drawable.edt_home_pager);
				title_count.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Refreshes the home button, the two right-hand title buttons and the title text from
	 * fragment_id; it is called after every screen change and in onResume.
	 */
	private void initTitle() {
		initHomeBtn();
		if (go_ahead_btn != null&&go_ahead_btn2!=null) {
			// Sights screens show both map-style buttons; the four listing screens show only the
			// search icon; all other screens hide both.
			if (fragment_id ==R.id.hebjd_lay || fragment_id ==R.id.hljjd_lay) {
				go_ahead_btn.setVisibility(View.VISIBLE);
				go_ahead_btn2.setVisibility(View.VISIBLE);
				go_ahead_btn2.setBackgroundResource(R.drawable.title_mainr_selector);
				go_ahead_btn.setBackgroundResource(R.drawable.title_mainl_selector);
			}else if(fragment_id == R.id.lyxl_lay
					|| fragment_id == R.id.cyms_lay||fragment_id== R.id.tc_lay
					||fragment_id==R.id.jdzs_lay) {
				go_ahead_btn.setVisibility(View.INVISIBLE);
				go_ahead_btn2.setVisibility(View.VISIBLE);
				go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);
			} else {
				go_ahead_btn.setVisibility(View.INVISIBLE);
				go_ahead_btn2.setVisibility(View.INVISIBLE);
			}
		}

		if (title != null&&defualTags!=null&&defualTags.length==14) {
			// Maps fragment_id to an index into defualTags; unlisted ids keep 1. For example,
			// tc_lay gives 8, so the title reads "特产".
			int i = 1;
			switch (fragment_id) {
			case R.id.lyxl_lay:
				i = 0;
				break;
			case R.id.hebjd_lay:
				i = 2;
				break;
			case R.id.hljjd_lay:
				i = 3;
				break;
			case R.id.jddq_lay:
				i = 4;
				break;
			case R.id.cyms_lay:
				i = 6;
				break;
			case R.id.jdzs_lay:
				i = 7;
				break;
			case R.id.tc_lay:
				i = 8;
				break;
			case R.id.grzx_lay:
				i = 9;
				break;
			case R.id.tcgw_lay:
				i = 10;
				break;
			case R.id.tcyl_lay:
				i = 11;
				break;
			case R.id.wdyj_lay:
				i=13;
				break;
			case R.id.cxzs_lay:
				i=12;
				break;
			default:
				break;
			}
			// Index 2, the city sights screen, shows the current city name instead of a fixed tag,
			// plus the title image that leads to the city switch.
			if(i==2){
				title.setText(CommonApplication.city);
				titleimg.setVisibility(View.VISIBLE);
			}else{
				title.setText(defualTags[i]);
				titleimg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles clicks coming from the menu and user views: the user-related ids only start an
	 * activity, and the screen ids set fragment_id, close the menu and replace the centre
	 * fragment. Every path ends by saving fragment_id and refreshing the title.
	 */
	public void switchContent(int id){
		switch (id) {
		case R.id.imgUser://跳转到修改个人签名			
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.textUser:// 跳转到修改个人情况
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.btndetailUser:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.btnloginUser:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btnlogreUser:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
			
			
		case R.id.hebjd_lay:
			// A new city fragment is made on each menu visit, unlike homePage, which reuses the
			// existing one.
			fragment_id = id;
			showContent();
			locCityTourFragment = new LocCityTourFragment();
			locCityTourFragment.setChangeTitleListener(changeTitleListener);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.vp_frame_container, locCityTourFragment).commitAllowingStateLoss();
			break;
		case R.id.lyxl_lay: // 旅游线路
			fragment_id = id;
			// The listing screens reset the shared current city to "哈尔滨" before their fragment is
			// created.
			CommonApplication.city = "哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourLinesListFL()).commitAllowingStateLoss();
			break;
		case R.id.hljjd_lay: // 省景点
			fragment_id = id;
			showContent();
			locProvinceTourFragment = new LocProvinceTourFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, locProvinceTourFragment).commitAllowingStateLoss();
			// The transaction runs later on the main thread, so setting the listener right after
			// the commit still puts it in place before the fragment starts.
			locProvinceTourFragment.setPChangeTitleListener(new LocProvinceTourFragment.PChangeTitleListener() {
				@Override
				public void changeTitle() {
					if (locProvinceTourFragment != null) {
						initLoaction();
						initLeftMenu();
						initTitle();
					}
				}
			});
			break;
		case R.id.cyms_lay: // 餐饮美食
			fragment_id = id;
			CommonApplication.city = "哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourRestaurantFL()).commitAllowingStateLoss();
			break;
		case R.id.jdzs_lay: // 景点住宿
			fragment_id = id;
			CommonApplication.city = "哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new HotelListFL()).commitAllowingStateLoss();
			break;
		case R.id.tc_lay: // 特产
			fragment_id = id;
			CommonApplication.city = "哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourSpecieFoodFragment()).commitAllowingStateLoss();
			break;
		case R.id.tcgw_lay: // 景点购物
			fragment_id = id;
			CommonApplication.city = "哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourShopingFragment()).commitAllowingStateLoss();
			break;
		case R.id.tcyl_lay: // 景点娱乐
			fragment_id = id;
			CommonApplication.city = "哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourHappyFragment()).commitAllowingStateLoss();
			break;
		case R.id.wdyj_lay://我的足迹
			fragment_id=id;
			CommonApplication.city="哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new AllFootFragMent()).commitAllowingStateLoss();
			break;
		case R.id.cxzs_lay://畅行周上
			fragment_id=id;
			CommonApplication.city="哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourTravelFragment()).commitAllowingStateLoss();
			break;
		case R.id.grzx_lay: // 个人中心
			fragment_id = id;
			CommonApplication.city = "哈尔滨";
			showContent();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.vp_frame_container, new UserCenterFragment()).commitAllowingStateLoss();
			break;
		// Logout asks for confirmation first; isExitApp is cleared so mofflineListener reports the
		// outcome.
		case R.id.cancle: // 个人中心 退出
			DialogUtils.showTwoButtonDialog(TourMainActivity.this,
					"退出提示", "亲，你确定退出登录吗？", "确定", "取消",
					new DialogUtils.DialogListener() {
						@Override
						public void onClick(Dialog dialog) {
							DialogUtils.closeDialog(dialog);
							isExitApp = false;
							offline();
						}
					}, new DialogUtils.DialogListener() {
						@Override
						public void onClick(Dialog dialog) {
							DialogUtils.closeDialog(dialog);
						}
					});
			break;
		case R.id.hebjd_lay_temp://返回哈尔滨
			fragment_id = R.id.hebjd_lay;
			showContent();
			locCityTourFragment = new LocCityTourFragment();
			locCityTourFragment.setChangeTitleListener(changeTitleListener);
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, locCityTourFragment).commitAllowingStateLoss();
			break;
		// The _temp ids open the same screens as their main ids but skip showContent, so the menu
		// stays open or closed as it was.
		case R.id.lyxl_lay_temp:
			fragment_id = R.id.lyxl_lay;
			CommonApplication.city = "哈尔滨";
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourLinesListFL()).commitAllowingStateLoss();
			break;
		case R.id.cyms_lay_temp:
			fragment_id = R.id.cyms_lay;
			CommonApplication.city = "哈尔滨";
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourRestaurantFL()).commitAllowingStateLoss();
			break;
		case R.id.jdzs_lay_temp:
			fragment_id = R.id.jdzs_lay;
			CommonApplication.city = "哈尔滨";
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new HotelListFL()).commitAllowingStateLoss();
			break;
		case R.id.tc_lay_temp:
			CommonApplication.city = "哈尔滨";
			fragment_id = R.id.tc_lay;
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourSpecieFoodFragment()).commitAllowingStateLoss();
			break;
		}
		// Saved even when only an activity was started, so onResume restores whichever screen is
		// current.
		PreferenceUtils.getInstance().SetSettingInt("fragment_id",
				fragment_id);
		initTitle();
	}
	
	/**
	 * Broadcasts FRIEND_NEW_MESSAGE with a new-message count of 0, after a successful logout.
	 */
	private void sendBroadcast() {
		Intent mIntent = new Intent("FRIEND_NEW_MESSAGE");
		mIntent.putExtra("NewCount", 0);
		sendBroadcast(mIntent);
	}
	
	/**
	 * Marks the floating window to be hidden, stops every service and heartbeat started in
	 * onCreate, unregisters the download receiver, stops location and the SDKs, and flushes
	 * analytics.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceUtils.getInstance().SetSettingBoolean("ishidefloat", true);
		new VoiceServiceManagern(this).stopService();
		new DownServiceManager(this).stopService();
		unregisterReceiver(mReceiver);
		floatingWindowServiceManager.HideService();
		floatingWindowServiceManager.stopService();
		((CommonApplication)getApplication()).stopNotificationService();
		stopRemind();
		FriendsMessageGetUtils.stopBeat(this);
		ReportLngLatGetUtils.stopBeat(this);
		stopBd();
		ShareSDK.stopSDK(this);
		SpeechUser.getUser().logout();
		codeManagerI.stopService();
		UmStatistics.destroy(this);
		MobclickAgent.flush(this);
		MobclickAgent.onKillProcess(this);
	}

	@Override
	protected void onPause() {
		// Saving fragment_id here lets onResume bring back the same screen after the activity is
		// paused or recreated.
		super.onPause();
		MobclickAgent.onPause(this);
		PreferenceUtils.getInstance().SetSettingInt("fragment_id",
				fragment_id);
	}

	/**
	 * Restarts the floating window, refreshes the menu UI and restores fragment_id from
	 * preferences, falling back to home, then tries to upload stored visit records.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		floatingWindowServiceManager.startService();
		floatingWindowServiceManager.onResumeActivity();
		initFlag();
		MobclickAgent.onResume(this);
		fragment_id = PreferenceUtils.getInstance().getSettingInt(
				"fragment_id", R.id.hebjd_lay);
		// A stored 0 is mapped to the home screen so the title mapping gets a real screen id.
		if (fragment_id == 0) {
			fragment_id = R.id.hebjd_lay;
		}
		initTitle();
		// sendUmeng runs on each resume, but it returns early while an upload is in progress or
		// fewer than MustSendCount records are stored.
		sendUmeng();
		
	}

	/**
	 * Lets the menu fragment refresh its UI, for example the login state.
	 */
	private void initFlag() {
		if(mFrag!=null){
			mFrag.initUi();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		floatingWindowServiceManager.onStartActivity();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Schedules an AlarmBroadReceiver broadcast every 5*60*1000 = 300000 ms on the RTC clock,
	 * which does not wake the device; with a start time of 0, which is in the past, the first
	 * alarm fires at once.
	 */
	private void  initRemind(){
		if(am==null){
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		Intent intent =new Intent(TourMainActivity.this, AlarmBroadReceiver.class);
 		sender = PendingIntent.getBroadcast(TourMainActivity.this, 0, intent, 0);
		am.setRepeating(AlarmManager.RTC, 0, 5*60*1000,sender);
	}
	
	/**
	 * Stops the floating window and voice services only if they are running, then cancels the
	 * alarm through sender.
	 */
	private void stopRemind(){
		if(ToolHelper.isRunning(this, "com.cylalix.phtour.flt.FloatingWindowService"))
		{
			stopService(FloatingWindowService.getIntent());
		}
		if(ToolHelper.isRunning(this, "com.cylalix.phtour.voice.n.VoiceServicen"))
		{
			stopService(VoiceServicen.getIntent());
		}
		if(am==null){
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		if(am!=null)
			am.cancel(sender);
	}

	private void initBaiduLoaction() {
		mLocClient = ((CommonApplication)getApplication()).mLocationClient;
		setLocationOption();
	}



	/**
	 * Asks for GPS-capable, network-first, high-accuracy fixes in wgs84 coordinates, with address
	 * and up to 10 nearby POIs, every 5000 ms, without cached fixes.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("wgs84");// 设置坐标
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true); // 设置是否需要附近的POI信息
		option.setAddrType("all"); // 返回位置将包含地址信息
		option.setScanSpan(5000);
		option.setPriority(LocationClientOption.NetWorkFirst); // 网络定位优先
		option.setPoiNumber(10); // 最多返回POI 个数
		option.disableCache(true); // 禁止启用缓存定位
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 混合模式
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}

	/**
	 * The null checks here and in stopBd guard against the application not supplying a location
	 * client.
	 */
	private void startBd() {
		if(mLocClient!=null)
		mLocClient.start();
	}

	private void stopBd() {
		if(mLocClient!=null)
		mLocClient.stop();
	}

	/**
	 * Back never leaves the app directly: on home it first opens the menu and, if the menu is
	 * already open, asks to exit; elsewhere, with the menu open, it returns home and closes the
	 * menu.
	 */
	@Override
	public void onBackPressed() {
		if(fragment_id ==R.id.hebjd_lay || fragment_id ==0 ){
			if(isMenuShowing()){
				exitApp();
			}else{
				showMenu();
			}
		}else{
			if(isMenuShowing()){
				homePage();
				showContent();
			}else{
				showMenu();
			}
		}
	}
	
	/**
	 * Labels and icons are parallel arrays; BodyClickEvent handles clicks by the same position, so
	 * reordering one means reordering all three.
	 */
	private String[] strMenu = { "登录", "免费注册", "电话", "住哪儿", "意见反馈", "退出" };
	private int[] iconMenu = { R.drawable.pop_icon_1, R.drawable.pop_icon_2,
			R.drawable.pop_icon_3, R.drawable.pop_icon_4,
			R.drawable.pop_icon_5, R.drawable.pop_icon_6 };

	/**
	 * Builds the bottom options popup that onMenuOpened shows from bomView.
	 */
	private void initMenu() {
		bodyAdapter = new HomeOptionMenu.MenuBodyAdapter(this, strMenu, iconMenu, 13, -1);
		optionMenu = new HomeOptionMenu(this, new BodyClickEvent(),1427256406, R.style.PopupAnimation);
		optionMenu.update();
		optionMenu.SetBodyAdapter(bodyAdapter);
	}



	/**
	 * Position 0 opens the user info screen when logged in and the login screen otherwise;
	 * position 3 calls homePage. The popup is closed after every click.
	 */
	class BodyClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:// 登录
				boolean b = PreferenceUtils.getInstance().getSettingBool("islogin", false);
				if (b) {
					startActivity(new Intent(TourMainActivity.this,UserInfoActivity.class));
				} else {
					startActivity(new Intent(TourMainActivity.this, LoginActivity.class));
				}
				break;
			case 1:// 注册
				startActivity(new Intent(TourMainActivity.this, RegisterActivity.class));
				break;
			case 2:// 电话
				bookCall();
				break;
			case 3:// 返回哈尔滨
				TourMainActivity.this.homePage();
				break;
			case 4:// 意见反馈
				startActivity(new Intent(TourMainActivity.this, FeedbackActivity.class));
				break;
			case 5:// 退出
				exitApp();
				break;
			}
			optionMenu.dismiss();
		}
	}
	
	/**
	 * Reuses the existing city fragment when there is one, re-attaches the title listener and
	 * shows it as home, without closing the sliding menu.
	 */
	private void homePage() {
		if(locCityTourFragment==null){
			locCityTourFragment = new LocCityTourFragment();
		}
		fragment_id = R.id.hebjd_lay;
		locCityTourFragment.setChangeTitleListener(changeTitleListener);
		getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, locCityTourFragment).commitAllowingStateLoss();
		initTitle();
	}

	/**
	 * Copies the temporary city and province only when both are non-empty, so a partial location
	 * never overwrites the current pair.
	 */
	private void initLoaction() {
		if(!StringUtil.isNullOrEmpty(CommonApplication.tempCity)
				&&!StringUtil.isNullOrEmpty(CommonApplication.tempProvince)){
			CommonApplication.city = CommonApplication.tempCity;
			CommonApplication.province = CommonApplication.tempProvince;
		}
	}

	private void initLeftMenu() {
		if(mFrag!=null)
		mFrag.setCityProi();
	}

	/**
	 * The dummy item is what lets the menu key reach onMenuOpened.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");// 必须创建一个item，该item不会显示
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Toggles the custom popup only while the sliding menu is closed; returning false keeps the
	 * system menu from ever appearing.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (!getSlidingMenu().isMenuShowing()) {
			if (null != optionMenu) {
				if (optionMenu.isShowing()) {
					optionMenu.dismiss();
				} else {
					optionMenu.showAtLocation(bomView, Gravity.BOTTOM, 0, 0);
				}
			}
		}
		return false;
	}

	/**
	 * isExit is reset to false by task when that runnable runs on tExit.
	 */
	private boolean isExit = false;
	private Handler tExit = new Handler();
	private Runnable task = new Runnable() {
		public void run() {
			isExit = false;
		}
	};

	/**
	 * 退出应用程序
	 */
	private void exitApp() {
		// On confirm it logs out, tears the activity and application down, moves to the home
		// screen and broadcasts intent_action_app_close before ending the process; cancel only
		// closes the dialog.
		DialogUtils.showTwoButtonDialog(TourMainActivity.this,
				"退出提示", "亲，你确定退出客户端吗？", "确定", "取消",
				new DialogUtils.DialogListener() {
					@Override
					public void onClick(Dialog dialog) {
						DialogUtils.closeDialog(dialog);
						TourMainActivity.this.offline();
						TourMainActivity.this.onDestroy();
						CommonApplication.getInstance().exit();
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Intent mIntent = new Intent("intent_action_app_close");
						sendBroadcast(mIntent);
						isExitApp = true;
						System.exit(0);
					}
				}, new DialogUtils.DialogListener() {
					@Override
					public void onClick(Dialog dialog) {
						DialogUtils.closeDialog(dialog);
					}
				});
	}
	
	/**
	 * Opens the phone dialog through a custom intent action; startActivity throws
	 * ActivityNotFoundException if no activity handles that action.
	 */
	private void bookCall() {
		Intent icall = new Intent();
		icall.setAction("com.cylalix.phtour.phone.Dialog");
		startActivity(icall);
	}
	
	/**
	 * Only a logged-in user is sent to the details screen for the built-in official account bean;
	 * otherwise nothing happens.
	 */
	private void gotoDetail(){
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
		if(isLogin){
			MyFriendsBean bean=new MyFriendsBean();
			Intent intent=new Intent(this,FriendsDetailActivity.class);
			bean.setIsFriend(1);
			bean.setFriendtype(2);
			bean.setName("黑龙江旅游微公告");
			bean.setPhone("黑龙江旅游微公告");
			bean.setSignaTure("实时传递黑龙江旅游、旅游新动态！");
			intent.putExtra("FriendBean", bean);
			startActivity(intent);
		}
	}
	

	/**
	 * Sends the logout request for the stored account, URI-encoded into the URL; mofflineListener
	 * handles the response.
	 */
	private void offline() {
		String account = PreferenceUtils.getInstance().getSettingStr("account", "");
		ResultManager manager = new ResultManager(this,SettingActivity.offlineUrl+android.net.Uri.encode(account));
		manager.setManagerListener(mofflineListener);
		manager.startManager();
	}
	
	private AbstractWebLoadManager.OnWebLoadListener<String> mofflineListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {
		@Override
		public void OnStart() {
		}
		@Override
		public void OnCancel() {
		}
		@Override
		public void OnError(String msg) {
			// Once the activity is finishing or the app is exiting, results are ignored so no
			// toast or UI work reaches a dead activity.
			if(TourMainActivity.this.isFinishing()||isExitApp){
				return ;
			}
			Toast.makeText(TourMainActivity.this.getBaseContext(), "登出失败!", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void OnPaserComplete(String result) {
			if(TourMainActivity.this.isFinishing()||isExitApp){
				return ;
			}
			// Only the result "000" counts as success: it clears the login and auto-login flags,
			// refreshes the menu and the visible user centre, stops both heartbeats and broadcasts
			// a zero message count.
			if(result!=null && "000".equals(result)){
				PreferenceUtils.getInstance().SetSettingBoolean("islogin", false);
				PreferenceUtils.getInstance().SetSettingBoolean("isAuto", false);
				if(mFrag!=null)
				mFrag.initUi();
				if(fragment_id == R.id.grzx_lay){//退出 登录
					// The user centre is refreshed by calling its onResume directly, so it redraws
					// in the logged-out state.
					UserCenterFragment f=(UserCenterFragment) getSupportFragmentManager().findFragmentById(R.id.vp_frame_container);
					if(f!=null){
						f.onResume();
					}
				}
				FriendsMessageGetUtils.stopBeat(TourMainActivity.this);
				ReportLngLatGetUtils.stopBeat(TourMainActivity.this);
				sendBroadcast();
			}else{
				Toast.makeText(TourMainActivity.this.getBaseContext(), "登出失败!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public  void showDialogLocation(){
		if(CommonApplication.currentLatitude==0){
			double currentLongitude = CommonApplication.currentLongitude;
		}
	}
	
	/**
	 * Offers the city switch only when the city screen is current and its fragment exists.
	 */
	private void checkCity(){
		if(locCityTourFragment!=null&&fragment_id == R.id.hebjd_lay)
			locCityTourFragment.checkCity(this.getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlelay:
			checkCity(); //点击标题栏 显示切换地区
			break;
		default:
			break;
		}
	}
	
	/**
	 * guide_ch defaults to true and is set to false after the first launch, so the guide appears
	 * once per install.
	 */
	private void guidech(){
		if(PreferenceUtils.getInstance().getSettingBool("guide_ch", true)){
			Intent i=new Intent(TourMainActivity.this,TranGuideActivity.class);
			startActivity(i);
			PreferenceUtils.getInstance().SetSettingBoolean("guide_ch", false);
		}
	}
	/**
	 * Guards against overlapping uploads: false from OnStart until the request finishes, fails or
	 * is cancelled.
	 */
	boolean isEnd=true;
	/**
	 * Uploads visit records stored up to the current time once at least MustSendCount exist,
	 * sending them as one form field; the records are deleted only on a confirmed reply, so failed
	 * batches are retried on a later resume.
	 */
	private void sendUmeng(){
		if(isEnd){
			long time=System.currentTimeMillis();
			int count=CommonDataBase.getInstance(TourMainActivity.this).getUmengCount(time);
			// With MustSendCount 3, two stored records return here and wait for a later resume.
			if(count<MustSendCount){
				return ;
			}
			List<Umeng> umengs=CommonDataBase.getInstance(TourMainActivity.this).getUmengList(time);
			if(umengs!=null&&umengs.size()==0){
				return;
			}
			String baseurl="http://203.0.113.19:7080/statservice/visit";
			CommonDetailManager manager=new CommonDetailManager(this,baseurl,"code",time);
			manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {
				
				@Override
				public void OnStart() {
					isEnd=false;
				}
				
				@Override
				public void OnCancel() {
					isEnd=true;
				}
				
				@Override
				public void OnError(String msg) {
					isEnd=true;
				}
				
				@Override
				public void OnPaserComplete(Commonbean result) {
					isEnd=true;
					if(result!=null&&result.getSzoneStrategy()!=null&&result.getSzoneStrategy().equalsIgnoreCase("000000")){//回传值为000000  才移除 失败继续上传
						// result.getTime() is the time passed to the manager, so the delete covers
						// the same records that were sent.
						CommonDataBase.getInstance(TourMainActivity.this).removeCollection(result.getTime());
					}
				}
			});
			manager.startManager(buildCodeRequestEntity(umengs));
		}
	}
	int MustSendCount=3;
	/**
	 * Wraps the record JSON as a single "json" form field in UTF-8; every Java runtime supports
	 * UTF-8, so the catch path does not run in practice.
	 */
	private HttpEntity buildCodeRequestEntity(List<Umeng> umengs) {
		HttpEntity entity = null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("json", buildActiveCodeRequestEntity(umengs)));

		try {
			entity = new UrlEncodedFormEntity(params,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * Turns each record into a JSON object with thirteen fields and returns the text of the array,
	 * "[]" for a null or empty list; null is returned only if JSON building throws.
	 */
	private String buildActiveCodeRequestEntity(List<Umeng> umengs) {
		JSONObject pobj=new JSONObject();
		try {
			JSONArray array=new JSONArray();
			if(umengs!=null&&umengs.size()>0){
				for(Umeng umeng:umengs){
					JSONObject item=new JSONObject();
					item.put("deviceId", umeng.getDeviceId());
					item.put("mobile", umeng.getMobile());
					item.put("isStart", umeng.getIsStart());
					item.put("page", umeng.getPage());
					item.put("enterTime", umeng.getEnterTime());
					item.put("leaveTime", umeng.getLeaveTime());
					item.put("visitTime", umeng.getVisitTime());
					item.put("dataCount", umeng.getDataCount());
					item.put("netAccessType", umeng.getNetAccessType());
					item.put("uaType", umeng.getUaType());
					item.put("uaInfo", umeng.getUaInfo());
					item.put("osVersion", umeng.getOsVersion());
					item.put("appVersion", umeng.getAppVersion());
					array.put(item);
				}
			}
			pobj.put("json", array);
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	//-----------------------------------------景点添加到地图-----------------------------------------------------
	class MapAsyTask extends AsyncTask<Void, Void, List<MPoiItem>>{
		/**
		 * Runs off the main thread: it builds map points from the current screen's sight beans,
		 * stores them on the application and returns them; it returns null when the beans are
		 * missing.
		 */
		@Override
		protected List<MPoiItem> doInBackground(Void... params) {
			List<MPoiItem> poiItems=new ArrayList<MPoiItem>();
			if(fragment_id==R.id.hljjd_lay){
				if(locProvinceTourFragment.beans==null){
					return null;
				}
				int i=0; 
				for(ToursItemBean bean:locProvinceTourFragment.beans){
					i++;
					if(bean!=null){
						String llg=bean.getLngLat();
						// Coordinates are text in "lng,lat" form; for example "126.6,45.7" gives
						// lng 126.6 and lat 45.7.
						if(!StringUtil.isNullOrEmpty(llg)&&llg.contains(",")&&llg.length()>=3){
							String[] parts=llg.split(",");
							Double lng;
							Double lat;
							// A part that is not a number, or a text like "12," that splits into
							// one part, throws; that bean is skipped and the rest still plot.
							try{
								lng=Double.parseDouble(parts[0]);
								lat=Double.parseDouble(parts[1]);
							}catch(RuntimeException e){
								continue;
							}
							
							MPoiItem item=new MPoiItem(bean.getId(), bean.getTab(), 1, bean.getName(), lng, lat, "",-1);
							poiItems.add(item);	
						}
					}
				}
			}else{
				if(locCityTourFragment.beans==null){
					return null;
				}
				int i=0;
				for(ToursItemBean bean:locCityTourFragment.beans){
					i++;
					if(bean!=null){
						String llg=bean.getLngLat();
						if(!StringUtil.isNullOrEmpty(llg)&&llg.contains(",")&&llg.length()>=3){
							String[] parts=llg.split(",");
							Double lng;
							Double lat;
							try{
								lng=Double.parseDouble(parts[0]);
								lat=Double.parseDouble(parts[1]);
							}catch(RuntimeException e){
								continue;
							}
							MPoiItem item=new MPoiItem(bean.getId(), bean.getTab(), 1, bean.getName(), lng, lat, "",-1);
							poiItems.add(item);	
						}
					}
				}
			}	
			((CommonApplication)TourMainActivity.this.getApplication()).setMPoiItems(poiItems);
			// An empty list is returned when no bean had usable coordinates, and onPostExecute
			// then opens no map.
			return poiItems;
		}
		
		@Override
		protected void onPostExecute(List<MPoiItem> result) {
			super.onPostExecute(result); 
			// Closes the progress dialog shown before execute, whatever the result.
			ToolHelper.dismissDialog();
			if(result!=null&&result.size()!=0){
				int i=0;
				// Chooses the map title from fragment_id as it is now; for the button's two
				// screens, hebjd_lay gives tag 1 and hljjd_lay gives tag 3.
				switch (fragment_id) {
				case R.id.lyxl_lay:
					i = 2;
					break;
				case R.id.cyms_lay:
					i = 6;
					break;
				case R.id.jdzs_lay:
					i= 7;
					break;
				case R.id.tc_lay:
					i = 8;
					break;
				case R.id.tcgw_lay:
					i = 10;
					break;
				case R.id.tcyl_lay:
					i = 11;
					break;
				case R.id.cxzs_lay:
					i = 12;
					break;
				case R.id.grzx_lay:
					i = 9;
					break;
				case R.id.hebjd_lay:
					i = 1;
					break;
				case R.id.hljjd_lay:
					i = 3;
					break;
				default:
					break;
				}
				// Indexes 10 to 13 show a "content being entered" message instead of a map.
				if(i==10||i==11||i==12||i==13){
					ToastUtil.showMessage(TourMainActivity.this, "内容正在录入");
				}else{
					new MapUtil().poiMapMain(result, TourMainActivity.this, 0, TourMainActivity.this.defualTags[i]);
				}
			}
		}
	}

}
