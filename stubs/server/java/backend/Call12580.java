/*
 * 应用自己后台的替身：/WirelessCity/Call12580!*.do（航班、火车站站、车次），按 data/timetable.json 的时刻表回答 XML：
 * 根元素下 searchresults，航班为 resultlist/FLIGHT（舱位 CABINS/CABIN），站站为 resultlist/result，车次为 trainroute
 * 加 resultlist/result（每站一条）。没有匹配时 searchresults 为空。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Call12580 {

	/** 航班：起飞机场 sn、到达机场 en、日期 st（yyyy-MM-dd，当天星期在 days 里）、舱位类 fs 有票的航班，按 curpage、pageSize 分页 */
	public static Object hangban(Req r) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar date = Calendar.getInstance();
		date.setTime(day.parse(r.p("st")));
		String week = String.valueOf((date.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		JSONArray found = new JSONArray();
		JSONArray flights = Data.load("timetable").getJSONArray("flights");
		for (int i = 0; i < flights.length(); i++) {
			JSONObject f = flights.getJSONObject(i);
			JSONArray cabins = Data.filter(f.getJSONArray("cabins"), c -> c.optString("fs").equals(r.p("fs")));
			if (f.optString("QFJC").equals(r.p("sn")) && f.optString("DDJC").equals(r.p("en"))
					&& f.optString("days").contains(week) && cabins.length() > 0) {
				found.put(new JSONObject(f.toString()).put("cabins", cabins));
			}
		}
		StringBuilder x = new StringBuilder("<resultlist>");
		JSONArray page = Data.page(found, r.i("curpage", 1), r.i("pageSize", 20));
		for (int i = 0; i < page.length(); i++) {
			JSONObject f = page.getJSONObject(i);
			Calendar arrive = (Calendar) date.clone();
			// 到达时刻早于起飞时刻即次日到达
			if (f.optString("DDSJ").compareTo(f.optString("QFSJ")) < 0) {
				arrive.add(Calendar.DAY_OF_MONTH, 1);
			}
			f.put("QFRQ", r.p("st")).put("DDRQ", day.format(arrive.getTime()));
			x.append("<FLIGHT>");
			for (Iterator<String> it = f.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("cabins") && !k.equals("days")) {
					tag(x, k, f.optString(k));
				}
			}
			x.append("<CABINS>");
			JSONArray cabins = f.getJSONArray("cabins");
			for (int j = 0; j < cabins.length(); j++) {
				JSONObject c = cabins.getJSONObject(j);
				x.append("<CABIN>");
				for (String k : new String[] { "CW", "PJ", "PS", "RATE" }) {
					tag(x, k, c.optString(k));
				}
				x.append("</CABIN>");
			}
			x.append("</CABINS></FLIGHT>");
		}
		return xml("hangban", found.length() == 0 ? "" : x.append("</resultlist>").toString());
	}

	/** 站站：先经过名字以 sn 开头的站、后经过名字以 en 开头的站的列车，按开车时刻排，按 curpage、pageSize 分页 */
	public static Object zhanzhan(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray trains = Data.load("timetable").getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			JSONObject t = trains.getJSONObject(i);
			JSONArray stops = t.getJSONArray("stops");
			int from = stop(stops, r.p("sn"), 0);
			int to = from < 0 ? -1 : stop(stops, r.p("en"), from + 1);
			if (to > 0) {
				found.add(route(t, stops.getJSONArray(from), stops.getJSONArray(to)));
			}
		}
		found.sort((a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
		StringBuilder x = new StringBuilder();
		JSONArray page = Data.page(new JSONArray(found), r.i("curpage", 1), r.i("pageSize", 20));
		for (int i = 0; i < page.length(); i++) {
			x.append("<result>");
			fields(x, page.getJSONObject(i));
			x.append("</result>");
		}
		return xml("zhanzhan", found.isEmpty() ? "" : "<resultlist>" + x + "</resultlist>");
	}

	/** 车次：车次 tno（不分大小写）的全程和每一站 */
	public static Object checi(Req r) throws Exception {
		JSONArray trains = Data.load("timetable").getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			JSONObject t = trains.getJSONObject(i);
			if (t.optString("train_code").equalsIgnoreCase(r.p("tno").trim())) {
				JSONArray stops = t.getJSONArray("stops");
				StringBuilder x = new StringBuilder("<trainroute>");
				fields(x, route(t, stops.getJSONArray(0), stops.getJSONArray(stops.length() - 1)));
				x.append("</trainroute><resultlist>");
				for (int j = 0; j < stops.length(); j++) {
					JSONArray s = stops.getJSONArray(j);
					x.append("<result>");
					tag(x, "station_idx", String.valueOf(j + 1));
					tag(x, "station_name", s.getString(0));
					tag(x, "arrive_time", s.getString(1));
					tag(x, "start_time", s.getString(2));
					x.append("</result>");
				}
				return xml("checi", x.append("</resultlist>").toString());
			}
		}
		return xml("checi", "");
	}

	/** 从 start 起第一个名字以 name 开头的站，没有为 -1 */
	static int stop(JSONArray stops, String name, int start) throws Exception {
		for (int i = start; i < stops.length(); i++) {
			if (!name.isEmpty() && stops.getJSONArray(i).getString(0).startsWith(name)) {
				return i;
			}
		}
		return -1;
	}

	/** 列车从 a 站到 b 站一段：车次、车型、票价，两站站名，开车、到达时刻，跨几天，历时，里程 */
	static JSONObject route(JSONObject t, JSONArray a, JSONArray b) throws Exception {
		JSONObject o = new JSONObject();
		for (Iterator<String> it = t.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("stops")) {
				o.put(k, t.get(k));
			}
		}
		int minutes = (b.getInt(3) - a.getInt(3)) * 1440 + minutes(b.getString(1)) - minutes(a.getString(2));
		return o.put("from_station", a.getString(0)).put("to_station", b.getString(0))
				.put("start_time", a.getString(2)).put("arrive_time", b.getString(1))
				.put("day_diff", String.valueOf(b.getInt(3) - a.getInt(3)))
				.put("time_different", String.format("%02d:%02d", minutes / 60, minutes % 60))
				.put("distance", String.valueOf(b.getInt(4) - a.getInt(4)));
	}

	static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	static void fields(StringBuilder x, JSONObject o) {
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			tag(x, k, o.optString(k));
		}
	}

	static void tag(StringBuilder x, String name, String value) {
		x.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;"))
				.append("</").append(name).append('>');
	}

	static String xml(String type, String results) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><ptype>" + type + "</ptype><searchresults>"
				+ results + "</searchresults></root>";
	}
}
