/*
 * 应用自己后台的替身：hotel!*（酒店列表、附近酒店、品牌、酒店详情与房型、相册），数据在 data/hotels.json。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hotel {

	/**
	 * 酒店列表：城市 city，价格 price（"低-高"，高为 0 时不封顶），星级 grade，关键字 keyword（名称或品牌），
	 * 排序 orderby（0 人气、2 价格升、3 星级升）；附近时 lng、lat 为客户端的经度、纬度，给出时不按城市而按距离（米）
	 * 排并填 juli，juli 参数非空时只留这个距离内的。count 为总条数，hotelList 为第 currpage 页（每页 pagesize 条）。
	 */
	public static Object getHotelListFromZhunaer(Req r) throws Exception {
		String[] price = r.p("price").split("-");
		String kw = r.p("keyword");
		boolean near = !r.p("lng").isEmpty() && !r.p("lat").isEmpty();
		double lng = near ? Double.parseDouble(r.p("lng")) : 0, lat = near ? Double.parseDouble(r.p("lat")) : 0;
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = Data.load("hotels").getJSONArray("list");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			int p = o.optInt("min_jiage"), d = near ? (int) distance(lat, lng, o.optDouble("baidu_lat"), o.optDouble("baidu_lng")) : 0;
			if ((near || o.optString("city").equals(r.p("city")))
					&& (price.length < 2 || p >= Integer.parseInt(price[0]) && (price[1].equals("0") || p < Integer.parseInt(price[1])))
					&& (r.p("grade").isEmpty() || o.optString("xingji").equals(r.p("grade")))
					&& (kw.isEmpty() || Data.has(o, kw, "hotelname", "brand"))
					&& (!near || r.p("juli").isEmpty() || d <= r.i("juli", 0))) {
				found.add(o.put("juli", d));
			}
		}
		String order = r.p("orderby");
		if (order.equals("0")) {
			found.sort(Comparator.comparingInt(o -> -o.optInt("hits")));
		} else if (order.equals("2")) {
			found.sort(Comparator.comparingInt(o -> o.optInt("min_jiage")));
		} else if (order.equals("3")) {
			found.sort(Comparator.comparingInt(o -> o.optInt("xingji")));
		} else if (near) {
			found.sort(Comparator.comparingInt(o -> o.optInt("juli")));
		}
		return new JSONObject().put("count", found.size())
				.put("hotelList", Data.page(new JSONArray(found), r.i("currpage", 1), r.i("pagesize", 20)));
	}

	/** 品牌：数据里出现的各品牌，按出现先后 */
	public static Object getHotelBrandList(Req r) throws Exception {
		JSONArray all = Data.load("hotels").getJSONArray("list");
		List<String> names = new ArrayList<String>();
		JSONArray brands = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			String b = all.getJSONObject(i).optString("brand");
			if (!b.isEmpty() && !names.contains(b)) {
				names.add(b);
				brands.put(new JSONObject().put("name", b));
			}
		}
		return new JSONObject().put("result_code", "000").put("brandList", brands);
	}

	/** 酒店 id 的详情 hotel 与房型 roomlist，房价 totalprice 为每晚价乘 arriveDate 到 leaveDate 的晚数；没有这家时 001 */
	public static Object getHotelDetailFromZhunaer(Req r) throws Exception {
		JSONObject h = find(r.p("id"));
		if (h == null) {
			return new JSONObject().put("result_code", "001");
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		long nights = Math.max(1, (f.parse(r.p("leaveDate")).getTime() - f.parse(r.p("arriveDate")).getTime() + 3600000) / 86400000);
		JSONArray rooms = h.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			JSONObject room = rooms.getJSONObject(i);
			room.put("totalprice", String.valueOf(room.getInt("price") * nights)).put("starttime", r.p("arriveDate"))
					.put("status", "1");
		}
		h.remove("rooms");
		return new JSONObject().put("result_code", "000").put("hotel", h).put("roomlist", rooms);
	}

	/** 酒店 id 的相册：每张图的大图 bigpicturelist 与小图 smallpicturelist；没有这家时 001 */
	public static Object getHotelPhotosFromZhunaer(Req r) throws Exception {
		JSONObject h = find(r.p("id"));
		if (h == null) {
			return new JSONObject().put("result_code", "001");
		}
		JSONArray photos = h.getJSONArray("photos"), big = new JSONArray(), small = new JSONArray();
		for (int i = 0; i < photos.length(); i++) {
			String base = Data.BASE + "hotel/" + h.getString("id") + "_" + (i + 1);
			big.put(new JSONObject().put("name", photos.getString(i)).put("url", base + ".png"));
			small.put(new JSONObject().put("name", photos.getString(i)).put("url", base + "_s.png"));
		}
		return new JSONObject().put("result_code", "000").put("bigpicturelist", big).put("smallpicturelist", small);
	}

	static JSONObject find(String id) throws Exception {
		JSONArray hit = Data.filter(Data.load("hotels").getJSONArray("list"), o -> o.optString("id").equals(id));
		return hit.length() == 0 ? null : hit.getJSONObject(0);
	}

	/** 两点间的球面距离（米） */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 12742000 * Math.asin(Math.sqrt(a));
	}
}
