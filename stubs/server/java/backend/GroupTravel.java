/*
 * 应用自己后台的替身：groupTravel!*（旅游线路列表、主题、详情、图片）。数据在 data/lines.json：list 为线路（typeName 为逗号分隔的主题），
 * details 按线路 id 补详情字段和图片 photos，tabs 为各分组（parentName 为逗号分隔的分组名）下的主题。
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTravel {

	/**
	 * 线路 groupTravelList：名称、关键字或简介含 keyword，startCity、destCity、typeName 相符，天数在 days（n 或 a-b，b 为 0 时不设上限）内；
	 * orderType 为 gtravelHits（人气）或 gtravelVipPrice（价格），前加 "-" 为从高到低；按 currpage、pagesize 分页
	 */
	public static Object getGroupTravelList(Req r) throws Exception {
		JSONArray all = Data.load("lines").getJSONArray("list");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (Data.has(o, r.p("keyword"), "name", "keywords", "about") && matches(o, "startCity", r.p("startCity"))
					&& matches(o, "destCity", r.p("destCity")) && inDays(o.optInt("days"), r.p("days"))
					&& (r.p("typeName").isEmpty() || Arrays.asList(o.optString("typeName").split(",")).contains(r.p("typeName")))) {
				found.add(o);
			}
		}
		String order = r.p("orderType");
		if (!order.isEmpty()) {
			String key = order.endsWith("Hits") ? "hits" : "vipprice";
			Comparator<JSONObject> c = Comparator.comparingDouble(o -> o.optDouble(key, 0));
			found.sort(order.startsWith("-") ? c.reversed() : c);
		}
		return new JSONObject().put("groupTravelList", Data.page(new JSONArray(found), r.i("currpage", 1), r.i("pagesize", 20)));
	}

	/** 分组 parentName 下的主题 list（typeName、typeIcon） */
	public static Object getTabList(Req r) throws Exception {
		JSONArray tabs = Data.filter(Data.load("lines").getJSONArray("tabs"),
				o -> Arrays.asList(o.optString("parentName").split(",")).contains(r.p("parentName")));
		JSONArray list = new JSONArray();
		for (int i = 0; i < tabs.length(); i++) {
			list.put(new JSONObject().put("typeName", tabs.getJSONObject(i).getString("typeName"))
					.put("typeIcon", tabs.getJSONObject(i).getString("typeIcon")));
		}
		return new JSONObject().put("list", list);
	}

	/** 线路 id 的详情 groupTravel（列表字段加 details 里的字段）；没有这条线路时为 {} */
	public static Object getGroupTravelDetail(Req r) throws Exception {
		JSONObject d = Data.load("lines");
		JSONArray found = Data.filter(d.getJSONArray("list"), o -> o.optString("id").equals(r.p("id")));
		if (found.length() == 0) {
			return new JSONObject();
		}
		JSONObject g = found.getJSONObject(0);
		JSONObject more = d.getJSONObject("details").optJSONObject(r.p("id"));
		for (Iterator<String> it = more == null ? Collections.<String>emptyIterator() : more.keys(); it.hasNext();) {
			String k = it.next();
			g.put(k, more.get(k));
		}
		g.remove("photos");
		return new JSONObject().put("groupTravel", g);
	}

	/** 线路 id 的图片 photoList（id、name、url），没有时为空数组 */
	public static Object getGroupTravelPhotos(Req r) throws Exception {
		JSONObject more = Data.load("lines").getJSONObject("details").optJSONObject(r.p("id"));
		JSONArray photos = more == null ? null : more.optJSONArray("photos");
		return new JSONObject().put("photoList", photos == null ? new JSONArray() : photos);
	}

	/** 条件为空，或线路的该字段与之相同 */
	static boolean matches(JSONObject o, String key, String value) {
		return value.isEmpty() || value.equals(o.optString(key));
	}

	/** days 为空，或天数 d 在 n 或 a-b 之内（b 为 0 时不设上限） */
	static boolean inDays(int d, String days) {
		if (days.isEmpty()) {
			return true;
		}
		String[] ab = days.split("-");
		int a = Integer.parseInt(ab[0]), b = ab.length > 1 ? Integer.parseInt(ab[1]) : a;
		return d >= a && (b == 0 || d <= b);
	}
}
