/*
 * Static helpers with no shared state; zoomToSpan serves BusLineOverlay and PoiOverlay.
 */
package com.cylalix.phtour.map;

import android.widget.AutoCompleteTextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * 高德地图页用到的小工具：输入框取值、坐标换算、路程时间和长度的说法、把一组标记放进视野。
 */
public class AMapUtil {

	/** 输入框去掉首尾空白后的文字 */
	public static String checkEditText(AutoCompleteTextView editText) {
		return editText.getText().toString().trim();
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latlng) {
		return new LatLonPoint(latlng.latitude, latlng.longitude);
	}

	/** 秒数说成“1小时5分钟”“20分钟”“30秒” */
	public static String getFriendlTime(long second) {
		if (second >= 3600) {
			// Leftover seconds are dropped: 3725 s gives 3725/3600 = 1 and 125/60 = 2, so 1小时2分钟.
			return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
		}
		if (second >= 60) {
			// Integer division truncates, so 119 s reads as 1分钟.
			return second / 60 + "分钟";
		}
		return second + "秒";
	}

	/** 米数说成“1.2公里”或“800米” */
	public static String getFriendlyLength(int lenMeter) {
		if (lenMeter >= 1000) {
			// Integer division to hundreds truncates before the decimal: 1299 becomes 12, then
			// 1.2, never rounding up.
			return lenMeter / 100 / 10.0 + "公里";
		}
		return lenMeter + "米";
	}

	/** 镜头移到这些标记的中心，缩放到它们最大的跨度约占四块 256 像素的瓦片（2^zoom 块瓦片跨 360 度），最大 19 级 */
	static void zoomToSpan(AMap aMap, List<Marker> marks) {
		if (marks.isEmpty()) {
			return;
		}
		// Start from the opposite extremes so the first marker sets every bound.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Marker mark : marks) {
			LatLng p = mark.getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// Example: a span of 0.36 degrees gives 1440/0.36 = 4000 and log2 ≈ 11.97. A zero span
		// (one marker, or all at one point) divides to Infinity, which the cap turns into 19.
		float zoom = (float) Math.min(19, Math.log(4 * 360 / span) / Math.log(2));
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom, 0, 0)));
	}
}
