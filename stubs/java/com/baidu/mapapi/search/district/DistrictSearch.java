/*
 * Stand-in for the Baidu search SDK's DistrictSearch: looks the name up among the known places
 * (search.core.Place) and outlines the division, with no boundary data here, as a circle of the
 * division's area around its seat (24 points, closed); an unknown name gives RESULT_NOT_FOUND and
 * no outline. The result reaches the listener on the main thread.
 */
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetDistricSearchResultListener listener;

	public static DistrictSearch newInstance() {
		return new DistrictSearch();
	}

	public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchDistrict(DistrictSearchOption option) {
		final DistrictResult result = new DistrictResult();
		List<Place> found = Place.find(option.cityName);
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			Place place = found.get(0);
			// 半径（度）= 等面积圆的半径 / 地球半径
			double r = Math.toDegrees(Math.sqrt(place.area / Math.PI) / 6371.0);
			result.polylines = new ArrayList<LatLng>();
			for (int i = 0; i <= 24; i++) {
				double a = Math.PI * i / 12;
				result.polylines.add(new LatLng(place.latitude + r * Math.cos(a), place.longitude
						+ r * Math.sin(a) / Math.cos(Math.toRadians(place.latitude))));
			}
		}
		handler.post(() -> listener.onGetDistrictResult(result));
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
