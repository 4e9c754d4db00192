/*
 * 应用自己后台的替身：scenicZoneInterface!*（景区列表、热门、实时监控、详情、图片、展厅与语音导游、视频、攻略），数据在 data/scenic.json。
 * 不认识的 id 回答不带对象的 {}，客户端的解析器因此得 null（“没有数据”）。
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScenicZoneInterface {

	/**
	 * 景区列表：areaId（城市或省，可逗号分隔多个，空为全部）、keyword、theme 过滤；orderType 为 distance 时按离 lngLat 由近到远，
	 * -szoneHits 时按点击由多到少，其余按数据顺序；按 currpage、pagesize 分页；isAd=1 时 adlist 带该地区的热门景区广告
	 */
	public static Object getScenicZoneList(Req r) throws Exception {
		JSONArray all = Data.filter(Data.load("scenic").getJSONArray("list"), o -> inArea(o, r.p("areaId"))
				&& Data.has(o, r.p("keyword"), "name", "keywords", "address", "city") && Data.has(o, r.p("theme"), "themes"));
		JSONArray items = sort(all, r.p("orderType"), fix(r.p("lngLat")));
		JSONObject out = new JSONObject().put("list", Data.page(items, r.i("currpage", 1), r.i("pagesize", 20)));
		if ("1".equals(r.p("isAd"))) {
			JSONArray ads = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				if (o.optInt("isHot") == 1) {
					ads.put(new JSONObject().put("id", o.get("id")).put("title", o.get("name"))
							.put("foreign", "introduce1_#" + o.get("id")).put("icon", o.get("icon")).put("type", 1));
				}
			}
			out.put("adlist", new JSONObject().put("list", ads));
		}
		return out;
	}

	/** 热门景区：areaId 的地区或 keyword 匹配的景区，按点击由多到少，分页 */
	public static Object getHotScenicZoneList(Req r) throws Exception {
		JSONArray items = Data.filter(Data.load("scenic").getJSONArray("list"),
				o -> inArea(o, r.p("areaId")) && Data.has(o, r.p("keyword"), "name", "keywords", "address", "city"));
		return new JSONObject().put("list", Data.page(sort(items, "-szoneHits", null), r.i("currpage", 1), r.i("pagesize", 20)));
	}

	/** 有实时监控视频的景区，分页 */
	public static Object getMonitoredScenicZoneList(Req r) throws Exception {
		JSONObject d = Data.load("scenic");
		JSONArray media = Data.filter(d.getJSONArray("media"), m -> m.optInt("monitored") == 1);
		JSONArray items = Data.filter(d.getJSONArray("list"), o -> Data.filter(media, m -> m.optString("szoneId").equals(o.optString("id"))).length() > 0);
		return new JSONObject().put("list", Data.page(items, r.i("currpage", 1), r.i("pagesize", 20)));
	}

	/** 景区详情 scenicZone */
	public static Object getScenicZoneDetail(Req r) throws Exception {
		JSONObject o = zone(r.p("id"));
		return o == null ? new JSONObject() : new JSONObject().put("scenicZone", o);
	}

	/** 景区 szoneId 的图片 photoList；带 sspotId 时只要该景点（展厅）的 */
	public static Object getScenicZonePhotos(Req r) throws Exception {
		return new JSONObject().put("photoList", Data.filter(Data.load("scenic").getJSONArray("photos"), p -> p.optString("szoneId").equals(r.p("szoneId"))
				&& (r.p("sspotId").isEmpty() || p.optString("sspotId").equals(r.p("sspotId")))));
	}

	/**
	 * 景区 id 的 scenicSpotList：showGuide=1 为语音导游（每条一种语言的讲解和音频），
	 * 否则为展厅列表，每个展厅带它的中文讲解和音频
	 */
	public static Object getScenicSpot(Req r) throws Exception {
		JSONObject d = Data.load("scenic");
		if ("1".equals(r.p("showGuide"))) {
			return new JSONObject().put("scenicSpotList", Data.filter(d.getJSONArray("guides"), g -> g.optString("szoneId").equals(r.p("id"))));
		}
		JSONArray spots = Data.filter(d.getJSONArray("spots"), s -> s.optString("szoneId").equals(r.p("id")));
		for (int i = 0; i < spots.length(); i++) {
			withGuide(d, spots.getJSONObject(i));
		}
		return new JSONObject().put("scenicSpotList", spots);
	}

	/** 展厅（景点）详情 scenicSpot，带它的中文讲解、音频地址和 audioId */
	public static Object getScenicSpotDetail(Req r) throws Exception {
		JSONObject d = Data.load("scenic");
		JSONArray spots = Data.filter(d.getJSONArray("spots"), s -> s.optString("id").equals(r.p("id")));
		return spots.length() == 0 ? new JSONObject() : new JSONObject().put("scenicSpot", withGuide(d, spots.getJSONObject(0)));
	}

	/** 景区 szoneId（及 sspotId）的 resourceType 类资源 audioList；isMonitored=1 时只要实时监控，否则不要 */
	public static Object getScenicZoneAudio(Req r) throws Exception {
		int monitored = "1".equals(r.p("isMonitored")) ? 1 : 0;
		return new JSONObject().put("audioList", Data.filter(Data.load("scenic").getJSONArray("media"), m -> m.optString("szoneId").equals(r.p("szoneId"))
				&& m.optString("resourceType").equals(r.p("resourceType")) && m.optInt("monitored") == monitored
				&& (r.p("sspotId").isEmpty() || m.optString("sspotId").equals(r.p("sspotId")))));
	}

	/** 景区攻略页 szoneStrategy（HTML）；没有时为空 */
	public static Object getScenicZoneStrategy(Req r) throws Exception {
		JSONObject o = zone(r.p("id"));
		return new JSONObject().put("szoneStrategy", o == null ? "" : o.optString("szoneStrategy"));
	}

	static JSONObject zone(String id) throws Exception {
		JSONArray found = Data.filter(Data.load("scenic").getJSONArray("list"), o -> o.optString("id").equals(id));
		return found.length() == 0 ? null : found.getJSONObject(0);
	}

	/** 城市或省在 areaId（逗号分隔）里；areaId 为空时都算 */
	static boolean inArea(JSONObject o, String areaId) {
		if (areaId.trim().isEmpty()) {
			return true;
		}
		for (String a : areaId.split(",")) {
			if (a.trim().equals(o.optString("city")) || a.trim().equals(o.optString("province"))) {
				return true;
			}
		}
		return false;
	}

	/** 展厅加上它的第一条中文讲解的 guideWords、url、audioId */
	static JSONObject withGuide(JSONObject d, JSONObject spot) throws Exception {
		JSONArray g = Data.filter(d.getJSONArray("guides"), o -> o.optString("sspotId").equals(spot.optString("id")) && !o.optString("guideWords").isEmpty());
		if (g.length() > 0) {
			spot.put("guideWords", g.getJSONObject(0).get("guideWords")).put("url", g.getJSONObject(0).get("url"))
					.put("audioId", g.getJSONObject(0).get("audioId"));
		}
		return spot;
	}

	/**
	 * 请求的定位 {纬度, 经度}；没有定位（0,0）或读不出时为 null。客户端发的 lngLat 是 currentLongitude,currentLatitude，
	 * 而它的定位回调把纬度存进 currentLongitude、经度存进 currentLatitude，所以先纬度后经度。
	 */
	static double[] fix(String lngLat) {
		try {
			String[] p = lngLat.split(",");
			double lat = Double.parseDouble(p[0]), lng = Double.parseDouble(p[1]);
			return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 有定位时给每条填上 distance（米）；按 orderType 排序 */
	static JSONArray sort(JSONArray items, String orderType, double[] fix) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			if (fix != null) {
				String[] p = o.optString("lngLat").split(",");
				o.put("distance", Math.round(metres(fix[0], fix[1], Double.parseDouble(p[1]), Double.parseDouble(p[0]))));
			}
			l.add(o);
		}
		if ("distance".equals(orderType) && fix != null) {
			l.sort(Comparator.comparingLong(o -> o.optLong("distance")));
		} else if ("-szoneHits".equals(orderType)) {
			l.sort(Comparator.comparingLong(o -> -o.optLong("hits")));
		}
		return new JSONArray(l);
	}

	/** 两点间的大圆距离（米） */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
