/*
 * Reports the device position for the stored account, then checks for a pending message to show as
 * a notification. onCreate picks a "longitude,latitude" pair and a beat length from the "isnearby"
 * setting and sends the report with a GET. It then starts a thread that waits half a beat and
 * stops the service. When the report succeeds and "ispush" is on, a form POST follows; a reply
 * with result_code "000" and a non-empty message becomes a notification.
 */
package com.cylalix.phtour.friends;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReportLngLatService extends Service {
	PreferenceUtils mInstance;
	private String userid;
	double Latitude;
	double Longitude;
	private String mLngLat;
	private String reportUserLngLatUrl;
	/**
	 * Static, so each onCreate sets it for every instance: one minute for position 0.0,0.0, five
	 * minutes for a real position, ten minutes with nearby off.
	 */
	public static int BEAT_TIME = 5 * 60 * 1000;
	private Thread thr;
	private String getGongGaoUrl = "http://203.0.113.21:18080/hljmobiletravel/task/friends!getLastMessage.action";
	public static String reportUserLngLat = "http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!reportUserLngLat.action?account=";
	
	@Override
	public void onCreate(){
		super.onCreate();
		mInstance = PreferenceUtils.getInstance();		
		userid = mInstance.getSettingStr("account", "");
		boolean isNearby = mInstance.getSettingBool("isnearby", true);
		if(isNearby){
			Latitude = CommonApplication.currentLatitude;
			Longitude = CommonApplication.currentLongitude;
			// Longitude comes first; 126.5 and 45.8 give "126.5,45.8".
			mLngLat  = Longitude + "," + Latitude;
			// The one-minute beat chosen here makes the service stop after 30 seconds.
			if("0.0,0.0".equals(mLngLat)){
				BEAT_TIME = 60 * 1000;
			}else{
				BEAT_TIME = 5 * 60 * 1000;
			}
		}else{
			// With nearby off no real position is sent, and the ten-minute beat stops the service
			// after five minutes.
			mLngLat = "0.0,0.0";
			BEAT_TIME = 10 * 60 * 1000;
		}
		reportUserLngLatUrl = reportUserLngLat+userid+"&isRemind=false"+"&lngLat="+mLngLat;
		try {
			getMessage(reportUserLngLatUrl);
		} catch (Exception e) { 
			Log.e("TEXT", "{Exception} "+e.getMessage());
		}
		thr = new Thread(null, mTask, "ReportLngLatService");
		thr.start();
	}
	
	private void getMessage(String reportUserLngLatUrl2) throws UnsupportedEncodingException {
    	FinalHttp http = new FinalHttp();
    	http.get(reportUserLngLatUrl2, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Only a non-null body leads to the notice request; no failure callback is
				// overridden here.
				if (t != null) {
					// Read when the reply arrives, with true as the default.
					boolean isPush = PreferenceUtils.getInstance().getSettingBool("ispush", true);
					if(isPush){    						
						try {
							getNotice(getGongGaoUrl);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}    						
					}
				} 
			}
	  });		
	}
	
	@Override
	public void onStart(Intent intent, int startid) { 
		super.onStart(intent, startid);
	}

	/**
	* 当service被结束的时候会调用这个函数
	*/
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interrupt makes the waiting thread return without calling stopSelf.
		if(thr != null) {  
            thr.interrupt();  
        } 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	// 等待半个心跳周期后，该service自动停止其服务
    Runnable mTask = new Runnable() {
		public void run() {
			{
				// The loop rechecks the clock, so any wakeup before endTime, other than an
				// interrupt, waits again for the remaining time.
				long endTime = System.currentTimeMillis() + BEAT_TIME/2;
				while (System.currentTimeMillis() < endTime) {
					// wait needs this monitor held; the remaining > 0 check avoids wait(0), which
					// would block with no timeout.
					synchronized (mBinder) {
						try {
							long remaining = endTime - System.currentTimeMillis();
							if (remaining > 0) {
								mBinder.wait(remaining);
							}
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
						}
					}
				}
				stopSelf();
			}
		}
	};
	
	/**
	 * Returned from onBind with default transaction handling, and also the lock the timer thread
	 * waits on.
	 */
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};
    
	/**
	 * Builds a UTF-8 form body holding only userId, set to the stored account; it returns null
	 * only if the encoding is rejected.
	 */
	private HttpEntity getNoticeJson(){
		HttpEntity paramEntity = null;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("userId", userid ));
        try {
	   	 paramEntity = new UrlEncodedFormEntity(params, "utf-8");
	     } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	     }
		return paramEntity;
	}
	
	private void getNotice(String getGongGaoUrl2) throws UnsupportedEncodingException {
  	     FinalHttp fh = new FinalHttp();
  	     fh.post(getGongGaoUrl2, getNoticeJson(), null, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (t != null) {
						JSONObject jsonObject = DataUtils.stringToJsonObject(t);
						if(jsonObject != null){
							String result_code = jsonObject.optString("result_code");
							// optString returns "" for a missing key, so this comparison cannot
							// throw; any other code shows nothing.
							if(result_code.equals("000")){
								JSONObject jObject = jsonObject.optJSONObject("message"); 
								if(jObject != null){
									// An empty message object serializes to "{}" and is skipped.
									if(!jObject.toString().equals("{}")){
										String notice_name = jObject.optString("from");
										String notice_content = jObject.optString("content");
										String notice_icon = jObject.optString("icon"); 
										String notice_phone = jObject.optString("phone"); 
										Notifier notifier = new Notifier(ReportLngLatService.this);
										notifier.notify(notice_name, notice_content, notice_icon, notice_phone, 1, 6);
									}
								}
							}
						}
					}
				}
			});
        }
	
}
