/*
 * 应用自己后台的替身：/WirelessCity/CallKeyun!*.do（客运），按 data/timetable.json 的 coaches 回答：
 * 城市、车站列表为字符串的 JSON 数组，班次查询为 {"kyList":[…]}。
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallKeyun {

	/** 有班次出发的城市 */
	public static Object getStartCityList(Req r) throws Exception {
		return names(o -> true, "startShi");
	}

	/** 出发城市 sn 的车站 */
	public static Object getStartStation(Req r) throws Exception {
		return names(o -> o.optString("startShi").equals(r.p("sn")), "startZhan");
	}

	/** 从 sn 出发能到的城市 */
	public static Object getEndCityList(Req r) throws Exception {
		return names(o -> o.optString("startShi").equals(r.p("sn")), "endShi");
	}

	/** 目的城市 en 的到站 */
	public static Object getEndStation(Req r) throws Exception {
		return names(o -> o.optString("endShi").equals(r.p("en")), "endZhan");
	}

	/** 从 sn 到 en 的班次（ss、es 不空时只要从该站出发、到该站的），按发车时刻排，按 p、psize 分页；dataCount 为总数 */
	public static Object search(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = Data.filter(Data.load("timetable").getJSONArray("coaches"),
				o -> o.optString("startShi").equals(r.p("sn")) && o.optString("endShi").equals(r.p("en"))
						&& (r.p("ss").isEmpty() || o.optString("startZhan").equals(r.p("ss")))
						&& (r.p("es").isEmpty() || o.optString("endZhan").equals(r.p("es"))));
		for (int i = 0; i < all.length(); i++) {
			found.add(all.getJSONObject(i).put("dataCount", String.valueOf(all.length())));
		}
		found.sort((a, b) -> a.optString("startTime").compareTo(b.optString("startTime")));
		return new JSONObject().put("kyList", Data.page(new JSONArray(found), r.i("p", 1), r.i("psize", 20)));
	}

	/** 满足条件的班次的 key 字段，去重，按出现次序 */
	static JSONArray names(Predicate<JSONObject> p, String key) throws Exception {
		List<String> out = new ArrayList<String>();
		JSONArray coaches = Data.filter(Data.load("timetable").getJSONArray("coaches"), p);
		for (int i = 0; i < coaches.length(); i++) {
			if (!out.contains(coaches.getJSONObject(i).optString(key))) {
				out.add(coaches.getJSONObject(i).optString(key));
			}
		}
		return new JSONArray(out);
	}
}
