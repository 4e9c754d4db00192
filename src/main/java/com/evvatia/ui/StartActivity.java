/*
 * Splash screen that starts AlarmService if it is not already running and shows the start image. A
 * worker thread then reports a launch log when a network is available and routes to the next
 * screen. Routing runs on the UI thread after the try block, so it happens even if logging fails.
 * The first launch goes to AnimationActivity and sets the first-entry flag, later launches go to
 * MainActivity, and the splash finishes either way.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ImageView;

import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.evvatia.service.AlarmService;
import com.evvatia.util.UpdataImage;
import com.evvatia.util.UploadInfo;
import com.cylalix.phtour.R;

public class StartActivity extends Activity {
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startactivity);

		try {
			if (!isMyServiceRunning()) {
				// 启动服务
				Intent alarmintent = new Intent(getApplicationContext(),
						AlarmService.class);
				startService(alarmintent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		imageView = (ImageView) findViewById(R.id.begin_img);
		UpdataImage.channgeIndexImage(this, imageView);

		IntentOtherActivity();
	}
	/**
	 * Returns true as soon as any network from getAllNetworkInfo reports available; false if the
	 * manager or the array is null or none is available.
	 */
	public boolean isNetworkAvailable(Context context) {  
		ConnectivityManager connectivity = (ConnectivityManager)  
		context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if (connectivity == null) {  
		return false;  
		} else {  
		// 获取所有网络连接信息
		NetworkInfo[] info = connectivity.getAllNetworkInfo();  
		if (info != null) {  
			for (int i = 0; i<info.length; i++) {  
				if (info[i].isAvailable()) {
		// 判断当前网络是否可用
					return true;  
				}  
			}  
		}
		}
		return false;
	}
	private void IntentOtherActivity() {

		new Thread() {
			public void run() {

				try {
					//次数统计
					if(isNetworkAvailable(StartActivity.this))
					{
						UploadInfo update = new UploadInfo();
						// The log query carries the device IMEI, the stored member id and the
						// encoded current city.
						String strParam = "imei=" + Interhead.getIMEI(StartActivity.this)
								+"&member_id="+MemDB.getID(StartActivity.this)
								+"&city="+Interhead.setEncoder(MemDB.getCurCity(StartActivity.this));
						String sInfo = update.UrlGet(Config.s_AddLog, strParam);
						System.out.println("ly:addlog:" + sInfo);
						UpdataImage uImage = new UpdataImage();
						// When UpdataImage.connect returns false the thread waits two more
						// seconds, keeping the splash visible before navigation.
						if (!uImage.connect(StartActivity.this))
							sleep(2000);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// An empty first-entry value marks the first launch; saving "1" sends
						// every later launch down the MainActivity branch.
						if (MemDB.getFirstInto(getApplicationContext()).equals(
								"")) { // 第一次登陆
							MemDB.saveFirstInto(StartActivity.this, "1");
							Intent intent = new Intent(StartActivity.this,
									AnimationActivity.class);
							startActivity(intent);
							System.gc();
							StartActivity.this.finish();
						} else {

							Intent intent = new Intent(StartActivity.this,
									MainActivity.class);
							startActivity(intent);
							System.gc();
							StartActivity.this.finish();
						}

					}

				});

			}
		}.start();

	}
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// Matches by the service's fully qualified class name, so this literal must follow any
			// rename of AlarmService.
			if ("com.evvatia.service.AlarmService".equals(service.service
					.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
