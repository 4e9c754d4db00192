/*
 * Stand-in for the AMap map SDK's MapView: a View (layouts name it; callers cast it from
 * findViewById) that draws a plain background instead of map tiles. Its AMap keeps the markers,
 * camera and listeners as state. The lifecycle calls only record the state.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final AMap map = new AMap();
	private boolean resumed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF2EFE9);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		resumed = false;
		map.clear();
	}
}
