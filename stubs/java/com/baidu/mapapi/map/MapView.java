/*
 * Stand-in for the Baidu map SDK's MapView: a View (layouts name it; callers cast it from
 * findViewById) that draws a plain background instead of map tiles. Its BaiduMap keeps the
 * overlays, map status and listeners as state. The lifecycle calls only record the state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();
	private boolean resumed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF5F3F0);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		map.clear();
	}
}
