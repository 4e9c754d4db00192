/*
 * Stand-in for the Baidu location SDK's LocationClient: a device whose position is set for this
 * machine by system properties, read at each fix:
 *   location.latitude, location.longitude  position in degrees (both needed for a fix)
 *   location.province, location.city, location.address  what getProvince/getCity/getAddrStr give
 * With both coordinates set a fix has locType 161; without them the fix reports no position
 * (locType 62, coordinates Double.MIN_VALUE). start() delivers a fix to the registered listeners
 * on the main thread (Handler on the main Looper), repeated every scan span of 1000 ms or more
 * until stop(); requestLocation() delivers one more fix while the client runs.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private int scanSpan;
	private boolean started;

	/** 按扫描间隔重复的定位 */
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && scanSpan >= 1000) {
				handler.postDelayed(this, scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	/** 0：已发出请求；1：定位服务未启动 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(this::deliver);
		return 0;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location = new BDLocation();
		String lat = System.getProperty("location.latitude");
		String lng = System.getProperty("location.longitude");
		if (lat != null && lng != null) {
			location.latitude = Double.parseDouble(lat);
			location.longitude = Double.parseDouble(lng);
			location.locType = 161;
			location.province = System.getProperty("location.province");
			location.city = System.getProperty("location.city");
			location.addr = System.getProperty("location.address");
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
