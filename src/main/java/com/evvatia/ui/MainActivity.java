/*
 * Hosts the app's main screen: a pull-to-refresh WebView that shows five server-driven tabs, a map
 * screen for browsing sights by province or city, a floating text-to-speech bar, and the login,
 * share, pay and update flows. Links tapped in the page pass through shouldOverrideUrlLoading to
 * webUrlFun and webFun, which may open the map or another activity and read query keys in
 * parseurl; other links go to loadNewUrl, which adds city, position and, when logged in, the user
 * id. The iStep field drives the map screen: district searches end in onGetDistrictResult, which
 * draws the fixed city list or starts MyBigMapTask, and Back() walks iStep back.
 * SpeechApp.getInstance().bLoginSuccess holds the shared login state (negative means logged out).
 */
package com.evvatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.google.gson.Gson;
import com.evvatia.SpeechApp;
import com.evvatia.bean.BigMapLLBean;
import com.evvatia.bean.LoginParam;
import com.evvatia.bean.LoginResultBean;
import com.evvatia.bean.MapPos;
import com.evvatia.bean.MapResultBean;
import com.evvatia.bean.WXData;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.evvatia.log.UtilLog;
import com.evvatia.play.VideoPlayerActivity;
import com.evvatia.pullwebview.PullToRefreshBase;
import com.evvatia.pullwebview.PullToRefreshWebView;
import com.evvatia.service.UpdateService;
import com.evvatia.util.GSonChange;
import com.evvatia.util.ImageUtil;
import com.evvatia.util.MyFloatView;
import com.evvatia.util.OtherLogin;
import com.evvatia.util.PublicStatic;
import com.evvatia.util.ShareModel;
import com.evvatia.util.SharePopupWindow;
import com.evvatia.util.ShareUtil;
import com.evvatia.util.UploadInfo;
import com.evvatia.util.WaitDlg;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.speech.util.ApkInstaller;
import com.mob.tools.utils.UIHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cylalix.phtour.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the share SDK's PlatformActionListener for login and share callbacks and
 * Handler.Callback so those callbacks, posted through UIHandler, reach handleMessage on the UI
 * thread. It also implements the district-search listener, so every DistrictSearch result lands in
 * onGetDistrictResult.
 */
public class MainActivity extends Activity implements PlatformActionListener,
		Handler.Callback,OnGetDistricSearchResultListener {
	private RelativeLayout headlayout, headlayout1, backlayout, backlayout2, mapbacklayout,relayoutfb;
	private LinearLayout tab_layout;
	private View citylayout,headlayoutView,relayoutuser,mViewMapLayout;
	private TextView head_title, head_userinfo, pausebtn, playbtn,mynicktext;
	private ImageView tab1, tab2, tab3, tab4, tab5, headbmp,iv_show_hide;
	private RelativeLayout relayoutall;
	ApkInstaller mInstaller;
	private EditText searchedit;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * Fixed list built by cityInfoUpdate. Entries with stype "1" are cities and those with "2" are
	 * sights; dx holds longitude and dy latitude. setHljPos reads it to draw the province
	 * overview.
	 */
	private List<BigMapLLBean> mBigMapCity;
	LocationClient mLocClient;
	Button requestLocButton;

	RadioGroup.OnCheckedChangeListener radioButtonListener;
	private ProgressBar progressBar;
	private MyBigMapTask mBigMapTask;
	private InfoWindow mInfoWindow;
	/**
	 * A second location client, set up by location() with a 500 ms scan span; its listener fills
	 * mx, my and maddress, which routeplanToNavi uses as the navigation start point.
	 */
	private LocationClient mLocationClient = new LocationClient(MainActivity.this);
	/**
	 * Cleared and refilled on every fix in location(), so Lat and Lon each hold at most the single
	 * latest value.
	 */
	private List<Double> Lat = new ArrayList<Double>();
	private List<Double> Lon = new ArrayList<Double>();
	private LinearLayout lin_dialog = null;
	private LinearLayout lin_hide=null;
	private TextView tv_hidemarke = null;
	private TextView tv_hidemarke4A = null;
	private TextView tv_gray=null;
	private TextView tv_exitup_gray=null;
	private TextView tv_showtext=null;
	/**
	 * join is 0 until the first marker pass sets up the show/hide toggle icon; Back() resets it so
	 * the next map build sets the icon again.
	 */
	private int join=0;
	/**
	 * Show/hide toggle for low-rank markers. In setPicListSign a value of 0 drops sights whose
	 * isshow is 0; in setHljPos a value of 1 drops every sight marker.
	 */
	private int image_tag=0;
	/**
	 * 1 after setPicListSign has drawn a city's sights, 0 after setHljPos has drawn the province;
	 * the toggle button uses it to choose which search to run again.
	 */
	private int city_tag=0;

	private String mSDCardPath = null;
	String authinfo = null;

	/**
	 * mx is longitude, my latitude and maddress the address from location()'s listener. Both
	 * coordinates start at 0.0 until the first fix arrives.
	 */
	private Double mx = 0.0;
	private Double my = 0.0;
	private String maddress = "";
	private MapResultBean mapInfo = null;
	public List<Marker> markerList;
	/**
	 * Map-screen step. 0 web home, 1 sight-map web page, 2 province map, 3 city map opened from a
	 * web link, 6 city map opened from a province city marker, which becomes 8 once its sights
	 * load; 4, 5 and 7 are detail pages opened from steps 2, 3 and 6. Back() unwinds these, and
	 * each change is passed to mPullRefreshWebView.setDrag.
	 */
	private int iStep = 0;
	/**
	 * Centre of the province overview; setHljPos builds LatLng(dHljY, dHljX), so Y is latitude and
	 * X longitude.
	 */
	private double dHljX=127.543375;
	private double dHljY=48.221084;
	private String sCityName="哈尔滨";
	private GeoCoder mSearch = null;
	private DistrictSearch mDistrictSearch;
	/**
	 * District name that BigMapFunAll searches to get the province outline.
	 */
	private String strProvince="黑龙江省";

	boolean isFirstLoc = true;
	/**
	 * 准备marker的图标
	 */

	BitmapDescriptor[] bd = {
			BitmapDescriptorFactory.fromResource(R.drawable.mapuncheck),
			BitmapDescriptorFactory.fromResource(R.drawable.mapcheck),
			BitmapDescriptorFactory.fromResource(R.drawable.mypos),
			BitmapDescriptorFactory.fromResource(R.drawable.stingpic),
			BitmapDescriptorFactory.fromResource(R.drawable.blankicon) };

	/**
	 * Every URL that loadNewUrl loads is appended here; tab switches and cityfun clear it.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	/**
	 * Last in-app link followed from the page; it is reloaded after login or when a login screen
	 * closes without a result.
	 */
	private String sPreLink="";
	/**
	 * Holds the login type set by onActivityResult, or 1000 when parseurl opens login for a
	 * needlogin link. loginsuccess only jumps to a saved link while it is not negative, and
	 * onResume reads 1000 and then resets it to 0.
	 */
	private int bPopLogin = 0;  //需要弹出
	/**
	 * Set to 0 by the post button when the user is logged out; a login result turns 0 into 1, and
	 * loginsuccess then opens the post screen if pane 3 is showing and sets it back to -1.
	 */
	private int bPopFb=-1;  //0:首页弹出后登陆返回 1：自动刷新动态
	/**
	 * Chooses what the header button relayoutuser does: 1 asks to log out, 2 opens the post
	 * screen, 3 loads the itinerary page, and any other value does nothing.
	 */
	private int iTitleState=0;
	private String autoCheck="";
	private TishiHandler tishihandler = new TishiHandler();
	private WebView webView=null;
	private LinearLayout lay_tab1=null,lay_tab2=null,lay_tab3=null,lay_tab4=null,lay_tab5=null;
	PullToRefreshWebView mPullRefreshWebView;
	private boolean bAllLightText=false;
	
	private Dialog dialogUpdate=null;
	
	private boolean bRunJaveBaiduFun=false;

	private String PackageKey = "Sign=WXPay";
	private String sPayBook="";
	private String sPayMoney="";
	private String sPayClientText="";
	/**
	 * Counts pages opened from pane 4; Back() decrements it and shows the profile panel again when
	 * it returns to 0.
	 */
	private int bExp=0;
	
	/**
	 * The oldKey strings are substrings matched against link URLs with indexOf. The sKey forms
	 * below add "=" so that webFun matches query assignments and not other parts of the URL.
	 */
	private String sKeyequal="=";
	private String oldKey0="uid";
	private String oldKey1="title";
	private String oldKey2="share";
	private String oldKey3="file";
	private String oldKey4="addxc";
	private String oldKey5="soundtxt";
	private String oldKey6="updatepwd";
	private String oldKey7="shoucang";
	private String oldKey8="vediourl";
	private String oldKey10="jsp/theme/themelist.jsp";
	private String oldKey11="needlogin";
	private String oldKey12="hljlynickname";
	private String oldKey13="lx";
	private String oldKey14="map.baidu.com/mobile/webapp/index/index/foo=bar/tab=line";
	private String oldKey15="m.ctrip.com/html5/";
	private String oldKey16="sightsmap";
	private String oldKey17="sightmap";
	private String oldKey18="?towxpay";
	private String oldKey19="isSingle=1";
	private String oldKey20="mapi.alipay.com/gateway.do";
	

	private String sKey0=oldKey0+sKeyequal;
	private String sKey1=oldKey1+sKeyequal;
	private String sKey2=oldKey2+sKeyequal;
	private String sKey3=oldKey3+sKeyequal;
	private String sKey4=oldKey4+sKeyequal;
	private String sKey5=oldKey5+sKeyequal;
	private String sKey6=oldKey6+sKeyequal;
	private String sKey7=oldKey7+sKeyequal;
	private String sKey8=oldKey8+sKeyequal;
	
	private String sKey11=oldKey11+sKeyequal;
	private String sKey12=oldKey12+sKeyequal;
	private String sKey16=oldKey16+sKeyequal;

	private String sharetitle="";
	private String shareurl="";
	private String sharepic="";

	/**
	 * Index of the selected tab, 0 to 4, set only by switchpane.
	 */
	private int iCurPane=0;
	/**
	 * strKeyOld is the text spoken when no sight text can be fetched; strKeyId starts equal to it
	 * and is replaced by the sights id taken from a soundtxt parameter.
	 */
	private String strKeyOld="欢迎使用黑龙江旅游";
	private String strKeyId=strKeyOld;
	private String strShareID="";
	private SharePopupWindow share;
	/**
	 * Voice name passed to setParam; parseurl replaces it with the part after "|" in a soundtxt
	 * value.
	 */
	private String strSoundType="xiaoyan";
	/**
	 * sNameList is a stack of page titles and sGoBackList holds one entry per followed link.
	 * Back() pops both, shows the previous title, and restores the tab header once sGoBackList is
	 * empty.
	 */
	private List<String> sNameList=null;
	private List<String> sGoBackList=null;
	/**
	 * Value of a needlogin parameter. loginsuccess and myhandler treat a value longer than 20
	 * characters as a URL to open after login, and the value "1" as a request to reload sPreLink.
	 */
	private String strLoginJumpUrl="";
	private boolean bPlayingSound=false;
	/**
	 * Only the first location fix places the own-position marker; later fixes only store
	 * coordinates.
	 */
	private boolean bFirstLocation=true;
	

	private IWXAPI api;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	Overlay oMaker;
	private Overlay myLay=null;
	/**
	 * Bean of the marker whose info window is open; the window's click listener reads this field,
	 * since the listener is made before the field is set.
	 */
	private BigMapLLBean bInfoWindowBean=new BigMapLLBean();
	
	public Handler refreshhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message, sent by the refresh listener one second after a pull, ends the
			// pull-to-refresh animation whether or not the page has loaded.
			mPullRefreshWebView.onRefreshComplete();
		}
	};
	/**
	 * handler类接收消息
	 */
	public Handler myhandler = new Handler() {
		// 2.定义处理消息的方法
		@Override
		public void handleMessage(Message msg) {
			// Receives login results from OtherLogin. msg.what 0 carries a LoginParam and the
			// login type in arg1; any other value logs out through recover() and then, with no
			// break, falls into the case 1 jump logic.
			super.handleMessage(msg);
			// 3.处理消息
			switch (msg.what) {
			case 0:
				
				LoginParam tmp = (LoginParam)msg.obj;
				// The id is saved only when present and non-empty, so an earlier stored id stays
				// when the result carries none.
				if(tmp!=null&&tmp.sId!=null&&!tmp.sId.equals("")){
					MemDB.saveID(MainActivity.this, "" + tmp.sId);
				}
				loginsuccess(msg.arg1);
				strLoginJumpUrl="";
				// Type 5 is the one that gets a success toast here.
				if (msg.arg1 == 5) {
					Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				// Falls through into case 1, so after a failed login the saved jump link or
				// sPreLink is still loaded.
				recover();
			case 1:
				// Example: a saved needlogin value of "1" has length 1, so the else branch runs
				// and reloads sPreLink if one was recorded.
				if(strLoginJumpUrl.length()>20){
					loadNewUrl(strLoginJumpUrl,0);
				}else{
					if(strLoginJumpUrl.equals("1")&&!sPreLink.equals("")){
						loadNewUrl(sPreLink,0);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Opens a sight's detail page from the map: it hides the map layer, shows the header with the
	 * sight's title and a back button, and loads the detail page for the bean's sid. It then moves
	 * iStep to the matching detail step (2 to 4, 3 to 5, 6 to 7) so that Back() can return to the
	 * right map; other steps stay as they are.
	 */
	private void onclickMapMarker(BigMapLLBean bBean){
		if (mMapView != null && mViewMapLayout != null) {
			mViewMapLayout.setVisibility(View.GONE);
		}
		headlayoutView.setVisibility(View.VISIBLE);
		head_title.setText(bBean.getTitle());
		headlayout.setVisibility(View.VISIBLE);
		headlayout1.setVisibility(View.INVISIBLE);
		backlayout.setVisibility(View.VISIBLE);
		backlayout2.setVisibility(View.VISIBLE);
		citylayout.setVisibility(View.INVISIBLE);
		lin_hide.setVisibility(View.GONE);
		loadNewUrl(Config.s_BigMapDetail + "?sights_id="
				+ bBean.getSid(),0);
		System.out.println("ly:iStep:"+iStep);
		if (iStep == 2) {
			iStep = 4;
		}
		if (iStep == 3) {
			iStep = 5;
		}
		if (iStep == 6) {
			iStep = 7;
		}
		mPullRefreshWebView.setDrag(iStep);
	}

	/**
	 * Creates the district search, map and geocoder objects, then registers the marker, zoom and
	 * map-click listeners. It also starts mLocClient with a 60-second scan span, feeding
	 * myListener, which keeps the stored position current and places the own-position marker once.
	 */
	private void mapInit() {
		mDistrictSearch = DistrictSearch.newInstance();
        mDistrictSearch.setOnDistrictSearchListener(this);
		mViewMapLayout = findViewById(R.id.mViewMapLayout);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker arg0) {
				// The clicked marker is found by identity in markerList, so markers removed and
				// re-added by searchFun only match through their new entries.
				for (int i = 0; i < markerList.size(); i++) {

					if (markerList.get(i) == arg0) {
						Marker oMarker = markerList.get(i);
						BigMapLLBean bBean = (BigMapLLBean) oMarker
								.getExtraInfo().get("info");
						// A city marker (stype "1") starts a district search for that city as step
						// 6 and consumes the click.
						if(bBean.getStype().equals("1")){
							sCityName=bBean.getTitle();
							iStep=6;
							BigMapFunCityList();
							return true;
						}
						// When zoom has made every label visible, one tap opens the detail page
						// directly.
						if(bAllLightText){
							onclickMapMarker(bBean);
						}else{
							// First tap on a sight whose label is hidden: hide every other sight's
							// label and show an info window with the title in red, lifted 27
							// pixels above the point; tapping the window opens the detail page. A
							// second tap on a sight whose label is already visible goes straight
							// to the detail page.
							if (!bBean.getLay().isVisible()) {
								for (int j = 0; j < markerList.size(); j++) {
									Marker oMarkerj = markerList.get(j);
									BigMapLLBean bBeanj = (BigMapLLBean) oMarkerj
											.getExtraInfo().get("info");
									if(!bBeanj.getStype().equals("1")){
										bBeanj.getLay().setVisible(false);
									}
								}
								Button button = new Button(getApplicationContext());
								button.setText(bBean.getTitle());
								button.setBackgroundColor(Color.parseColor("#00000000"));
								button.setTextColor(Color.parseColor("#FF0000"));
								button.setTextSize(13);
								InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
									@Override
									public void onInfoWindowClick() {
										onclickMapMarker(bInfoWindowBean);
									}
								};
								LatLng ll = new LatLng(bBean.getDy(),
										bBean.getDx());
								mInfoWindow = new InfoWindow(
										BitmapDescriptorFactory.fromView(button), ll,
										-27, listener);
								mBaiduMap.showInfoWindow(mInfoWindow);
								bInfoWindowBean=bBean;
								return true;
							} else {
								onclickMapMarker(bBean);
							}
						}
					}
				}

				// Returning false when no marker in the list matches leaves the click to the map
				// SDK's default handling.
				return false;
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Labels follow zoom only on steps 1, 3 and 6. A label shows once zoom is above
				// six levels below the maximum: with a maximum of 21, labels show above 15.
				// bAllLightText records the last marker's state, and every marker gets the same
				// state in one pass.
				if (iStep == 1 || iStep == 3 || iStep == 6) {
					float f = mBaiduMap.getMaxZoomLevel();
					if (markerList != null) {
						for (int i = 0; i < markerList.size(); i++) {
							Marker oMarker = markerList.get(i);
							BigMapLLBean bBean = (BigMapLLBean) oMarker
									.getExtraInfo().get("info");
							if (arg0.zoom > f - 6) {
								bBean.getLay().setVisible(true);
								bAllLightText=true;
							} else {
								bBean.getLay().setVisible(false);
								bAllLightText=false;
							}
						}
					}
				}
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
		});
		mSearch = GeoCoder.newInstance();
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(60 * 1000);// 设置发起定位请求的间隔时间为60000ms

		mLocClient.setLocOption(option);
		mLocClient.start();
		// Tapping empty map closes any open info window.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
	}
	
	/**
	 * Start-up order: location clients first, then navigation only when the app folder on external
	 * storage exists, then mapInit, views and tabs in init, the speech synthesizer, and the
	 * floating speech bar. createView must run before any stopsound call because stopsound uses
	 * myFV. cityInfoUpdate fills the city list that setHljPos later reads. The TishiHandler
	 * message is handled after onCreate returns; it restores login state and starts the update
	 * check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activitymain);
		location();
		if (initDirs()) {
			initNavi();
		}
		mapInit();
		init();
		inityuyin();
		createView();
		
		cityInfoUpdate();

		if (tishihandler == null) {
			tishihandler = new TishiHandler();
		}
		tishihandler.sendEmptyMessage(0);
	}

	/**
	 * Shows gpsDialog only when the GPS provider is off.
	 */
	private void openGPSSettings() { 
	       LocationManager alm = (LocationManager)this.getSystemService( Context.LOCATION_SERVICE ) ; 
	       if ( alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) { 
	           return; 
	       } 

	       gpsDialog(); 
	    } 

	    /**
	     * Asks the user to turn on GPS. The Yes button opens the location-source settings and, if
	     * no activity handles that, the general settings screen; a failure of that second attempt
	     * is ignored.
	     */
	    private void gpsDialog(){ 
	       android.app.AlertDialog.Builder builder= new AlertDialog.Builder(this); 
	       builder.setMessage("GPS没有打开,无法获取您的位置,立即去打开GPS?"); 
	       builder.setTitle("提示"); 
	       builder.setPositiveButton("是", 
	          new android.content.DialogInterface.OnClickListener() { 
	             @Override 
	             public void onClick(DialogInterface dialog, int which) { 
	               dialog.dismiss() ; 
	               Intent intent = new Intent() ; 
	               intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS) ; 
	               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ; 
	               try { 
	                   MainActivity. this.startActivity(intent) ; 
	              } catch (ActivityNotFoundException ex) { 
	                 intent.setAction(Settings.ACTION_SETTINGS) ; 
	                 try { 
	                     MainActivity. this.startActivity(intent) ; 
	                } catch (Exception e) { 
	                } 
	              } 
	            } 
	         }) ; 

	        builder.setNegativeButton("否" , new android.content.DialogInterface.OnClickListener() { 
	             @Override 
	             public void onClick(DialogInterface dialog, int which) { 
	               dialog.dismiss() ; 
	            } 
	         }) ; 
	        android.app.AlertDialog alertDialog = builder.create() ; 
	        alertDialog.show() ; 
	     } 

	
	/**
	 * Creates the speech synthesizer and opens the preferences that setParam reads for speed,
	 * pitch, volume and stream type.
	 */
	private void inityuyin() {
		
		
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		mSharedPreferences = getSharedPreferences(
				"com.iflytek.setting", MODE_PRIVATE);
	}
	
	/**
	 * 参数设置
	 * @param soundParam 发音人
	 */
	private void setParam(String soundParam) {
		// Sets up mTts for one utterance: it clears all parameters, sets the voice, reads speed,
		// pitch and volume from preferences with a default of "50" and the stream type with a
		// default of "3", requests audio focus and sets a path for saving the audio on external
		// storage. A new ApkInstaller is made on each call for Tsplay to use when the speech
		// component is missing.
		if(mTts==null){
			mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		}
		mInstaller = new ApkInstaller(this);
		// 清空参数
		mTts.setParameter("params", null);
		// 根据合成引擎设置相应参数
			// 设置在线合成发音人
			mTts.setParameter("voice_name", soundParam);
			// 设置合成语速
			mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
			// 设置合成音调
			mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
			// 设置合成音量
			mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
		
		//设置播放器音频流类型
		mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
		// 设置播放合成音频打断音乐播放
		mTts.setParameter("request_audio_focus", "true");
		
		// 设置音频保存路径
		mTts.setParameter("params", "tts_audio_path=" + Environment.getExternalStorageDirectory()+"/test.pcm");
	}
	/**
	 * Speaks text with the given voice and shows the floating bar in its playing state with the
	 * progress reset. The bar is shown even when startSpeaking returns an error code; a missing
	 * component opens the installer and any other error is only printed.
	 */
	private void Tsplay(String text,String soundType) {
		setParam(soundType);
		int code = mTts.startSpeaking(text, mTtsListener);
		if (code != ErrorCode.SUCCESS) {
			if(code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED){
				//未安装则跳转到提示安装页面
				mInstaller.install();
			}else {
				System.out.println("语音合成失败,错误码: " + code);
			}
		}
		bPlayingSound=true;
		myFV.setVisibility(View.VISIBLE);
		playbtn.setVisibility(View.GONE);
		pausebtn.setVisibility(View.VISIBLE);
		if(progressBar!=null){
			progressBar.setProgress(0);
		}
	}
	

	/**
	 * Leaves the tabs for the sight-map web page (step 1): it stops loading and speech, clears
	 * WebView history and both stacks, hides the header and tab bar, and loads Config.s_SightMap.
	 * That page's sightmap links then enter the map screen through webUrlFun.
	 */
	private void cityfun() {
		iStep = 1;
		mPullRefreshWebView.setDrag(iStep);
		webView.stopLoading();
		webView.clearHistory();
		loadHistoryUrls.clear();
		stopsound();
		sNameList.clear();
		sGoBackList.clear();
		headlayoutView.setVisibility(View.GONE);
		tab_layout.setVisibility(View.GONE);
		backlayout.setVisibility(View.VISIBLE);
		backlayout2.setVisibility(View.VISIBLE);
		citylayout.setVisibility(View.INVISIBLE);
		loadNewUrl(Config.s_SightMap,0);
	}
	/**
	 * Rebuilds mBigMapCity from fixed data: 13 cities with stype "1" and 20 sights with stype "2"
	 * and a server sid. dx is longitude and dy latitude.
	 */
	private void cityInfoUpdate(){
		
		if (mBigMapCity == null) {
			mBigMapCity = new ArrayList<BigMapLLBean>();
		} else {
			mBigMapCity.clear();
		}
		BigMapLLBean TmpBLBean = new BigMapLLBean();
		TmpBLBean.setDx(126.540578);
		TmpBLBean.setDy(45.808793);
		TmpBLBean.setTitle("哈尔滨");
		TmpBLBean.setStype("1");
		mBigMapCity.add(TmpBLBean);

		BigMapLLBean TmpBLBean1 = new BigMapLLBean();
		TmpBLBean1.setDx(123.901716);
		TmpBLBean1.setDy(47.413748);
		TmpBLBean1.setTitle("齐齐哈尔");
		TmpBLBean1.setStype("1");
		mBigMapCity.add(TmpBLBean1);

		BigMapLLBean TmpBLBean2 = new BigMapLLBean();
		TmpBLBean2.setDx(129.568083);
		TmpBLBean2.setDy(44.646598);
		TmpBLBean2.setTitle("牡丹江");
		TmpBLBean2.setStype("1");
		mBigMapCity.add(TmpBLBean2);

		BigMapLLBean TmpBLBean3 = new BigMapLLBean();
		TmpBLBean3.setDx(125.042348);
		TmpBLBean3.setDy(46.633742);
		TmpBLBean3.setTitle("大庆");
		TmpBLBean3.setStype("1");
		mBigMapCity.add(TmpBLBean3);

		BigMapLLBean TmpBLBean4 = new BigMapLLBean();
		TmpBLBean4.setDx(124.601195);
		TmpBLBean4.setDy(51.953507);
		TmpBLBean4.setTitle("大兴安岭");
		TmpBLBean4.setStype("1");
		mBigMapCity.add(TmpBLBean4);

		BigMapLLBean TmpBLBean5 = new BigMapLLBean();
		TmpBLBean5.setDx(127.508137);
		TmpBLBean5.setDy(50.239348);
		TmpBLBean5.setTitle("黑河");
		TmpBLBean5.setStype("1");
		mBigMapCity.add(TmpBLBean5);

		BigMapLLBean TmpBLBean6 = new BigMapLLBean();
		TmpBLBean6.setDx(130.279456);
		TmpBLBean6.setDy(47.419693);
		TmpBLBean6.setTitle("鹤岗");
		TmpBLBean6.setStype("1");
		mBigMapCity.add(TmpBLBean6);

		BigMapLLBean TmpBLBean7 = new BigMapLLBean();
		TmpBLBean7.setDx(128.770877);
		TmpBLBean7.setDy(47.792959);
		TmpBLBean7.setTitle("伊春");
		TmpBLBean7.setStype("1");
		mBigMapCity.add(TmpBLBean7);

		BigMapLLBean TmpBLBean8 = new BigMapLLBean();
		TmpBLBean8.setDx(130.31625);
		TmpBLBean8.setDy(46.842142);
		TmpBLBean8.setTitle("佳木斯");
		TmpBLBean8.setStype("1");
		mBigMapCity.add(TmpBLBean8);

		BigMapLLBean TmpBLBean9 = new BigMapLLBean();
		TmpBLBean9.setDx(126.931147);
		TmpBLBean9.setDy(46.715752);
		TmpBLBean9.setTitle("绥化");
		TmpBLBean9.setStype("1");
		mBigMapCity.add(TmpBLBean9);

		BigMapLLBean TmpBLBean10 = new BigMapLLBean();
		TmpBLBean10.setDx(130.941758);
		TmpBLBean10.setDy(45.357643);
		TmpBLBean10.setTitle("鸡西");
		TmpBLBean10.setStype("1");
		mBigMapCity.add(TmpBLBean10);

		BigMapLLBean TmpBLBean11 = new BigMapLLBean();
		TmpBLBean11.setDx(130.978553);
		TmpBLBean11.setDy(45.822656);
		TmpBLBean11.setTitle("七台河");
		TmpBLBean11.setStype("1");
		mBigMapCity.add(TmpBLBean11);

		BigMapLLBean TmpBLBean12 = new BigMapLLBean();
		TmpBLBean12.setDx(131.180923);
		TmpBLBean12.setDy(46.715752);
		TmpBLBean12.setTitle("双鸭山");
		TmpBLBean12.setStype("1");
		mBigMapCity.add(TmpBLBean12);
		
		// Sight entries also carry a sid, which onclickMapMarker puts in the detail page URL.
		BigMapLLBean TmpBLBean13 = new BigMapLLBean();
		TmpBLBean13.setDx(126.603014);
		TmpBLBean13.setDy(45.797857);
		TmpBLBean13.setTitle("太阳岛风景区");
		TmpBLBean13.setSid("542a5f7fe4b0fda3e359f9f1");
		TmpBLBean13.setStype("2");
		mBigMapCity.add(TmpBLBean13);

		BigMapLLBean TmpBLBean14 = new BigMapLLBean();
		TmpBLBean14.setDx(126.160213);
		TmpBLBean14.setDy(48.659875);
		TmpBLBean14.setTitle("五大连池风景区");
		TmpBLBean14.setSid("5334348ae4b01a6d5c0f1362");
		TmpBLBean14.setStype("2");
		mBigMapCity.add(TmpBLBean14);

		BigMapLLBean TmpBLBean15 = new BigMapLLBean();
		TmpBLBean15.setDx(128.973949);
		TmpBLBean15.setDy(44.049883);
		TmpBLBean15.setTitle("牡丹江镜泊湖风景名胜区");
		TmpBLBean15.setSid("53c4a4e9e4b019e8cde7dbaf");
		TmpBLBean15.setStype("2");
		mBigMapCity.add(TmpBLBean15);

		BigMapLLBean TmpBLBean16 = new BigMapLLBean();
		TmpBLBean16.setDx(129.458416);
		TmpBLBean16.setDy(48.464863);
		TmpBLBean16.setTitle("伊春汤旺河石林风景区");
		TmpBLBean16.setSid("496bc3c87f8b48c39b92119a597b65f1");
		TmpBLBean16.setStype("2");
		mBigMapCity.add(TmpBLBean16);

		BigMapLLBean TmpBLBean17 = new BigMapLLBean();
		TmpBLBean17.setDx(128.495716);
		TmpBLBean17.setDy(44.796983);
		TmpBLBean17.setTitle("亚布力滑雪旅游度假区");
		TmpBLBean17.setSid("50f97fbde4b039d3826496e4");
		TmpBLBean17.setStype("2");
		mBigMapCity.add(TmpBLBean17);

		BigMapLLBean TmpBLBean18 = new BigMapLLBean();
		TmpBLBean18.setDx(132.189677);
		TmpBLBean18.setDy(46.336461);
		TmpBLBean18.setTitle("双鸭山市集贤县安邦河湿地公园");
		TmpBLBean18.setSid("526ddb71e4b0c7590ab387a4");
		TmpBLBean18.setStype("2");
		mBigMapCity.add(TmpBLBean18);

		BigMapLLBean TmpBLBean19 = new BigMapLLBean();
		TmpBLBean19.setDx(124.217114);
		TmpBLBean19.setDy(46.782876);
		TmpBLBean19.setTitle("大庆连环湖景区");
		TmpBLBean19.setSid("50f97fbde4b039d3826496a3");
		TmpBLBean19.setStype("2");
		mBigMapCity.add(TmpBLBean19);

		BigMapLLBean TmpBLBean20 = new BigMapLLBean();
		TmpBLBean20.setDx(131.122163);
		TmpBLBean20.setDy(47.688355);
		TmpBLBean20.setTitle("鹤岗萝北名山景区");
		TmpBLBean20.setSid("53342d14e4b01a6d5c0f11fd");
		TmpBLBean20.setStype("2");
		mBigMapCity.add(TmpBLBean20);

		BigMapLLBean TmpBLBean21 = new BigMapLLBean();
		TmpBLBean21.setDx(128.503756);
		TmpBLBean21.setDy(46.809645);
		TmpBLBean21.setTitle("伊春小兴安岭桃山景区区");
		TmpBLBean21.setSid("3567d03aed9a4d6c86073902f69c3a2f");
		TmpBLBean21.setStype("2");
		mBigMapCity.add(TmpBLBean21);

		BigMapLLBean TmpBLBean22 = new BigMapLLBean();
		TmpBLBean22.setDx(129.776598);
		TmpBLBean22.setDy(49.117015);
		TmpBLBean22.setTitle("茅兰沟国家森林公园");
		TmpBLBean22.setSid("53341806e4b01a6d5c0f0df4");
		TmpBLBean22.setStype("2");
		mBigMapCity.add(TmpBLBean22);

		BigMapLLBean TmpBLBean23 = new BigMapLLBean();
		TmpBLBean23.setDx(132.332138);
		TmpBLBean23.setDy(45.373181);
		TmpBLBean23.setTitle("鸡西市密山兴凯湖新开流旅游区");
		TmpBLBean23.setSid("c2abf2d6fab5491680fa69cc78803020");
		TmpBLBean23.setStype("2");
		mBigMapCity.add(TmpBLBean23);

		BigMapLLBean TmpBLBean24 = new BigMapLLBean();
		TmpBLBean24.setDx(124.546478);
		TmpBLBean24.setDy(47.285663);
		TmpBLBean24.setTitle("大庆市鹤鸣湖湿地温泉景区");
		TmpBLBean24.setSid("50f97fbde4b039d3826496c4");
		TmpBLBean24.setStype("2");
		mBigMapCity.add(TmpBLBean24);

		BigMapLLBean TmpBLBean25 = new BigMapLLBean();
		TmpBLBean25.setDx(130.65406);
		TmpBLBean25.setDy(48.064037);
		TmpBLBean25.setTitle("鹤岗市萝北太平沟景区");
		TmpBLBean25.setSid("5375d8a1e4b09f9dd877d436");
		TmpBLBean25.setStype("2");
		mBigMapCity.add(TmpBLBean25);

		BigMapLLBean TmpBLBean26 = new BigMapLLBean();
		TmpBLBean26.setDx(125.160056);
		TmpBLBean26.setDy(46.590702);
		TmpBLBean26.setTitle("大庆市博物馆");
		TmpBLBean26.setSid("76fd6fb41b4b435c9b686a5a88f9dc48");
		TmpBLBean26.setStype("2");
		mBigMapCity.add(TmpBLBean26);

		BigMapLLBean TmpBLBean27 = new BigMapLLBean();
		TmpBLBean27.setDx(131.760925);
		TmpBLBean27.setDy(46.939899);
		TmpBLBean27.setTitle("佳木斯市富锦湿地旅游区");
		TmpBLBean27.setSid("50f97fbfe4b039d3826497d0");
		TmpBLBean27.setStype("2");
		mBigMapCity.add(TmpBLBean27);

		BigMapLLBean TmpBLBean28 = new BigMapLLBean();
		TmpBLBean28.setDx(124.401557);
		TmpBLBean28.setDy(51.679485);
		TmpBLBean28.setTitle("大兴安岭寒温带植物园");
		TmpBLBean28.setSid("094af831dd6440c6aaeae250c8d40514");
		TmpBLBean28.setStype("2");
		mBigMapCity.add(TmpBLBean28);

		BigMapLLBean TmpBLBean29 = new BigMapLLBean();
		TmpBLBean29.setDx(127.1486);
		TmpBLBean29.setDy(45.421496);
		TmpBLBean29.setTitle("哈尔滨市阿城玉泉威虎山森林公园");
		TmpBLBean29.setSid("66adadd330f14143b819246bde195c0");
		TmpBLBean29.setStype("2");
		mBigMapCity.add(TmpBLBean29);

		BigMapLLBean TmpBLBean30 = new BigMapLLBean();
		TmpBLBean30.setDx(126.492621);
		TmpBLBean30.setDy(46.8393);
		TmpBLBean30.setTitle("绥化望奎县满族风情园");
		TmpBLBean30.setSid("0fa133bb3b70496c90ed550df3e85488");
		TmpBLBean30.setStype("2");
		mBigMapCity.add(TmpBLBean30);

		BigMapLLBean TmpBLBean31 = new BigMapLLBean();
		TmpBLBean31.setDx(122.176323);
		TmpBLBean31.setDy(53.297934);
		TmpBLBean31.setTitle("胭脂沟");
		TmpBLBean31.setSid("526b2e8ae4b0ce3f3b1c970c");
		TmpBLBean31.setStype("2");
		mBigMapCity.add(TmpBLBean31);
		
		BigMapLLBean TmpBLBean32 = new BigMapLLBean();
		TmpBLBean32.setDx(126.805524);
		TmpBLBean32.setDy(50.515895);
		TmpBLBean32.setTitle("黑河新生鄂伦春民族旅游区");
		TmpBLBean32.setSid("53342fb1e4b01a6d5c0f126c");
		TmpBLBean32.setStype("2");
		mBigMapCity.add(TmpBLBean32);
		
	}
	
	
	/**
	 * Finds views and wires their click handlers: the city selector, search, header buttons, tab
	 * bar, pull-to-refresh, downloads and the map's show/hide and filter controls. It then selects
	 * tab 0 and loads the home page.
	 */
	private void init() {
		mynicktext=(TextView) findViewById(R.id.mytext1);
		tab_layout = (LinearLayout)findViewById(R.id.tab_layout);
		citylayout=findViewById(R.id.citylayout);
		citylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityfun();
			}
		});
		findViewById(R.id.left_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityfun();
			}
		});
		findViewById(R.id.tvarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityfun();
			}
		});
		View btheadsearch=findViewById(R.id.btheadsearch);
		btheadsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindFun();
			}
		});
		View searchlayout=findViewById(R.id.searchlayout);
		searchlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindFun();
			}
		});
		// Both stacks are reused if present, so calling init again empties them rather than
		// replacing them.
		if (sNameList == null) {
			sNameList = new ArrayList<String>();
		} else {
			sNameList.clear();
		}
		if (sGoBackList == null) {
			sGoBackList = new ArrayList<String>();
		} else {
			sGoBackList.clear();
		}
		TextView modifypwd=(TextView)findViewById(R.id.modifypwd);
		modifypwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		         Intent intent = new Intent(MainActivity.this, ModifyPwdAcitivity.class);
		         // Result code 110; onActivityResult handles results by their "type" extra, not by
		         // request code.
		         startActivityForResult(intent, 110);
			}
		});
		
		
		backlayout2=(RelativeLayout)findViewById(R.id.backlayout2);
		mapbacklayout=(RelativeLayout)findViewById(R.id.mapbacklayout);
		mapbacklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Back();
			}
		});
		View mapsearchlayout=findViewById(R.id.mapsearchlayout);
		mapsearchlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchFun();
			}
		});
		
		headlayoutView = findViewById(R.id.headlayout);
		headlayout = (RelativeLayout) findViewById(R.id.headlayouthead);
		headlayout1 = (RelativeLayout) findViewById(R.id.headlayouthead1);
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setVisibility(View.INVISIBLE);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Back();
			}
		});
		backlayout2.setVisibility(View.GONE);
		backlayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Back();
			}
		});

		head_userinfo = (TextView) findViewById(R.id.head_userinfo);
		headbmp = (ImageView) findViewById(R.id.headbmp);

		relayoutfb = (RelativeLayout)findViewById(R.id.relayoutfb);
		relayoutfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged out, the post button steps the page back one link, popping
				// sGoBackList to match, sets bPopFb to 0 and opens login; a later login result
				// then opens the post screen. When logged in it opens the post screen directly
				// with the stored id.
				if(SpeechApp.getInstance().bLoginSuccess<0){
					if (webView.canGoBack()) {
						if (sGoBackList.size() > 0) {
							sGoBackList.remove(sGoBackList.size() - 1);
						}
						webView.goBack();
					}
					bPopFb=0;
					Intent intent = new Intent(MainActivity.this,LoginActivity.class);
			        startActivityForResult(intent, 100);
				}else{
					Intent it = new Intent(MainActivity.this,
							AddDynamicActivity.class);
					it.putExtra("uid", MemDB.getID(MainActivity.this));
					startActivityForResult(it, 300);
				}
			}
		});
		relayoutuser = findViewById(R.id.relayoutuser);
		relayoutuser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (iTitleState) {
				case 1:
					quitLoginDialog();
					break;
				case 2:
					Intent it = new Intent(MainActivity.this,
							AddDynamicActivity.class);
					it.putExtra("uid", MemDB.getID(MainActivity.this));
					startActivityForResult(it, 300);
					break;
				case 3:
					loadNewUrl(Config.s_DZXC,1);
					break;
				default:
					break;
				}
			}
		});

		head_title = (TextView) findViewById(R.id.head_title);
		relayoutall = (RelativeLayout) findViewById(R.id.relayoutall);
		
		// The profile panel opens login only while logged out; when logged in, taps on it do
		// nothing.
		relayoutall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SpeechApp.getInstance().bLoginSuccess < 0) {
					Intent intent = new Intent(MainActivity.this,LoginActivity.class);
			        startActivityForResult(intent, 100);
				}
			}
		});


		lay_tab1=(LinearLayout)findViewById(R.id.lay_tab1);
		lay_tab2=(LinearLayout)findViewById(R.id.lay_tab2);
		lay_tab3=(LinearLayout)findViewById(R.id.lay_tab3);
		lay_tab4=(LinearLayout)findViewById(R.id.lay_tab4);
		lay_tab5=(LinearLayout)findViewById(R.id.lay_tab5);
		tab1 = (ImageView) findViewById(R.id.tab1);
		tab2 = (ImageView) findViewById(R.id.tab2);
		tab3 = (ImageView) findViewById(R.id.tab3);
		tab4 = (ImageView) findViewById(R.id.tab4);
		tab5 = (ImageView) findViewById(R.id.tab5);
		
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		webView = mPullRefreshWebView.getRefreshableView();
		mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int currentMode) {
				System.out.println("refresh");
				// 下拉刷新
				if (currentMode == 1) {
					System.out.println("ly:down");
					webView.reload();
				}
				// 上拉加载更多
				if (currentMode == 2) {
					System.out.println("ly:up");
					webView.loadUrl("javascript:more()");
				}
				if (refreshhandler == null) {
					refreshhandler = new Handler();
				}
				refreshhandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		

		// Downloads are not handled in the WebView; the URL is handed to whatever app handles
		// ACTION_VIEW for it.
		webView.setDownloadListener(new DownloadListener() {    
            @Override    
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,    
                    long contentLength) {    
                              
                Uri uri = Uri.parse(url);    
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);    
                startActivity(intent);    
            }    
        });
		
		lay_tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabfun1();	
			}
		});
		lay_tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabfun2();
			}
		});
		lay_tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabfun3();
			}
		});
		lay_tab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabfun4();
			}
		});
		lay_tab5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabfun5();
			}
		});
		// switchpane(0) has just set iCurPane to 0, so this branch always runs and the home page
		// is loaded at start-up.
		switchpane(0);
		if (iCurPane == 0) {
			headlayout1.setVisibility(View.VISIBLE);
			headlayout.setVisibility(View.INVISIBLE);
			head_title.setText("首页");
			webwork(Config.s_SPAGE1);
		}
		searchedit = (EditText) findViewById(R.id.searchedit);
		searchedit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Runs the map search on the keyboard's send action or an Enter key event;
						// event may be null for editor actions, hence the null check.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							searchFun();
							return true;
						}
						return false;
					}
				});
		lin_hide=(LinearLayout)findViewById(R.id.lin_hide);
		// The empty handler consumes taps on the filter bar so they do not reach the map
		// underneath.
		lin_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		lin_dialog = (LinearLayout) findViewById(R.id.lin_dialog);
		iv_show_hide=(ImageView)findViewById(R.id.iv_show_hide);
		iv_show_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flips image_tag and the toggle icon, then runs the search for the current view
				// again (province when city_tag is 0, city otherwise), so the markers are rebuilt
				// with the new filter.
				if(city_tag==0){
					if(image_tag==0){
						image_tag=1;
						iv_show_hide.setImageResource(R.drawable.ctrl_close);
						BigMapFunAll();
					}else if(image_tag==1){
						image_tag=0;
						iv_show_hide.setImageResource(R.drawable.ctrl_open);
						BigMapFunAll();
					}
				}else{
					if(image_tag==0){
						image_tag=1;
						iv_show_hide.setImageResource(R.drawable.ctrl_close);
						BigMapFunCityList();
					}else if(image_tag==1){
						image_tag=0;
						iv_show_hide.setImageResource(R.drawable.ctrl_open);
						BigMapFunCityList();
					}
				}
				
			}
		});
		tv_exitup_gray=(TextView)findViewById(R.id.tv_exitup_gray);
		tv_exitup_gray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_exitup_gray.setVisibility(View.GONE);
				tv_gray.setVisibility(View.GONE);
				lin_dialog.setVisibility(View.GONE);
			}
		});
		tv_gray=(TextView)findViewById(R.id.tv_gray);
		tv_gray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_exitup_gray.setVisibility(View.GONE);
				tv_gray.setVisibility(View.GONE);
				lin_dialog.setVisibility(View.GONE);
			}
		});
		tv_hidemarke=(TextView)findViewById(R.id.hidemarke);
		tv_hidemarke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_exitup_gray.setVisibility(View.VISIBLE);
				lin_dialog.setVisibility(View.VISIBLE);
				tv_gray.setVisibility(View.VISIBLE);
				System.out.println("-------" + iStep);
				// The dialog text depends on the map step: city steps 3 and 6 get one label,
				// province step 2 and step 8 the other; any other step keeps the current text.
				if (iStep == 3||iStep==6) {
					tv_showtext.setText("只显示4a以上景区");
				} else if (iStep == 2||iStep==8) {
					tv_showtext.setText("显示4a以上景区");
				}
			}
		});
		tv_showtext=(TextView)findViewById(R.id.textView1);
		tv_hidemarke4A=(TextView)findViewById(R.id.hidemarke4A);
		tv_hidemarke4A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_exitup_gray.setVisibility(View.VISIBLE);
				tv_gray.setVisibility(View.VISIBLE);
				lin_dialog.setVisibility(View.VISIBLE);
				tv_showtext.setText("只显示4a以上景区");
			}
		});
		
	}
	/**
	 * Searches the drawn sights by title: the first marker whose title contains the text wins, and
	 * an empty text matches the first marker because indexOf("") is 0. Every label is made
	 * visible. If a hit is found, the previous hit is redrawn with icon 0 and the new one with
	 * icon 1 (each re-added at the end of markerList) and the map centres on it at zoom 16;
	 * otherwise a toast says nothing was found. The keyboard is hidden 100 ms later.
	 */
	private void searchFun(){
		if (lin_hide != null) {
			lin_hide.setVisibility(View.GONE);
		}
		String sSearchText=searchedit.getText().toString();
		boolean bFlag=false;
		double dx=0;
		double dy=0;
		for (int i = 0; i < markerList.size(); i++) {
			Marker oMarker = markerList.get(i);
			BigMapLLBean bBean = (BigMapLLBean) oMarker.getExtraInfo().get("info");
           if(bBean.getTitle().indexOf(sSearchText)!=-1&&!bFlag){
        	   dx=bBean.getDx();
        	   dy=bBean.getDy();
        	   bFlag=true;
           }
           bBean.getLay().setVisible(true);
		}
		if(bFlag){
			// 还原上次选中的标记
			for (int i = 0; i < markerList.size(); i++) {
				Marker oMarker = markerList.get(i);
				BigMapLLBean bBean = (BigMapLLBean) oMarker.getExtraInfo().get("info");
				// Removing an entry from markerList inside the loop is followed at once by break,
				// so the shifted indices are never visited.
				if(bBean.getiFlag()==1){
					markerList.get(i).remove();
					markerList.remove(i);
					OverlayOptions ooA = new MarkerOptions()
					.position(new LatLng(bBean.getDy(),bBean.getDx())).icon(bd[0]).zIndex(9)
					.draggable(true);
					Overlay oMaker = mBaiduMap.addOverlay(ooA);
					Bundle bundle = new Bundle();
					bBean.setiFlag(0);
					bundle.putSerializable("info", bBean);
					oMaker.setExtraInfo(bundle);
					markerList.add((Marker) oMaker);
					break;
				}
			}
			// 标记搜索到的位置
			for (int i = 0; i < markerList.size(); i++) {
				Marker oMarker = markerList.get(i);
				BigMapLLBean bBean = (BigMapLLBean) oMarker.getExtraInfo().get("info");
				// The hit is found again by exact coordinate equality, so if two markers share
				// coordinates the earlier one in the list is the one that gets highlighted.
				if(bBean.getDx()==dx&&bBean.getDy()==dy){
					markerList.get(i).remove();
					markerList.remove(i);
					OverlayOptions ooA = new MarkerOptions()
					.position(new LatLng(dy,dx)).icon(bd[1]).zIndex(9)
					.draggable(true);
					Overlay oMaker = mBaiduMap.addOverlay(ooA);
					Bundle bundle = new Bundle();
					bBean.setiFlag(1);
					bundle.putSerializable("info", bBean);
					oMaker.setExtraInfo(bundle);
					markerList.add((Marker) oMaker);
					break;
				}
			}
			LatLng cenpt = new LatLng(dy,dx);
			MapStatus mMapStatus = new MapStatus.Builder()
			.target(cenpt)
			.zoom(16).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			mMapView.invalidate();
		}else{
			Toast.makeText(this, "没有搜索到!", Toast.LENGTH_SHORT).show();
		}
		if(keybackHandler==null)
			keybackHandler=new Handler();
		// The delay lets the search finish before keyback() hides the soft keyboard.
		keybackHandler.sendEmptyMessageDelayed(0, 100);
	}
	Handler keybackHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			keyback();
		}
	};

	private void keyback() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	private void FindFun() {
		Intent intent = new Intent(MainActivity.this, KeyResearchActivity.class);
		// Result code 112; KeyResearchActivity returns type "searchkey" with the key, which
		// onActivityResult passes to SearchLink.
		startActivityForResult(intent, 112);
	}

	/**
	 * Shared by the tab handlers and by Back() when the history stack empties: it stops speech,
	 * resets bExp, shows tab 0 with its title, shows the city selector and hides the back and post
	 * buttons. It does not load a page; tabfun1 does that.
	 */
	private void showpane1() {
		stopsound();
		bExp=0;
		switchpane(0);
		relayoutuser.setVisibility(View.INVISIBLE);
		iTitleState = 0;
		head_title.setText("首页");
		backlayout.setVisibility(View.INVISIBLE);
		backlayout2.setVisibility(View.GONE);
		citylayout.setVisibility(View.VISIBLE);
		sNameList.clear();
		sGoBackList.clear();
		headlayout1.setVisibility(View.VISIBLE);
		headlayout.setVisibility(View.INVISIBLE);
		relayoutfb.setVisibility(View.INVISIBLE);
	}

	private void tabfun1() {
		showpane1();
		webwork(Config.s_SPAGE1);
	}

	/**
	 * Itinerary tab header: iTitleState 3 makes the header button load the itinerary page through
	 * loadNewUrl.
	 */
	private void showpane2() {
		stopsound();
		bExp=0;
		switchpane(1);
		head_title.setText("行程");
		relayoutuser.setVisibility(View.INVISIBLE);
		head_userinfo.setVisibility(View.INVISIBLE);
		headbmp.setBackgroundResource(R.drawable.dzxc);
		headbmp.setVisibility(View.VISIBLE);
		iTitleState = 3;
		backlayout.setVisibility(View.INVISIBLE);
		backlayout2.setVisibility(View.GONE);
		sGoBackList.clear();
		sNameList.clear();
		headlayout1.setVisibility(View.VISIBLE);
		headlayout.setVisibility(View.INVISIBLE);
		citylayout.setVisibility(View.INVISIBLE);
		relayoutfb.setVisibility(View.INVISIBLE);
	}

	private void tabfun2() {
		showpane2();
		webwork(Config.s_SPAGE2);
	}

	private void showpane3() {
		stopsound();
		bExp=0;
		switchpane(2);
		head_title.setText("发现");
		iTitleState = 0;
		relayoutuser.setVisibility(View.INVISIBLE);
		backlayout.setVisibility(View.INVISIBLE);
		backlayout2.setVisibility(View.GONE);
		sGoBackList.clear();
		sNameList.clear();
		headlayout1.setVisibility(View.VISIBLE);
		headlayout.setVisibility(View.INVISIBLE);
		citylayout.setVisibility(View.INVISIBLE);
		relayoutfb.setVisibility(View.INVISIBLE);
	}

	private void tabfun3() {
		showpane3();
		webwork(Config.s_SPAGE3);
	}

	/**
	 * Feed tab header: iTitleState 2 makes the header button open the post screen, and the post
	 * button is shown.
	 */
	private void showpane4() {
		stopsound();
		bExp=0;
		headbmp.setBackgroundResource(R.drawable.fbdt);
		head_userinfo.setVisibility(View.INVISIBLE);
		headbmp.setVisibility(View.VISIBLE);
		relayoutuser.setVisibility(View.VISIBLE);
		iTitleState = 2;
		switchpane(3);
		head_title.setText("动态");
		backlayout.setVisibility(View.INVISIBLE);
		backlayout2.setVisibility(View.GONE);
		sGoBackList.clear();
		sNameList.clear();
		headlayout1.setVisibility(View.VISIBLE);
		headlayout.setVisibility(View.INVISIBLE);
		citylayout.setVisibility(View.INVISIBLE);
		relayoutfb.setVisibility(View.VISIBLE);
	}

	private void tabfun4() {
		showpane4();
		webwork(Config.s_SPAGE4);
	}

	/**
	 * The profile tab header depends on login state: logged in shows the exit button through
	 * successstate, logged out shows the login button through failstate.
	 */
	private void showpane5() {
		stopsound();
		bExp=0;
		switchpane(4);
		if(SpeechApp.getInstance().bLoginSuccess > 0){
			successstate();
		}else{
			failstate();
		}
		head_title.setText("我的");
		headlayout.setVisibility(View.VISIBLE);
		headlayout1.setVisibility(View.INVISIBLE);
		backlayout2.setVisibility(View.GONE);
		backlayout.setVisibility(View.INVISIBLE);
		sGoBackList.clear();
		sNameList.clear();
		citylayout.setVisibility(View.INVISIBLE);
		relayoutfb.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike the other tabs it also clears the WebView and URL history before loading, inside a
	 * try so a WebView failure does not stop the page load.
	 */
	private void tabfun5() {
		showpane5();
		try {
			loadHistoryUrls.clear();
			webView.stopLoading();
			webView.clearHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		webwork(Config.s_SPAGE5);
	}

	/**
	 * Records the pane and highlights its tab icon. The four hiding calls run before the showing
	 * call, and pane1 to pane5 all set the same WebView's visibility, so the WebView ends visible.
	 * Only pane5 shows the profile panel relayoutall.
	 */
	private void switchpane(int iPane) {
		iCurPane = iPane;
		switch (iCurPane) {
		case 0:
			pane2(View.INVISIBLE);
			pane3(View.INVISIBLE);
			pane4(View.INVISIBLE);
			pane5(View.INVISIBLE);
			pane1(View.VISIBLE);
			tab1.setBackgroundResource(R.drawable.a11);
			tab2.setBackgroundResource(R.drawable.a2);
			tab3.setBackgroundResource(R.drawable.a3);
			tab4.setBackgroundResource(R.drawable.a4);
			tab5.setBackgroundResource(R.drawable.a5);
			break;
		case 1:
			pane1(View.INVISIBLE);
			pane3(View.INVISIBLE);
			pane4(View.INVISIBLE);
			pane5(View.INVISIBLE);
			pane2(View.VISIBLE);
			tab1.setBackgroundResource(R.drawable.a1);
			tab2.setBackgroundResource(R.drawable.a21);
			tab3.setBackgroundResource(R.drawable.a3);
			tab4.setBackgroundResource(R.drawable.a4);
			tab5.setBackgroundResource(R.drawable.a5);
			break;
		case 2:
			pane1(View.INVISIBLE);
			pane2(View.INVISIBLE);
			pane4(View.INVISIBLE);
			pane5(View.INVISIBLE);
			pane3(View.VISIBLE);
			tab1.setBackgroundResource(R.drawable.a1);
			tab2.setBackgroundResource(R.drawable.a2);
			tab3.setBackgroundResource(R.drawable.a31);
			tab4.setBackgroundResource(R.drawable.a4);
			tab5.setBackgroundResource(R.drawable.a5);
			break;
		case 3:
			pane1(View.INVISIBLE);
			pane2(View.INVISIBLE);
			pane3(View.INVISIBLE);
			pane5(View.INVISIBLE);
			pane4(View.VISIBLE);
			tab1.setBackgroundResource(R.drawable.a1);
			tab2.setBackgroundResource(R.drawable.a2);
			tab3.setBackgroundResource(R.drawable.a3);
			tab4.setBackgroundResource(R.drawable.a41);
			tab5.setBackgroundResource(R.drawable.a5);
			break;
		case 4:
			pane1(View.INVISIBLE);
			pane2(View.INVISIBLE);
			pane3(View.INVISIBLE);
			pane4(View.INVISIBLE);
			pane5(View.VISIBLE);
			tab1.setBackgroundResource(R.drawable.a1);
			tab2.setBackgroundResource(R.drawable.a2);
			tab3.setBackgroundResource(R.drawable.a3);
			tab4.setBackgroundResource(R.drawable.a4);
			tab5.setBackgroundResource(R.drawable.a51);
			break;
		}
	}

	private void pane1(int iState) {
		webView.setVisibility(iState);
		relayoutall.setVisibility(View.GONE);
	}

	private void pane2(int iState) {
		webView.setVisibility(iState);
		relayoutall.setVisibility(View.GONE);
	}

	private void pane3(int iState) {
		webView.setVisibility(iState);
		relayoutall.setVisibility(View.GONE);
	}

	private void pane4(int iState) {
		webView.setVisibility(iState);
		relayoutall.setVisibility(View.GONE);
	}

	private void pane5(int iState) {
		webView.setVisibility(iState);
		relayoutall.setVisibility(View.VISIBLE);
	}
	

	/**
	 * web
	 * 
	 * @param str
	 */
	private void webwork(String str) {
		// Configures the WebView (JavaScript on, zoom off, fixed user-agent with an app tag) and
		// installs fresh clients on each call, then loads str through loadNewUrl. History is
		// cleared one second later because loadUrl is asynchronous; this keeps Back from reaching
		// the previous tab's pages.
		try {
			WebSettings webSettings = webView.getSettings();
			// 设置可以使用js脚本
			webSettings.setJavaScriptEnabled(true);
			// 关闭缩放
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
			webSettings
					.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.2; GT-I9500 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 evvatia/5.0");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// On a load error the page is hidden and an error panel is shown, with one of
					// two messages depending on whether a network is active; tapping the panel
					// reloads the current tab.
					webView.setVisibility(View.INVISIBLE);
					final View weberror = findViewById(R.id.weberror);
					weberror.setVisibility(View.VISIBLE);
					if (isConnect() == false) {
						findViewById(R.id.eweb).setVisibility(View.INVISIBLE);
						findViewById(R.id.eweb2).setVisibility(View.VISIBLE);
						Toast.makeText(MainActivity.this,"请连接至网络或检查您的网络设置后重试", Toast.LENGTH_SHORT).show();
					} else {
						findViewById(R.id.eweb).setVisibility(View.VISIBLE);
						findViewById(R.id.eweb2).setVisibility(View.INVISIBLE);
					}

					weberror.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							weberror.setVisibility(View.INVISIBLE);
							webView.setVisibility(View.VISIBLE);
							switch (iCurPane) {
							case 0:
								tabfun1();
								break;
							case 1:
								tabfun2();
								break;
							case 2:
								tabfun3();
								break;
							case 3:
								tabfun4();
								break;
							case 4:
								tabfun5();
								break;
							}
						}
					});
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					System.out.println("ly:ourl:"+url);
					// Each intercepted link pushes one entry, including tel: links and links
					// handled outside the WebView, so Back() pops one entry per link.
					if (sGoBackList != null) {
						sGoBackList.add("1");
					}
					try {
						if (url.startsWith("tel:")) {
							System.out.println("-----tel-----");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						relayoutuser.setVisibility(View.INVISIBLE);
						// Order of handling: external pages, payment and map links in webUrlFun;
						// action parameters in webFun; then navigation links; and only otherwise
						// an in-app page load with back buttons shown.
						if (webUrlFun(url)) {
						} else {
							if (webFun(url)) {
							} else {
								if(url.indexOf("tolocation/?x=")!=-1){
									WaitDlg.getWaitDlg().ShowWaitDialog(MainActivity.this, "请稍后...", null);
									webNavigation(url);
								}else{
									// Pages opened from the profile tab are counted in bExp and
									// hide the profile panel until Back() brings the count back to
									// 0.
									if(iCurPane==4){
										bExp++;
										relayoutall.setVisibility(View.GONE);
									}
									backlayout.setVisibility(View.VISIBLE);
									backlayout2.setVisibility(View.VISIBLE);
									citylayout.setVisibility(View.INVISIBLE);
									relayoutfb.setVisibility(View.INVISIBLE);
									System.out.println("ly:ok:"+url);
									sPreLink=url;
									loadNewUrl(url,0);
								}	
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Always returns true, so the WebView never loads a link by itself; every
					// in-app load goes through loadNewUrl, which adds the query parameters.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the wait dialog and reveals the WebView, both of which loadNewUrl hid
					// before loading.
					WaitDlg.getWaitDlg().closeWaitDialog();
					webView.setVisibility(View.VISIBLE);
					super.onPageFinished(view, url);
					if(bRunJaveBaiduFun){
						webView.loadUrl("javascript:window.__cover.closeCover()");
						bRunJaveBaiduFun=false;
					}
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onJsAlert(WebView view, String url,String message, final JsResult result) {
					// JavaScript alerts become a non-cancellable dialog whose only button confirms
					// the result, so the page script waits until the user taps it.
					AlertDialog.Builder b2 = new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage(message).setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {result.confirm();}});
					b2.setCancelable(false);
					b2.create();
					b2.show();
					return true;
				}

				@Override
				public boolean onJsBeforeUnload(WebView view, String url,
						String message, JsResult result) {
					return super.onJsBeforeUnload(view, url, message, result);
				}

				@Override
				public boolean onJsConfirm(WebView view, String url,final String message, final JsResult result) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle("提示").setMessage(message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {result.confirm();}
									})
							.setNeutralButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {result.cancel();}
									});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {result.cancel();}
							});
					// Returning true consumes every key, including Back, so the confirm dialog
					// closes only through its buttons or a cancel; each path resolves the
					// JsResult.
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {return true;}});
					AlertDialog dialog = builder.create();
					dialog.show();
					return true;
				}

				@Override
				public boolean onJsPrompt(WebView view, String url,final String message, String defaultValue,final JsPromptResult result) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle("提示").setMessage(message);
					final EditText et = new EditText(view.getContext());
					et.setSingleLine();
					et.setText(defaultValue);
					builder.setView(et)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,	int which) {
											// Passes the edited text back to the page's prompt()
											// call; cancelling returns no value.
											result.confirm(et.getText().toString());
										}})
							.setNeutralButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) { result.cancel(); }});
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {return true;}});
					AlertDialog dialog = builder.create();
					dialog.show();
					return true;
				}
			});
			System.out.println(str);
			loadHistoryUrls.clear();
			loadNewUrl(str,0);
			webView.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						webView.clearHistory();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts turn-by-turn navigation from a tolocation link. Coordinates are cut out by character
	 * search: for a URL whose first "x" is the query key, as in "x=126.5&y=45.8&place=...", x is
	 * the text between "x=" and the character before "y" ("126.5"), and y the text between "y="
	 * and the character before "pl" ("45.8"). The place text is passed through
	 * Interhead.getEncoder. If navigation is not initialised, only the wait dialog closes.
	 */
	public void webNavigation(String url) {
		// The 60-second client is stopped here; it is not restarted in this class.
		mLocClient.stop();
		if (url != null) {
			Double x = Double.parseDouble(url.substring(url.indexOf("x") + 2,url.indexOf("y") - 1));
			Double y = Double.parseDouble(url.substring(url.indexOf("y") + 2,url.indexOf("pl") - 1));
			String address = Interhead.getEncoder(url.substring(url.indexOf("place=") + 6));
			if (BaiduNaviManager.isNaviInited()) {
				routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL, x, y, address);
			} else {
				WaitDlg.getWaitDlg().closeWaitDialog();
			}
		} else {
			Toast.makeText(this, "请重新确认地点", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Initialises the navigation SDK with the app folder on external storage; the listener
	 * callbacks take no action.
	 */
	private void initNavi() {
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {

					@Override
					public void onAuthResult(int status, String msg) {
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});

					}

					public void initSuccess() {
					}

					public void initStart() {
					}

					public void initFailed() {
					}

				}, null);
	}

	/**
	 * Returns null when external storage is not mounted, which makes initDirs return false and
	 * skips navigation setup.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	private static final String APP_FOLDER_NAME = "黑龙江旅游";
	/**
	 * Creates the app folder under external storage when needed. It returns true whenever a
	 * storage path exists, and false only when there is no path or mkdir throws.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
		return false;

	}
	

	private static final int UPDATE_TIME = 500;// 地图更新时间
	/**
	 * Configures the second location client for high accuracy with address, 500 ms updates and
	 * bd09ll coordinates. Its listener keeps mx as longitude, my as latitude and maddress as the
	 * address, all used as the navigation start.
	 */
	public void location() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度模式
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS
		option.setLocationNotify(true);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
		option.setCoorType("bd09ll");
		option.setPriority(2);// 设置定位优先级
		option.setProdName(APP_FOLDER_NAME);// 设置产品名称
		option.setScanSpan(UPDATE_TIME);// 设置更新时间
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.requestLocation();
		mLocationClient.start();
		mLocationClient
				.registerLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation arg0) {
						my = arg0.getLatitude();
						mx=arg0.getLongitude();
						maddress = arg0.getAddrStr();
						Lat.clear();
						Lon.clear();
						Lat.add(my);
						Lon.add(mx);
					}
				});
	}
	/**
	 * Plans a route from the last stored fix to the destination. Coordinates equal to the current
	 * position show a "too close" toast and close the wait dialog. Otherwise the two nodes go to
	 * launchNavigator, and DemoRoutePlanListener opens the guide screen on success or closes the
	 * wait dialog on failure.
	 */
	private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType, Double x, Double y, String address) {
		System.out.println("-----x---"+x+"--mx---"+mx+"---y----"+y+"--my--"+my);
		BNRoutePlanNode sNode = new BNRoutePlanNode(mx, my, maddress, null,coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(x, y, address, null, coType);
		
		if(mx.doubleValue()==x.doubleValue()&&my.doubleValue()==y.doubleValue()){
			Toast.makeText(this, "距离过紧,无需导航", Toast.LENGTH_LONG).show();
			WaitDlg.getWaitDlg().closeWaitDialog();
		}else{
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,new DemoRoutePlanListener(sNode));
		}
		}
	}
	/**
	 * Carries the start node so onJumpToNavigator can pass it to the guide activity under
	 * ROUTE_PLAN_NODE.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;
		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(MainActivity.this,BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			WaitDlg.getWaitDlg().closeWaitDialog();
		}

	}
	public final static String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * First stage of link handling; returns true when it took the link. External map and travel
	 * pages open in PhoneGapActivity, the payment gateway loads directly with "zfbpay" pushed on
	 * both stacks, and isSingle=1 links start WXPayActivity. Otherwise the path between the
	 * scheme's slashes and "/?" is compared with the lx and sightmap keys. Exceptions return
	 * false, so the next handler still runs.
	 */
	public boolean webUrlFun(String strurl) {
		System.out.println("-----weburlfun-----");
		try {
			if(strurl.indexOf(oldKey14)!=-1||strurl.indexOf(oldKey15)!=-1){
				Intent intent = new Intent(MainActivity.this, PhoneGapActivity.class);
				intent.putExtra("type",strurl);
				startActivity(intent);
				return true;
			}else if(strurl.indexOf(oldKey20)!=-1){
				sGoBackList.add("zfbpay");
				sNameList.add("zfbpay");
				webView.loadUrl(strurl);
				return true;
			} else if(strurl.indexOf(oldKey19)!=-1){
				PayFun(strurl);
				return true;
			}else{
				int iEnd = strurl.indexOf("/?");
				int iStart = 5;
				for (int i = 5; i < strurl.length(); i++) {
					if(strurl.substring(i,i+1).equals("/")){
						iStart++;
					}else{
						break;
					}
				}
				if (iEnd >= iStart) {
					String strsub = strurl.substring(iStart, iEnd);
					strsub = Interhead.getEncoder(strsub).toLowerCase();
					if (strsub.equals(oldKey13)) {
						String xqSPos = "";
						String baiducity = "";
						int iwhIndex = strurl.indexOf("?");
						String otherkey = strurl.substring(iwhIndex + 1,strurl.length());
						String[] otherk = otherkey.split("&");
						// Only pairs with exactly one "=" are read; values containing "%" are
						// passed through Interhead.getEncoder before being sent to the POI search
						// screen.
						for (String stro : otherk) {
							String[] qtsplit = stro.split("=");
							if (qtsplit.length == 2) {
								if (qtsplit[0].equals("sbaidu")) {
									xqSPos = qtsplit[1];
									if (xqSPos.indexOf("%") != -1) {
										xqSPos = Interhead.getEncoder(xqSPos);
									}
								}
								if (qtsplit[0].equals("city")) {
									baiducity = qtsplit[1];
									if (baiducity.indexOf("%") != -1) {
										baiducity = Interhead.getEncoder(baiducity);
									}
								}
							}
						}
						Intent intent = new Intent(MainActivity.this, PoiSearchDemo.class);
						intent.putExtra("baiducity", baiducity);
						intent.putExtra("baidupos", xqSPos);
						intent.putExtra("baiduposX", "");
						intent.putExtra("baiduposY", "");
						startActivity(intent);
						return true;
					} else if(strsub.equals(oldKey17)){
						int iwhIndex = strurl.indexOf("?");
						String strwh = strurl.substring(iwhIndex+1,strurl.length());
						strwh=Interhead.getEncoder(strwh);
						// A closed sight map returns to the home tab and step 0. Otherwise a city
						// parameter picks the province view when it equals the province name, or
						// city step 3; the method returns true as soon as it finds that parameter.
						if(strwh.indexOf("sightMapClosed")!=-1){
							System.out.println("-----sightMapClosed-----");
							headlayoutView.setVisibility(View.VISIBLE);
							tab_layout.setVisibility(View.VISIBLE);
							tabfun1();
							iStep=0;
							mPullRefreshWebView.setDrag(iStep);
							return true;
						}else{
							String[] otherk=strwh.split("&");
							for (String stro : otherk) {
								String[] qtsplit=stro.split("=");
								if(qtsplit.length==2){
									if(qtsplit[0].equals("city")){
										sCityName=Interhead.getEncoder(qtsplit[1]);
										System.out.println("ly:city:"+sCityName);
										if(sCityName.equals("黑龙江")){
											BigMapFunAll();
										}else{
											iStep = 3;
											BigMapFunCityList();
										}
										return true;
									}
								}
							}
						}
					}
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Loads a URL after hiding the page and showing a wait dialog, which onPageFinished undoes.
	 * Only URLs on Config.s_Host get parameters: the city and position always, and the user id too
	 * when logged in, joined with "?" or "&" depending on whether a query already exists. Example:
	 * logged in, "HOST/p" becomes "HOST/p?uid=ID&city=C&y=LAT&x=LON", because the listener stores
	 * latitude under Mapposx. The final URL is added to loadHistoryUrls.
	 */
	public void loadNewUrl(String str,int onlylink) {
		try {
			webView.stopLoading();
			findViewById(R.id.weberror).setVisibility(View.GONE);
			webView.setVisibility(View.INVISIBLE);
			WaitDlg.getWaitDlg().ShowWaitDialog(this, "请稍候...", null);

			if (!str.startsWith(Config.s_Host)) {
				// 外站的网页不带用户号、城市和位置
			} else if (SpeechApp.getInstance().bLoginSuccess > 0) {
				int iwhIndex = str.indexOf("?");
				if (iwhIndex == -1) {
					str = str + "?" + "uid" + "=" + MemDB.getID(this)
							+ "&" + "city" + "=" + MemDB.getCurCity(this)+ "&" + "y" + "="+MemDB.getMapposx(this)+"&"+"x"+"="+MemDB.getMapposy(this);
				} else {
					str = str + "&" + "uid" + "=" + MemDB.getID(this)
							+ "&" + "city" + "=" + MemDB.getCurCity(this)+ "&" + "y" + "="+MemDB.getMapposx(this)+"&"+"x"+"="+MemDB.getMapposy(this);
				}
			} else {
				int iwhIndex = str.indexOf("?");
				if (iwhIndex == -1) {
					str = str + "?" + "city" + "=" + MemDB.getCurCity(this)
							+"&" + "y" + "="+MemDB.getMapposx(this)+"&"+"x"+"="+MemDB.getMapposy(this);
				} else {
					str = str + "&" + "city" + "=" + MemDB.getCurCity(this)
							+"&" + "y" + "="+MemDB.getMapposx(this)+"&"+"x"+"="+MemDB.getMapposy(this);
				}
			}
			System.out.println("ly:-----"+str);
			loadHistoryUrls.add(str);
			webView.loadUrl(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Second stage of link handling. It returns true, so the caller does not load the link, when
	 * the URL carries a share, file, addxc, soundtxt, updatepwd, vediourl or sightsmap assignment,
	 * or a needlogin one while logged out. Only the first matching key in this chain decides the
	 * result, but parseurl always runs on the whole query.
	 */
	public boolean webFun(String strurl) {
		System.out.println("-----webfun-----");
		boolean bFlag = false;
		try {
			// The theme-list page closes the wait dialog early.
			if (strurl.indexOf(oldKey10) != -1) {
				WaitDlg.getWaitDlg().closeWaitDialog();
			}
			if (strurl.indexOf(sKey2) != -1) {
				bFlag = true;
			} else if (strurl.indexOf(sKey3) != -1) {
				bFlag = true;
			} else if (strurl.indexOf(sKey4) != -1) {
				bFlag = true;
			} else if (strurl.indexOf(sKey5) != -1) {
				bFlag = true;
			} else if (strurl.indexOf(sKey6) != -1) {
				bFlag = true;
			} else if (strurl.indexOf(sKey8) != -1) {
				bFlag = true;
			} else if (strurl.indexOf(sKey16) != -1) {
				bFlag = true;
			} else if (strurl.indexOf(sKey11) != -1) {
				if (SpeechApp.getInstance().bLoginSuccess < 0) {
					bFlag = true;
				}
			}
			parseurl(strurl);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * Decodes the URL with Interhead.getEncoder and acts on each query pair that has exactly one
	 * "=". Example: "?title=T&soundtxt=ID|voice" pushes title T and sets the header text, then
	 * sets strKeyId to "ID" and strSoundType to "voice" and starts MySoundTask. A pair such as
	 * "a=b=c" splits into three parts and is skipped.
	 */
	private void parseurl(String strurl) {
		try {
			String encoder = Interhead.getEncoder(strurl);
			int iwhIndex = encoder.indexOf("?");
			String diji = encoder.substring(iwhIndex + 1,encoder.length());
		
			        String[] yhsplit = diji.split("&");
			for (String s : yhsplit) {
				String[] eqsplit = s.split("=");
				if (eqsplit.length == 2) {
					if (eqsplit[0].equals(oldKey1)) {
						sNameList.add(eqsplit[1]);
						head_title.setText(eqsplit[1]);
					}
					// The title check is separate from this chain, so a pair is checked against
					// both; each remaining key is handled by one branch at most.
					if (eqsplit[0].equals(oldKey2)) {
						strShareID = eqsplit[1];
						MyShareTask mTask = new MyShareTask();
						mTask.execute();
					} else if (eqsplit[0].equals(oldKey3)) {// 动态
						headbmp.setBackgroundResource(R.drawable.fbdt);
						headbmp.setVisibility(View.VISIBLE);
						head_userinfo.setVisibility(View.INVISIBLE);
						iTitleState = 2;
						relayoutuser.setVisibility(View.VISIBLE);
					} else if (eqsplit[0].equals(oldKey4)) {// 行程
						headbmp.setBackgroundResource(R.drawable.dzxc);
						headbmp.setVisibility(View.VISIBLE);
						head_userinfo.setVisibility(View.INVISIBLE);
						iTitleState = 3;
						relayoutuser.setVisibility(View.VISIBLE);
					} else if (eqsplit[0].equals(oldKey5)) {
						String[] sTspr=eqsplit[1].split("\\|");
						if(sTspr.length==2){
							strSoundType=sTspr[1];
							strKeyId=sTspr[0];
							MySoundTask mTask = new MySoundTask();
							mTask.execute();
						}
					} else if (eqsplit[0].equals(oldKey6)) {
						// Login types 2, 3 and 5 cannot edit profile data and only get a toast.
						// Any other positive type steps the page back and opens the profile
						// editor; when logged out a toast asks the user to log in.
						if (SpeechApp.getInstance().bLoginSuccess == 2
								|| SpeechApp.getInstance().bLoginSuccess == 3
								|| SpeechApp.getInstance().bLoginSuccess == 5) {
							if (iCurPane == 4) {
								relayoutuser.setVisibility(View.VISIBLE);
								head_userinfo.setText("退出");
								head_userinfo.setVisibility(View.VISIBLE);
								headbmp.setVisibility(View.INVISIBLE);
							}
							Toast.makeText(this, "当前登录不支持修改信息", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (SpeechApp.getInstance().bLoginSuccess > 0) {
								successstate();
								if (webView.canGoBack()) {
									if (sGoBackList.size() > 0) {
										sGoBackList.remove(sGoBackList.size() - 1);
									}
									webView.goBack();
								}
								 Intent intent = new Intent(MainActivity.this,ModifyPrivateAcitivity.class);
							     startActivityForResult(intent, 20);
							} else {
								Toast.makeText(this, "请登录后修改信息", Toast.LENGTH_SHORT)
										.show();
							}
						}
					} else if (eqsplit[0].equals(oldKey7)) {
						relayoutall.setVisibility(View.GONE);
					} else if (eqsplit[0].equals(oldKey8)) {
						Intent intent = new Intent(MainActivity.this,
								VideoPlayerActivity.class);
						intent.putExtra("videoURL", eqsplit[1]);
						intent.putExtra("type", "");
						startActivity(intent);
					} else if (eqsplit[0].equals(oldKey11)) {
						// While logged out, a needlogin link steps back, saves the value as the
						// post-login jump, marks bPopLogin 1000 for onResume, and opens login.
						if (SpeechApp.getInstance().bLoginSuccess < 0) {
							if (webView.canGoBack()) {
								if (sGoBackList.size() > 0) {
									sGoBackList.remove(sGoBackList.size() - 1);
								}
								webView.goBack();
							}
							strLoginJumpUrl=eqsplit[1];
							bPopLogin=1000;
							Intent intent = new Intent(MainActivity.this,LoginActivity.class);
					        startActivityForResult(intent, 100);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 登陆成功自动变化
	public void successstate() {
		// Shows the logged-in profile view with the stored picture and nickname, and on pane 4
		// turns the header button into an exit button. iTitleState becomes 1 whatever the pane, so
		// the header button asks to log out.
		try {
			ImageView myhead = (ImageView) findViewById(R.id.myhead);
			findViewById(R.id.layout0).setVisibility(View.VISIBLE);
			findViewById(R.id.btlogin).setVisibility(View.INVISIBLE);
			if (myhead != null) {
				ImageUtil.display(MemDB.getPic(this), myhead);
			}
			if (mynicktext != null) {
				mynicktext.setText(MemDB.getNick(this));
			}
			if (iCurPane == 4) {
				//title
				relayoutuser.setVisibility(View.VISIBLE);
				head_userinfo.setText("退出");
				head_userinfo.setVisibility(View.VISIBLE);
				headbmp.setVisibility(View.INVISIBLE);
			}
			iTitleState = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 登陆成功后
	public void loginsuccess(int iType) {
		// Applies a new login: it records the type, saves sign-out flag "1" and the type so
		// TishiHandler can restore them at next launch, reloads the profile page on pane 4, and on
		// other panes (while bPopLogin is not negative) opens the saved jump link or sPreLink. It
		// then resets bPopLogin and, if bPopFb is 1 on pane 3, opens the post screen.
		try {
			successstate();
			SpeechApp.getInstance().bLoginSuccess = iType;
			MemDB.saveSignOutFlag(this,"1");
			MemDB.saveAutoLogin(this,""+iType);
			if (4 == iCurPane) {
				head_title.setText("我的");
				webwork(Config.s_SPAGE5);
			}
			if (SpeechApp.getInstance().bLoginSuccess > 0
					&& iCurPane != 4&&bPopLogin>=0) {
				if(strLoginJumpUrl.length()>20){
					loadNewUrl(strLoginJumpUrl,0);
				}else{
					if(!sPreLink.equals("")){
						loadNewUrl(sPreLink,0);
					}
				}
			}
			bPopLogin=0;
			if(bPopFb==1&&iCurPane==3){
				Intent it = new Intent(MainActivity.this,AddDynamicActivity.class);
				it.putExtra("uid", MemDB.getID(MainActivity.this));
				startActivityForResult(it, 300);
			}
			bPopFb=-1;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 登陆失败变化
	public void failstate() {
		// Shows the login button and default avatar; the header button is hidden and disabled only
		// when pane 4 is showing.
		try {
			ImageView myhead = (ImageView) findViewById(R.id.myhead);
			findViewById(R.id.layout0).setVisibility(View.INVISIBLE);
			findViewById(R.id.btlogin).setVisibility(View.VISIBLE);
			if (myhead != null) {
				myhead.setImageResource(R.drawable.oldhead);
			}
			if (iCurPane == 4) {
				relayoutuser.setVisibility(View.INVISIBLE);
				iTitleState = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 还原状态
	public void recover() {
		// Marks the user logged out and reloads the profile page if it is the current tab.
		try {
			SpeechApp.getInstance().bLoginSuccess = -1;
			failstate();
			if (4 == iCurPane) {
				head_title.setText("我的");
				webwork(Config.s_SPAGE5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and the returned intent is expected to carry extras.
		// "type" names the action: qq and sina log in through OtherLogin with myhandler; weixin
		// fetches the user through the share SDK, which ends in handleMessage case 2; dx and local
		// log in at once as types 4 and 1. Other types refresh, switch tab, search, set the city
		// or reload a page, and a "maptype" extra loads its URL.
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("type");
			String maptype = data.getExtras().getString("maptype");
			if (result != null) {// 登录
				if (result.equals("qq")) {
					// A login started from the post button (bPopFb 0) is marked 1 so loginsuccess
					// opens the post screen afterwards.
					if(bPopFb==0){
						bPopFb=1;
					}
					OtherLogin oLogin = new OtherLogin();
					autoCheck=data.getExtras().getString("auto");
					oLogin.QQLogin(this, this, myhandler);
					bPopLogin=3;
				}else if (result.equals("sina")) {
					if(bPopFb==0){
						bPopFb=1;
					}
					OtherLogin oLogin = new OtherLogin();
					autoCheck=data.getExtras().getString("auto");
					oLogin.WeiBoLogin(this, this, myhandler);
					bPopLogin=2;
				}else if (result.equals("weixin")) {
					if(bPopFb==0){
						bPopFb=1;
					}
					autoCheck=data.getExtras().getString("auto");
					ShareSDK.initSDK(this);
					authorize(ShareSDK.getPlatform("Wechat"));
					bPopLogin=5;
				}else if(result.equals("dx")){
					if(bPopFb==0){
						bPopFb=1;
					}
					loginsuccess(4);
					bPopLogin=4;
				}else if(result.equals("local")){
					if(bPopFb==0){
						bPopFb=1;
					}
					autoCheck=data.getExtras().getString("auto");
					loginsuccess(1);
					bPopLogin=1;
				}else if (result.equals("fresh")) {
					if (3 == iCurPane) {
						webwork(Config.s_SPAGE4);
					}
				} else if (result.equals("md")) {
					tabfun5();
				} else if (result.equals("searchkey")) {
					String sKey = data.getExtras().getString("key");
					SearchLink(sKey);
				}else if(result.equals("city")){
					String sName = data.getExtras().getString("cityname");
					TextView left_city=(TextView)findViewById(R.id.left_city);
					// An empty city name shows the "all" label instead of a blank.
					if(sName.equals("")){
						left_city.setText("全部");
					}else{
						left_city.setText(sName);
					}
					tabfun1();
				}else if(result.equals("refreshprivate")){
					String strJumpurl=data.getExtras().getString("jumpurl");
					if(strJumpurl.equals("")){
						loadNewUrl(sPreLink,0);
					}else{
						loadNewUrl(strJumpurl,0);
					}
				}
				// Runs after every typed result, so a nickname changed in another screen shows
				// without reloading.
				String sTmpNick=MemDB.getNick(this);
				if(mynicktext==null){
					mynicktext=(TextView) findViewById(R.id.mytext1);
				}
				if(!sTmpNick.equals(mynicktext.getText().toString())){
					mynicktext.setText(sTmpNick);
				}
			}
			if (maptype!= null&& maptype.equals("maptype")) {
				String sUrlKey = data.getExtras().getString("url");
				loadNewUrl(sUrlKey,0);
			}
		}
	}

	/**
	 * 搜索输出
	 * 
	 * @param sKey
	 */
	private void SearchLink(String sKey) {
		// Opens the search result page with a "search" title pushed on the title stack. The URL is
		// built by adding "&" parameters to Config.s_SearchKey, so that constant is expected to
		// already contain a query; the title is encoded with Interhead.setEncoder.
		citylayout.setVisibility(View.INVISIBLE);
		relayoutfb.setVisibility(View.INVISIBLE);
		backlayout2.setVisibility(View.VISIBLE);
		String sT = "搜索";
		sNameList.add(sT);
		head_title.setText(sT);
		String newUrl = Config.s_SearchKey + "&" + "city" + "="+ MemDB.getCurCity(MainActivity.this)+ "&" + "searchkey" + "=" + sKey + "&"+ "title" + "=" + Interhead.setEncoder(sT);
		loadNewUrl(newUrl,0);
	}

	/**
	 * Inflates a new share panel into R.id.info, adding one more child view on each call, and
	 * shows it. The buttons share sharetitle, shareurl and sharepic, filled by MyShareTask,
	 * through ShareUtil or through SharePopupWindow with targets 3 and 0, and each button then
	 * hides the panel.
	 */
	private void sharefun() {
		final RelativeLayout sharepane = (RelativeLayout) findViewById(R.id.info);
		LayoutInflater inflater = this.getLayoutInflater();
		View loadview = inflater.inflate(R.layout.aaa_sharepane, null);
		ImageView btn1 = (ImageView) loadview.findViewById(R.id.btn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil shareutil = new ShareUtil(MainActivity.this,getLayoutInflater(), MainActivity.this);
				shareutil.Run(sharetitle, shareurl, sharepic);
				shareutil.shareweibo();
				if (sharepane.getVisibility() != View.GONE) {
					sharepane.setVisibility(View.GONE);
				}
			}
		});
		ImageView btn2 = (ImageView) loadview.findViewById(R.id.btn2);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(MainActivity.this);
				share = new SharePopupWindow(MainActivity.this);
				share.setPlatformActionListener(MainActivity.this);
				ShareModel model = new ShareModel();
				model.setImageUrl(sharepic);
				model.setText(sharetitle);
				model.setTitle(sharetitle);
				model.setUrl(shareurl);
				share.initShareParams(model);
				share.share(3);
				if (sharepane.getVisibility() != View.GONE) {
					sharepane.setVisibility(View.GONE);
				}
			}
		});
		ImageView btn3 = (ImageView) loadview.findViewById(R.id.btn3);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(MainActivity.this);
				share = new SharePopupWindow(MainActivity.this);
				share.setPlatformActionListener(MainActivity.this);
				ShareModel model = new ShareModel();
				model.setImageUrl(sharepic);
				model.setText(sharetitle);
				model.setTitle(sharetitle);
				model.setUrl(shareurl);
				share.initShareParams(model);
				share.share(0);
				if (sharepane.getVisibility() != View.GONE) {
					sharepane.setVisibility(View.GONE);
				}
			}
		});
		View tvcancel = loadview.findViewById(R.id.tvcancel);
		tvcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharepane.getVisibility() != View.GONE) {
					sharepane.setVisibility(View.GONE);
				}
			}
		});
		sharepane.addView(loadview);
		sharepane.setVisibility(View.VISIBLE);
	}

	/**
	 * 检测当的网络（WLAN、3G/2G）状态
	 * 
	 * @return true 表示网络可用
	 */
	boolean isConnect() {
		// True when an active network exists and reports itself available; used only to choose the
		// error panel's message.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Back() returns true on every path, so the Back key is always consumed here and leaving the
	 * app goes only through quitDialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bTmpFlag=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			bTmpFlag=Back();
			if(bTmpFlag){
				return true;
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles Back for both screens. It first closes the map's filter dialog and resets the toggle
	 * state. If the map exists, steps 1 to 8 go to their previous view: 1 to the home tab, 2 to
	 * the sight-map page, 3 to step 1, 4 and 6 and 8 to the province map, 5 to city step 3 and 7
	 * to city step 6. Otherwise it dismisses any update dialog, stops speech, pops the title and
	 * link stacks and goes back in the WebView, or asks to quit at the first page.
	 */
	private boolean Back(){
		if(lin_hide!=null||tv_hidemarke4A!=null){
			lin_hide.setVisibility(View.GONE);
			tv_hidemarke4A.setVisibility(View.GONE);
			tv_gray.setVisibility(View.GONE);
			tv_exitup_gray.setVisibility(View.GONE);
			lin_dialog.setVisibility(View.GONE);
			image_tag=0;
			join=0;
		}
		
		if (mMapView != null) {
			if (mViewMapLayout != null) {
				switch (iStep) {
				case 1:
					System.out.println("-----1");
					headlayoutView.setVisibility(View.VISIBLE);
					tab_layout.setVisibility(View.VISIBLE);
					tabfun1();
					iStep = 0;
					mPullRefreshWebView.setDrag(iStep);
					return true;
				case 2:
					System.out.println("-----2");
					// Step 2 hides the map and calls cityfun, which reloads the sight-map page and
					// resets all history.
					if (mViewMapLayout.getVisibility() == View.VISIBLE) {
						mViewMapLayout.setVisibility(View.GONE);
					}
					cityfun();
					iStep = 1;
					mPullRefreshWebView.setDrag(iStep);
					return true;
				case 3:
					System.out.println("-----3");
					// From city step 3 only the map layer is hidden, revealing the sight-map page
					// that was still loaded underneath.
					if (mViewMapLayout.getVisibility() == View.VISIBLE) {
						mViewMapLayout.setVisibility(View.GONE);
					}
					iStep = 1;
					mPullRefreshWebView.setDrag(iStep);
					return true;
				case 4:
					System.out.println("-----4");
					headlayoutView.setVisibility(View.GONE);
					BigMapFunAll();
					return true;
				case 5:
					System.out.println("-----5");
					headlayoutView.setVisibility(View.GONE);
					iStep = 3;
					BigMapFunCityList();
					return true;	
					
				case 6:
					System.out.println("-----6");
					BigMapFunAll();
					return true;
				case 7:
					System.out.println("-----7");
					headlayoutView.setVisibility(View.GONE);
					iStep = 6;
					BigMapFunCityList();
					return true;
				case 8:
					System.out.println("-----8");
					headlayoutView.setVisibility(View.GONE);
					BigMapFunAll();
					return true;
				}
			}
		}
		
		try {
			if(dialogUpdate!=null){
				dialogUpdate.dismiss();
			}
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(this, e);
		}
		dialogUpdate=null;
		stopsound();
		try {
			if(bExp>0){
				bExp--;
				if(bExp<=0){
					relayoutall.setVisibility(View.VISIBLE);
				}
			}
			if (webView.canGoBack()) {
				if (sNameList.size() > 0) {
					sNameList.remove(sNameList.size() - 1);
					if (sNameList.size() > 0) {
						head_title.setText(sNameList.get(sNameList.size() - 1));
					}
				}
				if (sGoBackList.size() > 0) {
					sGoBackList.remove(sGoBackList.size() - 1);
				}
				// Once every followed link has been popped, the tab's own header is restored
				// before the WebView goes back to the tab's first page.
				if (sGoBackList.size() == 0) {
					switch (iCurPane) {
					case 0:
						showpane1();
						break;
					case 1:
						showpane2();
						break;
					case 2:
						showpane3();
						break;
					case 3:
						showpane4();
						break;
					case 4:
						showpane5();
						break;
					}
				}
				webView.goBack();
			} else {
				quitDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void BackUrl(){
		loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
		String sUrlTmp=loadHistoryUrls.get(loadHistoryUrls.size() - 1);
		loadHistoryUrls.remove(sUrlTmp);
		webView.loadUrl(sUrlTmp);
	}
	/**
	 * Stops speech and hides the floating bar; myFV must already exist, so this relies on
	 * createView having run in onCreate.
	 */
	private void stopsound() {	
		try {
			if(mTts != null)
				mTts.stopSpeaking();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bPlayingSound=false;
		myFV.setVisibility(View.GONE);
	}
	
	/**
	 * Confirming finishes the activity; cancel only closes the dialog.
	 */
	private void quitDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setMessage("确定退出吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MainActivity.this.finish();
					System.gc();
				}
			});
	
			builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clearing the sign-out flag makes TishiHandler leave the user logged out at the next launch,
	 * and recover() logs out now.
	 */
	private void quitLoginDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setMessage("退出登录吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MemDB.saveSignOutFlag(MainActivity.this,"");
					recover();
				}
			});
	
			builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so a login result has already
        // replaced bPopLogin's 1000 with a login type. The value is still 1000 only when login
        // closed without RESULT_OK, in which case sPreLink is reloaded below.
        if(WaitDlg.getWaitDlg()!=null){
        	WaitDlg.getWaitDlg().closeWaitDialog();
        }
        // PublicStatic.option asks for a tab from another screen; values 1 to 5 select tabs 1 to 5
        // and are reset to 0 once used.
        if(PublicStatic.option==1){
        	tabfun1();
        	PublicStatic.option=0;
        }else if(PublicStatic.option==2){
        	tabfun2();
        	PublicStatic.option=0;
        }else if(PublicStatic.option==3){
        	tabfun3();
        	PublicStatic.option=0;
        }else if(PublicStatic.option==4){
        	tabfun4();
        	PublicStatic.option=0;
        }else if(PublicStatic.option==5){
        	tabfun5();
        	PublicStatic.option=0;
        }
        if(iCurPane!=4&&bPopLogin==1000&&!sPreLink.equals("")){
        	loadNewUrl(sPreLink,0);
        }
        bPopLogin=0;
        // onPause hides the floating bar, so it is shown again here if speech was playing.
        if(bPlayingSound)
        	myFV.setVisibility(View.VISIBLE);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLocClient!=null)
			mLocClient.stop();
		mLocationClient.stop();
		if (mTts != null) {
			mTts.stopSpeaking();
			mTts.destroy();
		}
		if(wm!=null&&myFV!=null){
			// The floating bar was added to the window manager in createView and must be removed
			// there before the activity goes away.
			wm.removeView(myFV);
			bPlayingSound=false;
		}	
		ShareSDK.stopSDK(this);
		if(mSearch!=null){
			mSearch.destroy();
		}
		mSearch=null;
		if(mDistrictSearch!=null){
			mDistrictSearch.destroy();
		}
		if(mMapView!=null){
			mMapView.onDestroy();
		}
	}
	/**
	 * Shows a non-cancellable update dialog, replacing any open one. Update posts message 1 with
	 * obj to buttonHandler, which starts UpdateService with the download URL. The cancel button
	 * finishes the activity only when its label is the exit label that buttonHandler passes for
	 * forced updates.
	 */
	public void checkVersion(String Common,String strUpdate,final String strCancel, final Object obj) {
		if(dialogUpdate!=null){
			dialogUpdate.dismiss();
		}
		dialogUpdate=null;
		try {
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
			alert.setCancelable(false);
			alert.setTitle("软件升级")
					.setMessage(Common)
					.setPositiveButton(strUpdate,  
			        		new DialogInterface.OnClickListener() {  
			                    public void onClick(DialogInterface dialog, int which) {  
			                        Message msg = new Message();
			        				msg.what = 1;
			        				msg.obj = obj;
			        				buttonHandler.sendMessage(msg);
			        				dialogUpdate.dismiss();
			        				dialogUpdate=null;
			                    }  
			                })
			            .setNegativeButton(strCancel,
			            		new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                    	dialogUpdate.dismiss();
			                    	dialogUpdate=null;
			                        if(strCancel.equals("退出")){
			            				finish();
			            			}
			                    }
			             });
			alert.create();
			dialogUpdate = alert.show();
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(this, e);
		}
    }
	
	////////////yuyin
	
	private MyFloatView myFV = null;
	/**
	 * wm and wmParams place myFV in its own window; wmParams comes from SpeechApp.
	 */
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	
	/**
	 * Builds the speech control bar as a floating window: transparent, full screen width, 58 dp
	 * tall, placed 120 dp above the screen bottom. Example: a 1920-pixel screen at density 3 gives
	 * y = 1920 - 360 = 1560 and height 174. It is not focusable and not touch-modal, so touches
	 * outside it still reach the activity. Interhead.getScreen must run first so screenHeight and
	 * screenWidth are set.
	 */
	private void createView() {
		myFV = new MyFloatView(getApplicationContext());
		myFV.setBackgroundColor(Color.parseColor("#00000000"));
		myFV.setVisibility(View.GONE);
		LayoutInflater inflater = this.getLayoutInflater();
		View loadview = inflater.inflate(R.layout.aaa_soundcontorl, null);
		playbtn = (TextView) loadview.findViewById(R.id.playbtn);
		pausebtn = (TextView) loadview.findViewById(R.id.pausebtn);
		TextView stopbtn = (TextView) loadview.findViewById(R.id.stopbtn);
		progressBar = (ProgressBar) loadview.findViewById(R.id.progressBar);
		playbtn.setVisibility(View.GONE);
		pausebtn.setVisibility(View.VISIBLE);
		stopbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopsound();
			}
		});
		pausebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mTts != null) {
						mTts.pauseSpeaking();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				playbtn.setVisibility(View.VISIBLE);
				pausebtn.setVisibility(View.GONE);
			}
		});
		playbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resumes when the synthesizer reports it is speaking (which includes paused),
				// otherwise calls pauseSpeaking; the buttons then return to the playing state
				// either way.
				try {
					if(mTts != null){
						if(mTts.isSpeaking()){
							mTts.resumeSpeaking();
						}else{
							mTts.pauseSpeaking();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				playbtn.setVisibility(View.GONE);
				pausebtn.setVisibility(View.VISIBLE);
			}
		});
		myFV.addView(loadview);
		// "window" is the value of Context.WINDOW_SERVICE; the application context's window
		// manager holds the bar.
		wm = (WindowManager) getApplicationContext().getSystemService("window");
		wmParams = ((SpeechApp) getApplication()).getMywmParams();
		// TYPE_PHONE draws the bar above application windows, which requires the
		// system-alert-window permission.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 调整悬浮窗口至左上角
		Interhead.getScreen(this);
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = Interhead.screenHeight - Interhead.dip2px(this, 120);
		// 设置悬浮窗口长宽数据
		wmParams.width = Interhead.screenWidth;
		wmParams.height = Interhead.dip2px(this, 58);
		wm.addView(myFV, wmParams);
	}
	
	@Override
	protected void onPause() {
		// Hiding the bar on pause keeps it off other apps' screens, since it lives in a separate
		// window.
		if(myFV!=null){
			myFV.setVisibility(View.GONE);
		}
		super.onPause();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 2: {
			boolean bFlag = false;
			try {
				// The user data is "id,icon,name"; exactly three parts are needed. A name
				// containing a comma gives four parts and counts as a failed login. The icon and
				// name are saved before OtherLogin.WXLocalLogin reports through myhandler.
				String[] sData = msg.obj.toString().split(",");
				if (sData.length == 3) {
					MemDB.savePic(this,sData[1]);
					MemDB.saveNick(this,sData[2]);
					OtherLogin oLogin = new OtherLogin();
					oLogin.WXLocalLogin(this, this, myhandler);
					bFlag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!bFlag) {
				Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case -3:
			Toast.makeText(MainActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
			break;
		case -1: {
			String expName = msg.obj.toString();
			if (expName.indexOf("WechatClientNotExistException")!=-1
					||expName.indexOf("WechatTimelineNotSupportedException")!=-1
					||expName.indexOf("WechatFavoriteNotSupportedException")!=-1) {
				Toast.makeText(MainActivity.this,"您的微信版本不支持此功能！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case -2: {
			String expName = msg.obj.toString();
			if (expName.indexOf("WechatClientNotExistException")!=-1
					||expName.indexOf("WechatTimelineNotSupportedException")!=-1
					||expName.indexOf("WechatFavoriteNotSupportedException")!=-1) {
				Toast.makeText(MainActivity.this,"您的微信版本不支持此功能！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case -4:
			Toast.makeText(MainActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(MainActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
	
	/**平台操作取消 */
	public void onCancel(Platform platform, int action) {
		// Login cancels (the user-info action) and share cancels are told apart by action and
		// posted as -3 or -4.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
            msg.what = -3;
            UIHandler.sendMessage(msg, this);
		}else{
			Message msg = new Message();
			msg.what = -4;
			UIHandler.sendMessage(msg, this);
		}
	}
	
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The user id, icon and name are joined with commas for handleMessage case 2 to split.
			String sT = plat.getDb().getUserId() + "," + plat.getDb().getUserIcon() + "," + plat.getDb().getUserName();
			Message msg = new Message();
			msg.what = 2;
			msg.arg2 = action;
			msg.obj = sT;
			UIHandler.sendMessage(msg, this);
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, this);
		}
	}

	public void onError(Platform arg0, int action, Throwable arg2) {
		// The Throwable travels as msg.obj; handleMessage reads its toString() to detect WeChat
		// client errors.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = -2;
			msg.obj = arg2;
			UIHandler.sendMessage(msg, this);
		} else {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = arg2;
			UIHandler.sendMessage(msg, this);
		}
	}
	
	private void authorize(Platform plat) {
		// showUser(null) requests the current user's profile, which arrives in onComplete with
		// ACTION_USER_INFOR.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}
	
	private void BigMapFunCityList() {
		// Starts a district search for sCityName. Two names get the suffix used for their
		// district, so the search matches it. iStep is not changed here; callers set it first (3
		// or 6, or the current step when the toggle is used), and onGetDistrictResult reads it.
		WaitDlg.getWaitDlg().ShowWaitDialog(this, "请稍候...", null);
		String cName;
		if(sCityName.equals("大兴安岭")){
			cName="大兴安岭地区";
		}else if(sCityName.equals("双鸭山")){
			cName="双鸭山市";
		}else{
			cName=sCityName;
		}
		// 行政区域检索请求
        mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(cName));
	}

	private void BigMapFunAll() {
		// Setting step 2 before the province search makes onGetDistrictResult draw the fixed city
		// list instead of fetching sights.
		WaitDlg.getWaitDlg().ShowWaitDialog(this, "请稍候...", null);
		iStep=2;
		mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(strProvince));
	}
	
	/**
	 * Fetches the sights list for sCityName on a background thread. The result code is "0" when
	 * the list has items, "-1" when it is empty or missing, and "-2" on an exception. On "0" the
	 * UI thread draws markers and the own position, sets zoom 9 and shows the map; "-2" shows a
	 * network toast; "-1" leaves the map hidden.
	 */
	private class MyBigMapTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {			
			// mapInfo is written on the background thread and read in onPostExecute; AsyncTask
			// makes the write visible there.
			mapInfo=null;
			try {
				System.out.println("ly:city:"+sCityName);
				UploadInfo update = new UploadInfo();
				String sInfo = update.UrlGet(Config.s_SightsMapList, "city="
						+ URLEncoder.encode(sCityName,"utf-8"));

				System.out.println("ly:maplist:" + sInfo);
				GSonChange gsonData = new GSonChange();
				mapInfo = gsonData.GetMapResult(sInfo);
				if (mapInfo != null && mapInfo.getList() != null
						&& mapInfo.getList().size() > 0) {
					return "0";
				} else {
					return "-1";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "-2";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			WaitDlg.getWaitDlg().closeWaitDialog();
			mBaiduMap.showMapPoi(true);
			searchedit.setText("");
			if (result.equals("0")) {
				updateBigSign();
				setmypos();
				// The status sets only zoom, so the centre fitted to the district outline in
				// onGetDistrictResult is kept.
				MapStatus mMapStatus = new MapStatus.Builder()
						.zoom(9).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				if (mMapView != null && mViewMapLayout != null) {
					mViewMapLayout.setVisibility(View.VISIBLE);
				}
			} else if (result.equals("-2")) {
					Toast.makeText(MainActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			WaitDlg.getWaitDlg().closeWaitDialog();
		}
	}

	/**
	 * Drops the old marker references (their overlays were removed by mBaiduMap.clear()) and
	 * redraws from mapInfo.
	 */
	private void updateBigSign() {
		if (markerList == null) {
			markerList = new ArrayList<Marker>();
		} else {
			markerList.clear();
		}
		if (mapInfo != null && mapInfo.getList() != null) {
			setPicListSign();
		}
	}
	
	/**
	 * Draws each sight that has both coordinates: a marker with icon 0 and a red label that starts
	 * hidden until the zoom listener shows it. A coordinate that fails to parse stays 0.0. When
	 * image_tag is 0, markers with isshow 0 are removed from the map but stay in markerList with
	 * their bean. Step 6 becomes 8 on the first drawn item, and when join is 0 the toggle is set
	 * to closed with image_tag 1, so later items in that pass skip the isshow filter.
	 */
	private void setPicListSign() {
		for (int i = 0; i < mapInfo.getList().size(); i++) {
			if (((MapPos) mapInfo.getList().get(i)).getX() != null
					&& ((MapPos) mapInfo.getList().get(i)).getY() != null) {
				double dx = 0.0;
				double dy = 0.0;
				try {
					dy = Double.parseDouble(((MapPos) mapInfo.getList().get(i)).getY());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					dx = Double.parseDouble(((MapPos) mapInfo.getList().get(i)).getX());
				} catch (Exception e) {
					e.printStackTrace();
				}
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(dy, dx)).icon(bd[0]).zIndex(9)
						.draggable(true);
				OverlayOptions ooText = new TextOptions().bgColor(0x00000000)
						.fontSize(24).fontColor(0xFFFF0000)
						.text(((MapPos) mapInfo.getList().get(i)).getTitle()).rotate(0)
						.position(new LatLng(dy, dx)).align(8, 8);
				Overlay oMaker = mBaiduMap.addOverlay(ooA);
				Overlay olay = mBaiduMap.addOverlay(ooText);
				olay.setVisible(false);
				BigMapLLBean TMapLLBean = new BigMapLLBean();
				TMapLLBean.setLay(olay);
				TMapLLBean.setDx(dx);
				TMapLLBean.setDy(dy);
				TMapLLBean.setIsshow(((MapPos) mapInfo.getList().get(i)).getIsshow());
				TMapLLBean.setSid(((MapPos) mapInfo.getList().get(i)).getId());
				TMapLLBean.setTitle(((MapPos) mapInfo.getList().get(i)).getTitle());
				if(image_tag==0){
					if(((MapPos) mapInfo.getList().get(i)).getIsshow()==0){
						oMaker.setVisible(false);
						oMaker.remove();
					}
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", TMapLLBean);
				oMaker.setExtraInfo(bundle);
				markerList.add((Marker) oMaker);
				if (iStep == 6) {
					join=0;
					iStep = 8;
				}
				lin_hide.setVisibility(View.VISIBLE);
				tv_hidemarke4A.setVisibility(View.VISIBLE);
				tv_hidemarke.setVisibility(View.GONE);
				if(join==0){
					iv_show_hide.setImageResource(R.drawable.ctrl_close);
					image_tag=1;
					city_tag=1;
					join++;
				}
			}

		}

	}
	
	/**
	 * Draws the province overview from mBigMapCity. Each city gets a visible picture marker (icon
	 * 3), a visible black label and a separate clickable marker (icon 4) that holds the bean. Each
	 * sight gets a hidden label and a marker (icon 0), removed from the map when image_tag is 1.
	 * The map then zooms to four levels above minimum around dHljY, dHljX with POIs hidden.
	 */
	private void setHljPos() {
		if (markerList == null) {
			markerList = new ArrayList<Marker>();
		} else {
			markerList.clear();
		}
		for (int i = 0; i < mBigMapCity.size(); i++) {
			if (mBigMapCity.get(i).getStype().equals("1")) {
				System.out.println("ly:bigmap:" + i);
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(mBigMapCity.get(i).getDy(),
								mBigMapCity.get(i).getDx())).icon(bd[4])
						.zIndex(9).draggable(true);
				OverlayOptions ooF = new MarkerOptions()
						.position(new LatLng(mBigMapCity.get(i).getDy(),
								mBigMapCity.get(i).getDx())).icon(bd[3])
						.zIndex(9).draggable(true);
				OverlayOptions ooText = new TextOptions().bgColor(0x00000000)
						.fontSize(30).fontColor(0xFF000000)
						.text(mBigMapCity.get(i).getTitle()).rotate(0)
						.position(new LatLng(mBigMapCity.get(i).getDy(), mBigMapCity.get(i).getDx()))
						.align(8, 8);
				
				BigMapLLBean TMapLLBean = new BigMapLLBean();
				Overlay olayF = mBaiduMap.addOverlay(ooF);
				olayF.setVisible(true);
				TMapLLBean.setCitylay(olayF);
				Overlay olay = mBaiduMap.addOverlay(ooText);
				olay.setVisible(true);
				TMapLLBean.setLay(olay);
				TMapLLBean.setDx(mBigMapCity.get(i).getDx());
				TMapLLBean.setDy(mBigMapCity.get(i).getDy());
				TMapLLBean.setTitle(mBigMapCity.get(i).getTitle());
				TMapLLBean.setStype(mBigMapCity.get(i).getStype());
				TMapLLBean.setSid(mBigMapCity.get(i).getSid());
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", TMapLLBean);
				Overlay oMaker = mBaiduMap.addOverlay(ooA);
				oMaker.setVisible(true);
				oMaker.setExtraInfo(bundle);
				markerList.add((Marker) oMaker);
			} else {
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(mBigMapCity.get(i).getDy(),
								mBigMapCity.get(i).getDx())).icon(bd[0])
						.zIndex(9).draggable(true);
				OverlayOptions ooText = new TextOptions().bgColor(0x00000000)
						.fontSize(24).fontColor(0xAAFF0000)
						.text(mBigMapCity.get(i).getTitle()).rotate(0)
						.position(new LatLng(mBigMapCity.get(i).getDy(), mBigMapCity.get(i).getDx()))
						.align(8, 8);
				
				Overlay olay = mBaiduMap.addOverlay(ooText);
				olay.setVisible(false);
				BigMapLLBean TMapLLBean = new BigMapLLBean();
				TMapLLBean.setLay(olay);
				TMapLLBean.setDx(mBigMapCity.get(i).getDx());
				TMapLLBean.setDy(mBigMapCity.get(i).getDy());
				TMapLLBean.setTitle(mBigMapCity.get(i).getTitle());
				TMapLLBean.setStype(mBigMapCity.get(i).getStype());
				TMapLLBean.setSid(mBigMapCity.get(i).getSid());
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", TMapLLBean);
				// This assigns the oMaker field, not a local, so after the loop the field holds
				// the last sight marker.
				oMaker = mBaiduMap.addOverlay(ooA);
				if(image_tag==1){
					oMaker.setVisible(false);
					oMaker.remove();
				}
				oMaker.setExtraInfo(bundle);
				markerList.add((Marker) oMaker);
				lin_hide.setVisibility(View.VISIBLE);
				tv_hidemarke4A.setVisibility(View.GONE);
				tv_hidemarke.setVisibility(View.VISIBLE);
				if(join==0){
					iv_show_hide.setImageResource(R.drawable.ctrl_open);
					join++;
				}
				city_tag=0;
			}
		}
		LatLng ll = new LatLng(dHljY, dHljX);
		float f = mBaiduMap.getMinZoomLevel();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,f+4);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.showMapPoi(false);
	}
	
	private void setPos() {
		mBaiduMap.showMapPoi(true);
		String mPosX = MemDB.getMapposx(this);
		String mPosY = MemDB.getMapposy(this);
		double dx = 0.0;
		double dy = 0.0;
		try {
			dy = Double.parseDouble(mPosY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dx = Double.parseDouble(mPosX);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LatLng ll = new LatLng(dx, dy);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, mBaiduMap.getMaxZoomLevel()-2);
		mBaiduMap.animateMapStatus(u);
	}
	
	/**
	 * Marks the stored position. Mapposx holds latitude and Mapposy longitude (see
	 * MyLocationListenner), so LatLng(dx, dy) is latitude then longitude. Nothing is drawn when
	 * either value is 0.0, which also covers values that failed to parse.
	 */
	private void setmypos() {
		Double dx = 0.0;
		Double dy = 0.0;
		try {
			dx = Double.parseDouble(MemDB.getMapposx(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dy = Double.parseDouble(MemDB.getMapposy(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dx != 0.0 && dy != 0.0) {
			if (myLay != null) {
				myLay.remove();
			}
			OverlayOptions ooA = new MarkerOptions()
					.position(new LatLng(dx, dy)).icon(bd[2]).zIndex(9)
					.draggable(true);
			mBaiduMap.addOverlay(ooA);
		}
	}
	
	class TishiHandler extends Handler {
		/**
		 * Runs once after onCreate: it clears the saved current city, then restores the saved
		 * login type when the sign-out flag is "1" and the type parses to a value other than -1;
		 * otherwise the user is logged out. It then starts UpdateThread.
		 */
		public void handleMessage(Message mag) {
			super.handleMessage(mag);
			MemDB.saveCurCity(MainActivity.this,"");
			if(MemDB.getSignOutFlag(MainActivity.this).equals("1")){
				String sTmp=MemDB.getAutoLogin(MainActivity.this);
				if(sTmp.equals("")){
					SpeechApp.getInstance().bLoginSuccess=-1;
				}else{
					int isTmp=-1;
					try {
						isTmp=Integer.parseInt(sTmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(isTmp==-1){
						SpeechApp.getInstance().bLoginSuccess=-1;
					}else{
						SpeechApp.getInstance().bLoginSuccess=isTmp;
					}
				}
			}else{
				SpeechApp.getInstance().bLoginSuccess=-1;
			}
			successstate();
			UpdateThread updateThread=new UpdateThread();
			updateThread.start();
		}
	}
	
	/**
	 * Off the UI thread, sends the installed versionName to Config.s_Update and posts message 2 to
	 * buttonHandler when the server's version string differs in any way. Errors, including a reply
	 * without data, are printed and ignored.
	 */
	class UpdateThread extends Thread
	{
		public void run(){
			try {
				PackageInfo packageInfo = getApplicationContext().getPackageManager()
						.getPackageInfo(getPackageName(), 0);
				String strApkVersion = packageInfo.versionName;
				System.out.println("strApkVersion:"+strApkVersion);
				
				
				UploadInfo update = new UploadInfo();
				String sInfo = update.UrlGet(Config.s_Update, "version="+strApkVersion);
				System.out.println("ly:update:" + sInfo);
				GSonChange gsonData = new GSonChange();
				LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);
				if(!tLoginResult.data.version.equals(strApkVersion)){
				Message msg = new Message();
				msg.what = 2;
				msg.obj = tLoginResult;
				buttonHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	Handler buttonHandler = new Handler() {
		// Message 1 starts UpdateService with the download URL; message 2 shows the update dialog
		// with the exit label when isforce is "1" or the cancel label when it is "0". Any other
		// isforce shows nothing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final LoginResultBean result=(LoginResultBean) msg.obj;
			switch (msg.what) {
			case 1:
				Intent updateIntent = new Intent(MainActivity.this,UpdateService.class);
				updateIntent.putExtra("app_name",getResources().getString(R.string.app_name));
				updateIntent.putExtra("downLoadUrl", result.data.url);
				startService(updateIntent);
				break;
			case 2:
				if(result.data.isforce.equals("1")){
		        	checkVersion(result.data.common,"升级","退出",msg.obj);
				}else {
					if(result.data.isforce.equals("0")){
						checkVersion(result.data.common,"升级","取消",msg.obj);
					}
				}
				break;
			}
		}
	};

	/**
	 * Every district result clears all overlays first, so old markers and the own-position marker
	 * disappear even when the search fails. On success it draws the outline with a 5-pixel stroke
	 * and no fill and fits the view to its bounds. Step 2 then draws the province cities and shows
	 * the map; steps 3, 6 and 8 fetch that city's sights through MyBigMapTask.
	 */
	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		mBaiduMap.clear();
		if (districtResult == null
				|| districtResult.error != SearchResult.ERRORNO.NO_ERROR) {
			WaitDlg.getWaitDlg().closeWaitDialog();
			return;
		}else{
			WaitDlg.getWaitDlg().closeWaitDialog();
			List<LatLng> polyLines = districtResult.getPolylines();
			if (polyLines == null) {
				return;
			}
			
			OverlayOptions ooPolygon = new PolygonOptions().points(polyLines).stroke(new Stroke(5, 0xFF4AB0F0)).fillColor(0x00000000);
			mBaiduMap.addOverlay(ooPolygon);
			
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng latLng : polyLines) {
				builder.include(latLng);
			}
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
			
			if (iStep == 2) {
				setHljPos();
				setmypos();
				searchedit.setText("");
				if (mMapView != null && mViewMapLayout != null) {
					mViewMapLayout.setVisibility(View.VISIBLE);
				}
			}else if (iStep == 3||iStep==6||iStep==8) {
				mBigMapTask = new MyBigMapTask();
				mBigMapTask.execute();
			}
			mPullRefreshWebView.setDrag(iStep);
		}
	}
	/**
	 * Result code 800; the pay activity receives the full link URL.
	 */
	private void PayFun(String strUrl){
		Intent it = new Intent(MainActivity.this,WXPayActivity.class);
		it.putExtra("url", strUrl);
		startActivityForResult(it, 800);
	}
	/**
	 * Builds the parameter list in the order appid, noncestr, package, partnerid, prepayid,
	 * timestamp; genAppSign joins them in list order, so this order is the order that gets signed.
	 */
	private String getSignKey(WXData wData,String sTime){
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", Config.APP_ID));
		signParams.add(new BasicNameValuePair("noncestr", wData.getNonce_str()));
		signParams.add(new BasicNameValuePair("package", PackageKey));
		signParams.add(new BasicNameValuePair("partnerid",wData.getMch_id()));
		signParams.add(new BasicNameValuePair("prepayid", wData.getPrepay_id()));
		signParams.add(new BasicNameValuePair("timestamp", sTime));
		String result=genAppSign(signParams);
		System.out.println("result:"+result);
		return result;
	}
	/**
	 * Example: "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Q&timestamp=T&key="
	 * followed by Config.SHIDKey is hashed with Interhead.getMD5Str and upper-cased.
	 */
	private String genAppSign(List<NameValuePair> params){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i< params.size(); i++)
		{
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(Config.SHIDKey);

		String appSign= Interhead.getMD5Str(sb.toString()).toUpperCase(Locale.CHINA);
		System.out.println("sbmd5:"+appSign);
		return appSign;
	}
	
	/**
	 * Requests prepay data for sPayBook, sPayMoney and the encoded sPayClientText, then sends a
	 * WeChat PayReq built from the JSON reply and signed by getSignKey. An empty reply sends
	 * nothing.
	 */
	private class MyPayTask extends AsyncTask<String, Integer, String> {
		MyPayTask() {
			
		}

		@Override
		protected void onPreExecute() {
			WaitDlg.getWaitDlg().ShowWaitDialog(MainActivity.this, "请稍候...", null);
		}

		@Override
		protected String doInBackground(String... params) {			
			UploadInfo update = new UploadInfo();
			String sInfo = update.UrlGet(Config.s_WXPay, "order_No="
					+ sPayBook + "&total_fee="+sPayMoney+"&body="+Interhead.setEncoder(sPayClientText));
			return sInfo;
		}
		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			WaitDlg.getWaitDlg().closeWaitDialog();
			api=WXAPIFactory.createWXAPI(MainActivity.this, Config.APP_ID);
			api.registerApp(Config.APP_ID);
			try {
                if(!result.equals("")){
                	MemDB.setWxPayResult(MainActivity.this, "");
                	// The timestamp is whole seconds: the first 10 digits of the millisecond
                	// clock, so "1234567890123" becomes "1234567890".
                	String sTimeSub=(System.currentTimeMillis()+"").substring(0, 10);
                	Gson gson = new Gson();
        			WXData wData=gson.fromJson(result, WXData.class);
        			System.out.println("data:"+wData.getSign());
					PayReq req=new PayReq();
					req.appId=Config.APP_ID;
					req.partnerId=wData.getMch_id();
					req.prepayId=wData.getPrepay_id();
					req.nonceStr=wData.getNonce_str();
					req.timeStamp=sTimeSub;
					req.packageValue=PackageKey;
					req.sign=getSignKey(wData,req.timeStamp);
					req.extData	= "app data"; // optional
					System.out.println("::"+req.appId+","+req.partnerId+","+req.timeStamp+","+req.prepayId+","+req.nonceStr+","+req.sign);
					api.sendReq(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		@Override
		protected void onCancelled() {
			WaitDlg.getWaitDlg().closeWaitDialog();
		}
	}
	
	private class MyShareTask extends AsyncTask<String, Integer, String> {
		MyShareTask() {
			
		}

		@Override
		protected void onPreExecute() {
			WaitDlg.getWaitDlg().ShowWaitDialog(MainActivity.this, "请稍候...", null);
		}

		@Override
		protected String doInBackground(String... params) {			
			try {
				UploadInfo update = new UploadInfo();
				String sInfo = update.UrlGet(Config.s_Share, "shareid="
						+ strShareID);
				System.out.println("ly:share:" + sInfo);
				GSonChange gsonData = new GSonChange();
				LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);
				// An errcode of "1" marks a good reply; any other value, or a missing errcode,
				// leaves the share fields unchanged.
				if(tLoginResult.errcode.equals("1")){
					sharetitle=tLoginResult.data.title;
					sharepic=tLoginResult.data.pic;
					shareurl=tLoginResult.data.url;
					if(!shareurl.startsWith("http://")){
						shareurl="http://"+shareurl;
					}
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}
		
		@Override
		protected void onPostExecute(String result) {
			WaitDlg.getWaitDlg().closeWaitDialog();
			try {
				sharefun();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			WaitDlg.getWaitDlg().closeWaitDialog();
		}
	}
	
	/**
	 * Fetches the spoken text for strKeyId. An empty result or an exception in onPostExecute
	 * speaks strKeyOld with the default voice instead.
	 */
	private class MySoundTask extends AsyncTask<String, Integer, String> {
		MySoundTask() {
			
		}

		@Override
		protected void onPreExecute() {
			WaitDlg.getWaitDlg().ShowWaitDialog(MainActivity.this, "请稍候...", null);
		}
		@Override
		protected String doInBackground(String... params) {			
			try {
				UploadInfo update = new UploadInfo();
				String sInfo = update.UrlGet(Config.s_SoundTxt, "sightsid="
						+ strKeyId);
				System.out.println("ly:sound:" + sInfo);
				GSonChange gsonData = new GSonChange();
				LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);
				if(tLoginResult.errcode.equals("1")){
					return tLoginResult.data.voicetxt;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}
		
		@Override
		protected void onPostExecute(String result) {
			WaitDlg.getWaitDlg().closeWaitDialog();
			try {
				boolean bFlag=false;
				if(result!=null && !result.equals("")){
					bFlag=true;
				}
				if(bFlag){
					Tsplay(result,strSoundType);
				}else{
					Tsplay(strKeyOld,"xiaoyan");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tsplay(strKeyOld,"xiaoyan");
			}
		}

		@Override
		protected void onCancelled() {
			WaitDlg.getWaitDlg().closeWaitDialog();
		}
	}
	/**
	 * 监听百度定位结果
	 * */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Only the first non-null fix places the own-position marker. Every fix stores latitude as
		 * Mapposx and longitude as Mapposy, which loadNewUrl sends as y and x and setmypos reads
		 * back.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			} else {
				if(bFirstLocation){
					if(myLay!=null){
						myLay.remove();
					}
					System.out.println("ly:posx:"+location.getLatitude()+",posy"+location.getLongitude());
					OverlayOptions ooA = new MarkerOptions()
							.position(
									new LatLng(location.getLatitude(), location
											.getLongitude())).icon(bd[2]).zIndex(9)
							.draggable(true);
					myLay = mBaiduMap.addOverlay(ooA);
					bFirstLocation=false;
				}
				MemDB.saveMapposx(MainActivity.this,""+location.getLatitude());
				MemDB.saveMapposy(MainActivity.this,""+location.getLongitude());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	///////////////语音//////////
	private InitListener mTtsInitListener = new InitListener() {
		// Prints the init code for every result, including success.
		@Override
		public void onInit(int code) {
			System.out.println("初始化失败,错误码："+code);
		}
	};
	
	/**
	 * Created in inityuyin, recreated by setParam if null, and destroyed in onDestroy.
	 */
	private SpeechSynthesizer mTts;
	
	// 个性化参数设置
	private SharedPreferences mSharedPreferences;
	
	/**
	 * Tracks playback for the floating bar: progress moves the bar only while it is visible, and
	 * completion switches it back to the play button.
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// 播放进度
			System.out.println("ly:"+percent+","+beginPos+","+endPos);
			if(myFV.getVisibility()==View.VISIBLE&&progressBar!=null){
				progressBar.setProgress(percent);
			}
		}

		@Override
		public void onCompleted(SpeechError error) {
			if(myFV.getVisibility()==View.VISIBLE){
				playbtn.setVisibility(View.VISIBLE);
				pausebtn.setVisibility(View.GONE);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/**
	 * error
	 */
	private SpeechListener listener = new SpeechListener() {
		// Every callback here is empty.
		@Override
		public void onEvent(int code, Bundle event) {}
		@Override
		public void onBufferReceived(byte[] buffer) {}
		@Override
		public void onCompleted(SpeechError error) {}
	};

	//////////////////百度导航
	
	private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {
	      
        // Each callback only logs; playTTSText and getTTSState return 1.
        @Override
        public void stopTTS() {
            Log.e("test_TTS", "stopTTS");
        }
        
        @Override
        public void resumeTTS() {
            Log.e("test_TTS", "resumeTTS");
        }
        
        @Override
        public void releaseTTSPlayer() {
            Log.e("test_TTS", "releaseTTSPlayer");
        }
        
        @Override
        public int playTTSText(String speech, int bPreempt) {
            Log.e("test_TTS", "playTTSText_" + speech + "_" + bPreempt);
            
            return 1;
        }
        
        @Override
        public void phoneHangUp() {
            Log.e("test_TTS", "phoneHangUp");
        }
        
        @Override
        public void phoneCalling() {
            Log.e("test_TTS", "phoneCalling");
        }
        
        @Override
        public void pauseTTS() {
            Log.e("test_TTS", "pauseTTS");
        }
        
        @Override
        public void initTTSPlayer() {
            Log.e("test_TTS", "initTTSPlayer");
        }
        
        @Override
        public int getTTSState() {
            Log.e("test_TTS", "getTTSState");
            return 1;
        }
    };
}
