/*
 * 应用自己后台的替身：specialty!*（特产、购物、娱乐：列表、商家、详情、图库）。
 */
package backend;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Specialty {

	/** 标签 tab（空为特产）下城市 city、分类 type、商家 store、关键字 keyword 的条目 list，按 currpage、pagesize 分页 */
	public static Object initSpecialtyList(Req r) throws Exception {
		String city = r.p("city"), type = r.p("type"), store = r.p("store"), kw = r.p("keyword");
		JSONArray l = Data.filter(items(r), o -> (city.isEmpty() || o.optString("city").equals(city))
				&& (type.isEmpty() || o.optString("type").equals(type))
				&& (store.isEmpty() || o.optString("store").equals(store))
				&& Data.has(o, kw, "name", "store", "address"));
		return new JSONObject().put("list", Data.page(l, r.i("currpage", 1), r.i("pagesize", 20)));
	}

	/** 标签 tab 下城市 city 的商家名 list */
	public static Object getAllStore(Req r) throws Exception {
		Set<String> names = new LinkedHashSet<String>();
		JSONArray l = Data.filter(items(r), o -> o.optString("city").equals(r.p("city")));
		for (int i = 0; i < l.length(); i++) {
			names.add(l.getJSONObject(i).optString("store"));
		}
		JSONArray out = new JSONArray();
		for (String n : names) {
			out.put(new JSONObject().put("name", n));
		}
		return new JSONObject().put("list", out);
	}

	/** 条目 id 的详情 specialty；没有这个条目时为 {} */
	public static Object getSpecialtyDetail(Req r) throws Exception {
		JSONObject o = find(r.p("id"));
		return o == null ? new JSONObject() : new JSONObject().put("specialty", o);
	}

	/** 条目 id 的图库 photoList；没有这个条目时为 {} */
	public static Object getSpecialtyPhotos(Req r) throws Exception {
		JSONObject o = find(r.p("id"));
		return o == null ? new JSONObject() : new JSONObject().put("photoList", o.get("photos"));
	}

	static JSONArray items(Req r) throws Exception {
		String tab = r.p("tab").isEmpty() ? "特产" : r.p("tab");
		return Data.filter(Data.load("specialties").getJSONArray("list"), o -> o.optString("tab").equals(tab));
	}

	static JSONObject find(String id) throws Exception {
		JSONArray l = Data.filter(Data.load("specialties").getJSONArray("list"), o -> o.optString("id").equals(id));
		return l.length() == 0 ? null : l.getJSONObject(0);
	}
}
