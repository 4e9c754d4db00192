/*
 * Shows a full-screen map of sights. On creation it geocodes a fixed city name and centres the map
 * on the result. It then fetches the sight list on a background task and draws one marker and one
 * text label for each entry. Both geocode callbacks clear the overlays and then start the same
 * loading task, so sight overlays are added after the camera move has been requested. The task
 * stores the parsed reply in the shared mapInfo field and returns a status string, which the
 * UI-thread step uses to choose between drawing overlays, showing a network toast, or doing
 * nothing.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evvatia.bean.MapPos;
import com.evvatia.bean.MapResultBean;
import com.evvatia.config.Config;
import com.evvatia.util.GSonChange;
import com.evvatia.util.UploadInfo;
import com.evvatia.util.WaitDlg;
import com.cylalix.phtour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives map clicks and geocode results itself; init registers it as the geocode listener, and
 * the post-load step registers it for map clicks.
 */
public class BigMapActivity extends Activity implements
		BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

	/**
	 * Sight list from the last download. It is written in doInBackground and read in
	 * onPostExecute, and stays null until a reply has been parsed.
	 */
	private MapResultBean mapInfo = null;

	/**
	 * Created in init and destroyed in onDestroy; its results arrive through the two geocode
	 * callbacks below.
	 */
	GeoCoder mSearch = null; // 搜索模块
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	
	/**
	 * Latest loading task, kept so onDestroy can cancel it; each call to updateBigSign replaces
	 * it.
	 */
	private MyTask mTask;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	
	/**
	 * Used as both the city filter and the address in the single geocode request made from init.
	 */
	private String sCityName="哈尔滨";
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Lets the location listener move the camera only on the first fix.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Latest fix passed to the location listener; it starts as an empty location object.
	 */
	private BDLocation myLocation = new BDLocation();
	/**
	 * Markers added for the current sight list, in list order; the marker click handler compares
	 * taps against these by reference.
	 */
	public List<Marker> markerList;
	/**
	 * Marker icons; the overlay code uses only bd[0].
	 */
	BitmapDescriptor[] bd = {
			BitmapDescriptorFactory.fromResource(R.drawable.icon_marka),
			BitmapDescriptorFactory.fromResource(R.drawable.icon_marka),
			BitmapDescriptorFactory.fromResource(R.drawable.icon_marka),
			BitmapDescriptorFactory.fromResource(R.drawable.icon_marka) };


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content has been set
		// makes the framework throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activitybigmap);
		init();

	}

	/**
	 * Registers the geocode listener before issuing the request, so the result cannot arrive
	 * unhandled. Centring the map and loading sights continue in the callback.
	 */
	private void init() {

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.geocode(new GeoCodeOption().city(sCityName).address(sCityName));
	
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Clearing first means a repeated result replaces the old markers and labels instead of
		// stacking on them.
		mBaiduMap.clear();
		// On a failed or empty lookup the camera stays where it is, but sights are still loaded
		// below.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		
		} else {
			
			// 获取地理编码结果
			float zoom = mBaiduMap.getMaxZoomLevel();
			// Zooms six levels out from the maximum; for example, a maximum of 21 gives level 15.
			MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), zoom-6.0f);
			mBaiduMap.animateMapStatus(mapstatusupdate);
		}
		updateBigSign();
	}

	/**
	 * Shows the wait dialog and then starts a new task; onPostExecute or onCancelled closes the
	 * dialog.
	 */
	private void updateBigSign() {
		WaitDlg.getWaitDlg().ShowWaitDialog(this, "请稍候...", null);// 显示等待框
		mTask = new MyTask();
		mTask.execute();
	}

	/**
	 * Follows the same steps as onGetGeoCodeResult: clear, recentre on success, then reload the
	 * sights.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		mBaiduMap.clear();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			
		} else {
			
			// 获取反向地理编码结果
			float zoom = mBaiduMap.getMaxZoomLevel();
			MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
					.newLatLngZoom(result.getLocation(), zoom-6.0f);
			mBaiduMap.animateMapStatus(mapstatusupdate);
		}
		updateBigSign();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Disables the location layer before the map is destroyed. cancel(true) makes the
		// framework call onCancelled instead of onPostExecute, so no overlays are added after
		// teardown.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (mSearch != null) {
			mSearch.destroy();
		}
		mSearch = null;
		if (mTask != null) {
			mTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onMapClick(LatLng point) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled here.
		return false;
	}

	/**
	 * Downloads the sight list off the UI thread and reports a status: "0" when at least one sight
	 * was parsed, "-1" when the reply held no list or an empty one, and "-2" when an exception was
	 * thrown.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... voids) {
			// 请求
			String sRet = "-1";
			if (markerList == null) {
				markerList = new ArrayList<Marker>();
			} else {
				markerList.clear();
			}
			
				try {

					UploadInfo update = new UploadInfo();
					// Fetches from the configured list endpoint; the raw reply is printed for
					// logging.
					String sInfo = update.UrlGet(Config.s_SightsMapList, "");
					System.out.println("ly:maplist:" + sInfo);
					GSonChange mGSonChange = new GSonChange();
					mapInfo = mGSonChange.GetMapResult(sInfo);
					
					// Only a non-null, non-empty list counts as success; otherwise sRet stays "-1"
					// and onPostExecute neither draws nor warns.
					if (mapInfo != null && mapInfo.getList() != null
							&& mapInfo.getList().size() > 0) {
						sRet = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					sRet = "-2";
				}
			
			return sRet;

		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Closed first, so the dialog goes away for every status.
			WaitDlg.getWaitDlg().closeWaitDialog();
			if (result.equals("0")) {
			
				// 清除上次的数据
				if (markerList == null) {
					markerList = new ArrayList<Marker>();
				} else {
					markerList.clear();
				}
				// 显示周边的ICON
				for (int i = 0; i < mapInfo.getList().size(); i++) {

					// Coordinates arrive as strings. A value that fails to parse is logged and
					// left at 0, so that axis falls back to 0 while the marker is still drawn.
					double dy = 0;
					double dx = 0;
					try {
						dy = Double.parseDouble(((MapPos) mapInfo.getList().get(i))
								.getY());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						dx = Double.parseDouble(((MapPos) mapInfo.getList().get(i))
								.getX());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Y is used as latitude and X as longitude.
					LatLng mLocation = new LatLng(dy, dx);
					OverlayOptions ooA = new MarkerOptions()
							.position(mLocation).icon(bd[0]).zIndex(9)
							.draggable(true);
					markerList.add((Marker) (mBaiduMap.addOverlay(ooA)));
				}
				// Second pass: each sight's title is placed as a text overlay at the same point,
				// with the coordinates parsed again the same way.
				for (int i = 0; i < mapInfo.getList().size(); i++) {

					double dy = 0;
					double dx = 0;
					try {
						dy = Double.parseDouble(((MapPos) mapInfo.getList().get(i))
								.getY());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						dx = Double.parseDouble(((MapPos) mapInfo.getList().get(i))
								.getX());
					} catch (Exception e) {
						e.printStackTrace();
					}
					LatLng mLocation = new LatLng(dy, dx);
					OverlayOptions ooText = new TextOptions().bgColor(0xAAFFFF00)
					        .fontSize(24).fontColor(0xFFFF00FF).text(((MapPos) mapInfo.getList().get(i)).getTitle()).rotate(0).position(mLocation);
					mBaiduMap.addOverlay(ooText);
				}

				// A tap is matched by reference against markerList, and each match opens
				// WapActivity with a fixed detail page, type "maptype" and request code 115.
				// Returning false lets the SDK's default marker handling run as well.
				mBaiduMap
						.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							// 地图标记点击事件处理
							@Override
							public boolean onMarkerClick(Marker arg0) {
								// 判断是否是标记物
								for (int i = 0; i < markerList.size(); i++) {
									if (markerList.get(i) == arg0) {
										 Intent intent = new Intent(BigMapActivity.this, WapActivity.class);
								            intent.putExtra("url", "http://203.0.113.21:8080/business/jsp/yblj/detail.jsp?sights_id=50f97fbde4b039d38264973f");
								            intent.putExtra("type", "maptype");
								            startActivityForResult(intent, 115);
									}
								}
								return false;
							}
						});
				mBaiduMap.setOnMapClickListener(BigMapActivity.this);
			} else if (result.equals("-2")) {
				Toast.makeText(BigMapActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			// Closes the dialog on cancellation as well, since onPostExecute is skipped.
			WaitDlg.getWaitDlg().closeWaitDialog();

		}
	}

	
	/**
	 * Feeds each location fix into the map's location layer and recentres the camera once, on the
	 * first fix.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Drops null fixes and any fix that arrives after onDestroy has nulled mMapView.
			if (location == null || mMapView == null) {
				return;
			}
			myLocation = location;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向固定为100度
					.direction(100).latitude(myLocation.getLatitude())
					.longitude(myLocation.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(myLocation.getLatitude(),
						myLocation.getLongitude());
				// Two levels out from the maximum; for example, a maximum of 21 gives level 19.
				float zoom = mBaiduMap.getMaxZoomLevel();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngZoom(ll, zoom-2.0f);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}


}
