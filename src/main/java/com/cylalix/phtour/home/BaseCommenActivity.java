/*
 * Base activity that screens extend to get a shared broadcast receiver, loading-dialog helpers,
 * map launching for tour and restaurant lists, and per-page visit tracking. onResume records the
 * page start time and this app's uid traffic. onPause builds a visit record and saves it through
 * CommonDataBase. isUpdate and dateID let a repeated resume of the same class update the earlier
 * row instead of inserting a new one. The static fields tempPath, deviceId and mobile are shared
 * by every subclass instance.
 */
package com.cylalix.phtour.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.common.database.CommonDataBase;
import com.cylalix.phtour.entity.Umeng;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.utils.DateTimeUtils;
import com.cylalix.phtour.utils.MapUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.UmStatistics;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseCommenActivity extends FragmentActivity {
	private static final String TAG = BaseCommenActivity.class.getSimpleName();
	
    public static final String HttpHost = "http://203.0.113.21:18080/hljmobiletravel";

	public static final String INTENT_ACTION_SHARE_GONE = "intent_action_share_gone";
	/**
	 * Class name of the most recently resumed subclass; onResume compares against it before
	 * overwriting it.
	 */
	public static String tempPath;

	public static final String INTENT_ACTION_APP_CLOSE = "intent_action_app_close";

	// 当前包名的 PackageInfo 信息
	public ApplicationInfo info;

	// 运行时间
	private long enterTime;
	private long leaveTime;

	/**
	 * Static caches filled once per process from TelephonyManager in initStartData.
	 */
	public static String deviceId;
	public static String mobile;
	private String appVersion;

	/**
	 * Hook a subclass sets via baseReceiver to react to the share-gone broadcast.
	 */
	public interface BaseReceiver {
		public void baseReceiverAction(Intent intent);
	}

	public BaseReceiver baseReceiver;

	/**
	 * Forwards the share-gone action to baseReceiver when one is set, and finishes this activity
	 * on the app-close action. It is registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (INTENT_ACTION_SHARE_GONE.equals(intent.getAction())) {
				if (null != baseReceiver) {
					baseReceiver.baseReceiverAction(intent);
				}
			} else if (INTENT_ACTION_APP_CLOSE.equals(intent.getAction())) {
				BaseCommenActivity.this.finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerChangeReceiver();
		UmStatistics.errorStatistics(BaseCommenActivity.this);
		 // Kept for its uid, which initStartData and initEndData pass to TrafficStats; onCreate
		 // runs before onResume, so it is set first.
		 info = this.getApplicationInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmStatistics.pauseDo(BaseCommenActivity.this);
		// Closing the visit here pairs with initStartData in onResume.
		initEndData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isUpdate is true only when the previously resumed subclass had this same class name. For
		// example, A pauses and B resumes, so B gets false; if A then resumes with nothing in
		// between, A gets true.
		if(!StringUtil.isNullOrEmpty(tempPath)&&tempPath.equalsIgnoreCase(getClass().getName())){
			isUpdate=true;
		}else{
			isUpdate=false;
		}
		// Must run after the comparison above, or isUpdate would always see its own name.
		tempPath=getClass().getName();
		UmStatistics.resumeDo(BaseCommenActivity.this);
		initStartData();
	}

	public void showDialog() {
		ToolHelper.showDialog(this);
	}

	public void showDialog(String res) {
		ToolHelper.showDialog(this, res);
	}

	public void dismissDialog() {
		ToolHelper.dismissDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterChangeReceiver();
	}



	/** 设置程序退出接收器 **/
	public void registerChangeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(INTENT_ACTION_SHARE_GONE);
		intentFilter.addAction(INTENT_ACTION_APP_CLOSE);
		registerReceiver(mChangeReceiver, intentFilter);
	}

	/** 取消当前页面对程序的注册接收 **/
	public void unregisterChangeReceiver() {
		unregisterReceiver(mChangeReceiver);
	}
	
	/**
	 * URL-encodes each key and value as UTF-8 and joins them as key=value pairs separated by '&'
	 * in map iteration order; {a: "x y"} gives "a=x+y". A null map gives null and an empty map
	 * gives "".
	 */
	public static String encodeParametersbase(Map<String, String> params) {
		if (params != null) {
			String paramsEncoding = "UTF-8";

			StringBuilder encodedParams = new StringBuilder();
			try {
				Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator();

				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					encodedParams.append(URLEncoder.encode(entry.getKey(),
							paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(),
							paramsEncoding));
					if (iter.hasNext()) {
						encodedParams.append('&');
					}
				}
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: "
						+ paramsEncoding, uee);
			}
		}
		return null;
	}
	
	/**
	 * Returns true for no arguments, a null array, or any argument StringUtil treats as null or
	 * empty, so ("a", "") gives true. It returns false only when every argument passes.
	 */
	public static boolean isNullOrEmptyStr(String ...strings) {
		if (strings != null && strings.length != 0) {
			for (String str : strings) {
				if (StringUtil.isNullOrEmpty(str)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
	/**
	 * Set by gotoMapPointRes on the UI thread and read by MapResAsyTask in the background, which
	 * copies it into each restaurant point.
	 */
	int from = -1;
	/**
	 * Shows the loading dialog; the task builds the points off the UI thread and hides the dialog
	 * in onPostExecute before opening the map.
	 */
	public void gotoMapPoint(List<ToursItemBean> tourList) {
		this.showDialog();
		new MapAsyTask().execute(new List[] { tourList });
	}
	public void gotoMapPointRes(List<TourRestaurantBean> tourList,int from) {
		this.from = from;
		this.showDialog();
		new MapResAsyTask().execute(new List[] { tourList });
	}
	class MapAsyTask extends
			AsyncTask<List<ToursItemBean>, Void, List<MPoiItem>> {

		@Override
		protected List<MPoiItem> doInBackground(List<ToursItemBean>... params) {
			List<MPoiItem> poiItems = new ArrayList<MPoiItem>();
			if (params[0] != null) {
				int i = 0;
				for (ToursItemBean bean : params[0]) {
					i++;
					if (bean != null) {
						String llg = bean.getLngLat();
						// Splits on commas and parses the first two parts as doubles, e.g.
						// "126.5,45.8" gives 126.5 and 45.8. A bean with a missing or
						// non-numeric part is skipped.
						if (!StringUtil.isNullOrEmpty(llg) && llg.contains(",")
								&& llg.length() >= 3) {
							String[] ls = llg.split(",");
							Double l;
							Double n;
							try {
								l = Double.parseDouble(ls[0]);
								n = Double.parseDouble(ls[1]);
							} catch (RuntimeException e) {
								continue;
							}
							MPoiItem item = new MPoiItem(bean.getId(),
									bean.getTab(), 1, bean.getName(), l, n, "",
									-1);
							poiItems.add(item);
						}
					}
				}
			}
			((CommonApplication)getApplication()).setMPoiItems(poiItems);
			return poiItems;
		}

		@Override
		protected void onPostExecute(List<MPoiItem> result) {
			super.onPostExecute(result);
			ToolHelper.dismissDialog();
			new MapUtil().poiMapMain(result, BaseCommenActivity.this,0);

		}
	};
	class MapResAsyTask extends AsyncTask<List<TourRestaurantBean>, Void, List<MPoiItem>> {

		@Override
		protected List<MPoiItem> doInBackground(List<TourRestaurantBean>... params) {
			List<MPoiItem> poiItems = new ArrayList<MPoiItem>();
			if (params[0] != null) {
				int i = 0;
				for (TourRestaurantBean bean : params[0]) {
					i++;
					// Restaurants whose longitude or latitude is exactly 0 are skipped. Each
					// point's label is "￥" followed by the average price, and it carries the
					// caller's from value.
					if (bean != null && bean.getLongitude()!=0 && bean.getLatitude()!=0) {
						MPoiItem item = new MPoiItem(bean.getBusiness_id(),
									0, 6, bean.getName(), bean.getLongitude(), bean.getLatitude(), "￥"+bean.getAvg_price(),
									from);
							poiItems.add(item);

						
					}
				}
			}
			((CommonApplication)BaseCommenActivity.this.getApplication()).setMPoiItems(poiItems);
			return poiItems;
		}

		@Override
		protected void onPostExecute(List<MPoiItem> result) {
			super.onPostExecute(result);
			ToolHelper.dismissDialog();
			new MapUtil().poiMapMain(result, BaseCommenActivity.this,0);

		}
	};
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else {
			
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 用户使用的浏览器类型
	 */
	private int uaType = 1;
	/**
	 * 浏览器信息
	 */
	private String uaInfo = Build.MODEL;
	/**
	 * 操作系统版本
	 */
	private String osVersion = Build.VERSION.RELEASE;
	/**
	 * 用来设置网路状态
	 * 
	 * -1:无网络 
	 */
	private final int TOUR_NOT_NET=-1;
	/**
	 * 1:wifi网络
	 */
	private final int TOUR_WIFI_NET= 1;
	/**
	 * 0:手机网络
	 */
	private final int TOUR_PH_NET=0;

	private int netAccessType;
	private String page;
	/**
	 * 1 only when the tracked page is LaunchActivity, otherwise 0.
	 */
	private int isStart;
	
	private void initStartData(){
		if(deviceId==null){
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}
		
		if(mobile==null){
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mobile = telephonyManager.getLine1Number();
			// A null line number is stored as "", so the null check above stops re-querying on
			// later resumes.
			if(mobile==null){
				mobile="";
			}
		}
		
		// appVersion is per instance; if the lookup fails it stays null and is retried on the next
		// resume.
		if(appVersion==null){
			try {
				String versionName = getPackageManager().getPackageInfo( getPackageName(), 0).versionName;
				appVersion=versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// The start time and traffic baseline are reset unless this is a same-class resume with an
		// earlier start. For example, enter at 1000 and pause at 5000; a same-class resume keeps
		// 1000, so the next visit time is measured from 1000.
		if(!isUpdate||enterTime==0){
			enterTime = System.currentTimeMillis();
			entertotalBytes = TrafficStats.getUidRxBytes(info.uid)
					+ TrafficStats.getUidTxBytes(info.uid);
		}
		
		page=getClass().getName();
		
		if(!StringUtil.isNullOrEmpty(page)&&page.equalsIgnoreCase(LaunchActivity.class.getName())){
			isStart=1;
		}else{
			isStart=0;
		}
	}
	
	
	
	
	boolean isUpdate;
	public long getTotalRxBytes() {
		return TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes());
	}

	public long getTotalTxBytes() {
		return TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalTxBytes());
	}

	/**
	 * traffic received over mobile phone networks 3G/4G
	 * 
	 * @return
	 */
	public long getMobileRxBytes() {
		return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getMobileRxBytes());
	}

	/**
	 * traffic sent over mobile phone networks 3G/4G
	 * 
	 * @return
	 */
	public long getMobileTxBytes() {
		return TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getMobileTxBytes());
	}
	
	/**
	 * 进入当前页面时流量统计
	 */
	private long entertotalBytes;
	/**
	 * 离开当前界面时流量统计
	 */
	private long leavetotalBytes;
	/**
	 * 初始化需要的数据
	 */
	private void initEndData() {
		// leavetotalBytes is the uid traffic since the baseline: rx+tx of 5000 at pause minus 3000
		// at entry gives 2000.
		leaveTime = System.currentTimeMillis();
		leavetotalBytes = TrafficStats.getUidRxBytes(info.uid)
				+ TrafficStats.getUidTxBytes(info.uid)-entertotalBytes;
		Umeng u = new Umeng();
		u.setDeviceId(deviceId);
		u.setMobile(mobile);
		u.setIsStart(isStart);
		u.setPage(page);
		u.setEnterTime(DateTimeUtils.Datetime2String(new Date(enterTime), 4));
		u.setLeaveTime(DateTimeUtils.Datetime2String(new Date(leaveTime), 4));
		u.setVisitTime(leaveTime- enterTime);
		u.setUaType(uaType);
		u.setUaInfo(uaInfo);
		u.setOsVersion(osVersion);
		u.setUpdatetime(System.currentTimeMillis());
		u.setAppVersion(appVersion);
		// A record is saved only when isNetworkAvailable returns 0 or 1; with -1 nothing is
		// stored. A result of 0 is stored as netAccessType 1 and a result of 1 as netAccessType 2,
		// each on a clone, so the shared fields in u stay untouched.
		if(isNetworkAvailable()==0){
			Umeng uMobile = u.clone();
			uMobile.setDataCount(leavetotalBytes);
			uMobile.setNetAccessType(1);
			addDate(uMobile);
		}
		if(isNetworkAvailable()==1){
			Umeng	uWlan = u.clone();
			uWlan.setDataCount(leavetotalBytes);
			uWlan.setNetAccessType(2);
			addDate(uWlan);
		}
	}
	
	/**
	 * The first connected network found decides the result: Wi-Fi gives 1, any other type gives 0,
	 * and no connected network gives -1.
	 */
	public int isNetworkAvailable() {
        int b=-1; //-1 no net 0 mobile net 1 wifi net
        ConnectivityManager con=(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(con!=null){
            NetworkInfo[] info=con.getAllNetworkInfo();
            if(info!=null){
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
							b = 1;
						}else {
                            b=0;
                        }
					}
					if (b > -1)
						break;
				}
			}
        }

        return b;
    }
	
	/**
	 * Row id from the last insert by this instance; 0 until the first insert.
	 */
	long dateID;
	/**
	 * On a same-class resume with a stored id, copies leave time, data count, visit time and
	 * update time onto the saved row and returns. If the row is not found, or this is a fresh
	 * visit, it inserts a new row and keeps its id.
	 */
	private void addDate(Umeng wlan) {
		if(isUpdate&&dateID!=-1&&dateID!=0){
			Umeng edBean=CommonDataBase.getInstance(this).getUmengByID(dateID);
			if(edBean!=null){
				edBean.setLeaveTime(wlan.getLeaveTime());
				edBean.setDataCount(wlan.getDataCount());
				edBean.setVisitTime(wlan.getVisitTime());
				edBean.setUpdatetime(wlan.getUpdatetime());
				CommonDataBase.getInstance(this).updateUmeng(edBean, dateID);
				return;
			}
		}
		dateID=CommonDataBase.getInstance(this).addUmeng(wlan);
	}
}
