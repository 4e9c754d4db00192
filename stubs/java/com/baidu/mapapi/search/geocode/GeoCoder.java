/*
 * Stand-in for the Baidu search SDK's GeoCoder: geocode() looks the address up among the known
 * places (search.core.Place, a place whose name contains the address) and gives its seat; an
 * unknown address gives RESULT_NOT_FOUND. The result reaches the listener on the main thread,
 * unless destroy() came first.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		List<Place> found = Place.find(option.address);
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = new LatLng(found.get(0).latitude, found.get(0).longitude);
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
