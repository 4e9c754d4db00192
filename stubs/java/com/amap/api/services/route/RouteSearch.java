/*
 * Stand-in for the AMap search SDK's RouteSearch, with no road or timetable data here: every plan
 * is one path of one straight step from start to target, as long as the great-circle distance
 * between them, heading the initial compass bearing (北, 东北, 东, ...), road unnamed (""). Walking
 * takes distance / 1.2 m/s, driving distance / 40 km/h; a transit plan, knowing no bus line, is
 * that walk. The result reaches the listener on the main thread with code 0. Modes, city, night
 * buses, waypoints and avoid areas are accepted and have no effect.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteSearch {

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {

		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class WalkRouteQuery {

		final FromAndTo fromAndTo;
		final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}
	}

	public static class DriveRouteQuery {

		final FromAndTo fromAndTo;
		final int mode;
		final List<LatLonPoint> passedByPoints;
		final List<List<LatLonPoint>> avoidPolygons;
		final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
			this.avoidPolygons = avoidPolygons;
			this.avoidRoad = avoidRoad;
		}
	}

	public static class BusRouteQuery {

		final FromAndTo fromAndTo;
		final int mode;
		final String city;
		final int nightFlag;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.city = city;
			this.nightFlag = nightFlag;
		}
	}

	private static final String[] HEADINGS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	/**
	 * The context is ignored in this stub, unlike the SDK class, which plans routes through its
	 * online service.
	 */
	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final WalkRouteResult result = new WalkRouteResult(query.fromAndTo,
				Collections.singletonList(walk(query.fromAndTo)));
		handler.post(() -> listener.onWalkRouteSearched(result, 0));
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		double d = distance(query.fromAndTo), speed = 40 / 3.6;
		String heading = heading(query.fromAndTo);
		// The instruction text shows the distance rounded to whole metres, while the DrivePath
		// keeps the unrounded distance as a float. For example, 1000 m at 40/3.6 ≈ 11.11 m/s gives
		// a duration of 90 s.
		DriveStep step = new DriveStep("向" + heading + "行驶" + Math.round(d) + "米", heading, "", "");
		final DriveRouteResult result = new DriveRouteResult(query.fromAndTo, Collections
				.singletonList(new DrivePath(Collections.singletonList(step), (float) d, Math.round(d / speed))));
		handler.post(() -> listener.onDriveRouteSearched(result, 0));
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		WalkPath walk = walk(query.fromAndTo);
		BusPath path = new BusPath(Collections.singletonList(new BusStep(null, walk)),
				walk.getDistance(), walk.getDuration());
		final BusRouteResult result = new BusRouteResult(query.fromAndTo,
				Collections.singletonList(path));
		handler.post(() -> listener.onBusRouteSearched(result, 0));
	}

	private static WalkPath walk(FromAndTo fromAndTo) {
		double d = distance(fromAndTo), speed = 1.2;
		String heading = heading(fromAndTo);
		WalkStep step = new WalkStep("向" + heading + "步行" + Math.round(d) + "米", heading, "");
		return new WalkPath(Collections.singletonList(step), (float) d, Math.round(d / speed));
	}

	/** 大圆距离（米） */
	private static double distance(FromAndTo fromAndTo) {
		double p1 = Math.toRadians(fromAndTo.from.getLatitude());
		double p2 = Math.toRadians(fromAndTo.to.getLatitude());
		double dl = Math.toRadians(fromAndTo.to.getLongitude() - fromAndTo.from.getLongitude());
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** 起点处的初始方位，八个方向之一 */
	private static String heading(FromAndTo fromAndTo) {
		double p1 = Math.toRadians(fromAndTo.from.getLatitude());
		double p2 = Math.toRadians(fromAndTo.to.getLatitude());
		double dl = Math.toRadians(fromAndTo.to.getLongitude() - fromAndTo.from.getLongitude());
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
				Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
		// Adding 360 makes the atan2 result (-180 to 180) positive before it is rounded to the
		// nearest 45° sector. For example, -90 gives 270/45 = 6, which is 西, and -10 gives 350/45
		// ≈ 7.78, which rounds to 8, and 8 % 8 = 0 is 北.
		return HEADINGS[(int) Math.round((bearing + 360) / 45) % 8];
	}
}
