/*
 * Stand-in for the AMap search SDK's Inputtips: suggests the names of the known places
 * (com.baidu.mapapi.search.core.Place, shared by the map search stand-ins) that contain the typed
 * text, in any city; no match (or no text) gives an empty list. The list reaches the listener on
 * the main thread with code 0.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		final List<Tip> tips = new ArrayList<Tip>();
		for (Place place : Place.find(keyword)) {
			tips.add(new Tip(place.name));
		}
		handler.post(() -> listener.onGetInputtips(tips, 0));
	}
}
