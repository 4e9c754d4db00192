/*
 * Stand-in for the Baidu map SDK's BaiduMap: the state of one map (overlays, info window, map
 * status, my-location layer, listeners). A status change is applied at once (zoom kept within
 * getMinZoomLevel..getMaxZoomLevel) and reported to the status listener on the main thread, as
 * the SDK does after drawing. Nothing is drawn and no touch reaches the click listeners.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	final List<Overlay> overlays = new ArrayList<Overlay>();
	// 默认中心：北京，12 级
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private boolean mapPoi = true;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap() {
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public final void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public final float getMaxZoomLevel() {
		return 21;
	}

	public final float getMinZoomLevel() {
		return 3;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		MapStatus to = update.status;
		float zoom = Float.isNaN(to.zoom) ? status.zoom
				: Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), to.zoom));
		final MapStatus s = new MapStatus(to.target != null ? to.target : status.target, zoom);
		status = s;
		// Start, change and finish run back to back in one posted task, all with the same final
		// status; the SDK instead reports changes as the move is drawn.
		handler.post(() -> {
			if (statusListener != null) {
				statusListener.onMapStatusChangeStart(s);
				statusListener.onMapStatusChange(s);
				statusListener.onMapStatusChangeFinish(s);
			}
		});
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		// Unlike the SDK, which animates the move over time, this stub applies the update at once,
		// exactly as setMapStatus does.
		setMapStatus(update);
	}

	public final void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public final void hideInfoWindow() {
		infoWindow = null;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public final void showMapPoi(boolean show) {
		mapPoi = show;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}
}
