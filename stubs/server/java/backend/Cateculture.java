/*
 * 应用自己后台的替身：cateculture!*（餐饮美食：按城市的列表、附近的列表、详情）。
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cateculture {

	/** 城市 city（空为全部）、菜系 category、关键字 keyword 的餐馆 businesses，按 sort 排序，按 page、limit 分页 */
	public static Object getCateListByCity(Req r) throws Exception {
		String city = r.p("city"), kw = r.p("keyword");
		List<JSONObject> l = pick(r, o -> (city.isEmpty() || o.optString("city").equals(city))
				&& Data.has(o, kw, "name", "address", "cotegories"));
		return answer(r, l, null);
	}

	/** 离 latitude、longitude 不超过 radius 米（空为不限）的餐馆 businesses，推荐排序时由近到远 */
	public static Object findAroundCateList(Req r) throws Exception {
		double lat = Double.parseDouble(r.p("latitude")), lng = Double.parseDouble(r.p("longitude"));
		int radius = r.i("radius", Integer.MAX_VALUE);
		List<JSONObject> l = pick(r, o -> metres(lat, lng, o) <= radius);
		return answer(r, l, Comparator.comparingDouble(o -> metres(lat, lng, o)));
	}

	/** 餐馆 business_id 的详情 businesses 与菜品图 photoList；没有这个餐馆时为 {} */
	public static Object getCateDetailById(Req r) throws Exception {
		List<JSONObject> l = pick(r, o -> o.optString("business_id").equals(r.p("business_id")));
		if (l.isEmpty()) {
			return new JSONObject();
		}
		return new JSONObject().put("photoList", l.get(0).remove("photos")).put("businesses", l.get(0));
	}

	/** 菜系 category（空为全部）里满足条件的餐馆 */
	static List<JSONObject> pick(Req r, Predicate<JSONObject> p) throws Exception {
		String category = r.p("category");
		JSONArray a = Data.filter(Data.load("restaurants").getJSONArray("list"),
				o -> (category.isEmpty() || o.optString("cotegories").equals(category)) && p.test(o));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** sort：3 人气，1 价格低到高，2 价格高到低，其他为推荐（byDefault，没有时按数据顺序） */
	static Object answer(Req r, List<JSONObject> l, Comparator<JSONObject> byDefault) throws Exception {
		Comparator<JSONObject> price = Comparator.comparingDouble(o -> Double.parseDouble(o.optString("avg_price")));
		switch (r.p("sort")) {
		case "3":
			l.sort(Comparator.comparingInt((JSONObject o) -> Integer.parseInt(o.optString("hits"))).reversed());
			break;
		case "1":
			l.sort(price);
			break;
		case "2":
			l.sort(price.reversed());
			break;
		default:
			if (byDefault != null) {
				l.sort(byDefault);
			}
		}
		return new JSONObject().put("businesses", Data.page(new JSONArray(l), r.i("page", 1), r.i("limit", 20)));
	}

	/** 两点间的大圆距离（米） */
	static double metres(double lat, double lng, JSONObject o) {
		double f1 = Math.toRadians(lat), f2 = Math.toRadians(o.optDouble("latitude"));
		double a = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2)
				* Math.pow(Math.sin(Math.toRadians(o.optDouble("longitude") - lng) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
