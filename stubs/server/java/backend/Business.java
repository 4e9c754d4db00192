/*
 * 应用自己后台的替身：business!getNoticeList（推荐分组）；
 * 以及第二个程序（com.evvatia）Config 的 http://203.0.113.21:8080/business/… 地址（见下半部分）。
 */
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Business {

	/**
	 * businessType（逗号分隔的组名）按原顺序每组一个 { businessType, type, list }（没有条目的组也在，list 为空），
	 * list 为城市 city 里属于该组的条目：data/notices.json 中该组的条目（给了 showType 时只要该 showType 的），
	 * 以及景区分类——themes 含组名的景区（type 1，foreign 为景区 id）；每组取第 currpage 页、pagesize 条。
	 */
	public static Object getNoticeList(Req r) throws Exception {
		JSONArray groups = new JSONArray();
		JSONArray notices = Data.load("notices").getJSONArray("list");
		JSONArray scenic = Data.load("scenic").getJSONArray("list");
		for (String name : r.p("businessType").split(",")) {
			JSONArray items = Data.filter(notices, o -> o.optString("businessType").equals(name)
					&& o.optString("city").equals(r.p("city"))
					&& (r.p("showType").isEmpty() || o.optString("showType").equals(r.p("showType"))));
			JSONArray in = Data.filter(scenic, o -> r.p("city").equals(o.optString("city")) && Data.has(o, name.trim(), "themes"));
			for (int i = 0; i < in.length(); i++) {
				JSONObject o = in.getJSONObject(i);
				items.put(new JSONObject().put("id", o.get("id")).put("icon", o.get("icon")).put("title", o.get("name"))
						.put("foreign", o.get("id")).put("type", 1).put("tab", o.optInt("tab")));
			}
			groups.put(new JSONObject().put("businessType", name).put("type", 1)
					.put("list", Data.page(items, r.i("currpage", 1), r.i("pagesize", 20))));
		}
		return new JSONObject().put("noticelist", groups);
	}

	/* ---------- 第二个程序（com.evvatia）：/business/<名字> → 下面同名的方法 ---------- */
	/*
	 * 接口回答 {errcode（"1" 成功，"0" 失败）, errmsg, data{…}, list[…]}；页面是 HTML，其中的链接带着程序认的页面命令
	 * （title=、share=、soundtxt=id|发音人、vediourl=、addxc=、file=、updatepwd=、shoucang=、needlogin=、tel:，
	 * 以及 http://sightmap/?city=、http://lx/?city=&sbaidu=、http://tolocation/?x=&y=&place=）。景区、语音、视频取自 scenic.json。
	 */

	static final String HOST = "http://203.0.113.21:8080/business/";

	/** 测试用：最新版本和最低可用版本（低于它的必须升级） */
	public static void setNewest(String version, String minversion) throws JSONException {
		// This method takes two strings rather than a Req, so call() cannot reach it as
		// /business/setNewest, and only test code calls it. Later update answers take version and
		// minversion from this setting in place of the data file.
		Store.evvatia.put("version", version).put("minversion", minversion);
	}

	/** 启动记录：记下 imei、member_id、city */
	public static Object addlog(Req r) throws Exception {
		Store.launches.add(new JSONObject().put("imei", r.p("imei")).put("member_id", r.p("member_id")).put("city", r.p("city")));
		return ok(new JSONObject());
	}

	/** 启动图配置 XML：<cfg><ver/><url/></cfg> */
	public static Object cfg(Req r) throws Exception {
		JSONObject o = Data.load("evvatia").getJSONObject("splash");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><cfg><ver>" + o.getString("ver") + "</ver><url>" + o.getString("url") + "</url></cfg>";
	}

	/** 版本检查：最新版本、说明、下载地址；请求的 version 低于 minversion 时 isforce 为 "1" */
	public static Object update(Req r) throws Exception {
		JSONObject o = Data.load("evvatia").getJSONObject("newest");
		for (Iterator<String> it = Store.evvatia.keys(); it.hasNext();) {
			String k = it.next();
			o.put(k, Store.evvatia.get(k));
		}
		String force = compare(r.p("version"), o.getString("minversion")) < 0 ? "1" : "0";
		return ok(new JSONObject().put("version", o.get("version")).put("isforce", force).put("common", o.get("common")).put("url", o.get("url")));
	}

	/** 热门搜索词：点击最多的 9 个景区名 */
	public static Object hotlist(Req r) throws Exception {
		List<JSONObject> all = byHits(spots(""));
		JSONArray hot = new JSONArray();
		for (int i = 0; i < all.size() && i < 9; i++) {
			hot.put(new JSONObject().put("name", all.get(i).getString("name")));
		}
		return ok(new JSONObject().put("hotList", hot));
	}

	/** 城市（没给时全省，如独立的大地图 BigMapActivity）的景区地图点：x 经度、y 纬度，isshow 为 1 的是 4A 以上景区 */
	public static Object sightslist(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject o : spots(r.p("city"))) {
			String[] ll = o.getString("lngLat").split(",");
			list.put(new JSONObject().put("id", o.get("id")).put("title", o.get("name")).put("x", ll[0]).put("y", ll[1])
					.put("isshow", o.optString("themes").matches(".*[45]A.*") ? 1 : 0));
		}
		return ok(null).put("list", list);
	}

	/** 景区的中文讲解词（scenic.json 的 guides，没有时用简介）；没有这个景区时失败 */
	public static Object soundtxt(Req r) throws Exception {
		JSONObject o = spot(r.p("sightsid"));
		if (o == null) {
			return fail("没有这个景区");
		}
		StringBuilder sb = new StringBuilder();
		JSONArray guides = Data.load("scenic").getJSONArray("guides");
		for (int i = 0; i < guides.length(); i++) {
			if (guides.getJSONObject(i).optString("szoneId").equals(o.getString("id"))) {
				sb.append(guides.getJSONObject(i).optString("guideWords"));
			}
		}
		return ok(new JSONObject().put("voicetxt", sb.length() > 0 ? sb.toString() : o.getString("name") + "，" + o.getString("about")));
	}

	/** 分享内容：景区名、图片、详情页地址；没有这个景区时失败 */
	public static Object share(Req r) throws Exception {
		JSONObject o = spot(r.p("shareid"));
		if (o == null) {
			return fail("没有这个景区");
		}
		return ok(new JSONObject().put("title", o.get("name")).put("pic", o.get("icon")).put("url", detailUrl(o)));
	}

	/** 首页：所在城市（没给时全省）的景区 */
	public static Object page1(Req r) throws Exception {
		return html("首页", list(byHits(spots(r.p("city")))));
	}

	/** 行程：每天一个城市的推荐行程，可定制；“我的行程”要先登录 */
	public static Object page2(Req r) throws Exception {
		StringBuilder sb = new StringBuilder(a(HOST + "page2?addxc=1", "定制我的行程") + a(HOST + "dzxc?needlogin=" + enc(HOST + "dzxc"), "我的行程"));
		int day = 1;
		for (String city : cities()) {
			StringBuilder names = new StringBuilder();
			for (JSONObject o : spots(city)) {
				names.append(names.length() > 0 ? "、" : "").append(o.getString("name"));
			}
			sb.append("<p>第").append(day++).append("天 ").append(city).append("：").append(names).append("</p>");
		}
		return html("行程", sb.toString());
	}

	/** 发现：热门景区、视频、公交线路和携程页面 */
	public static Object page3(Req r) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(a("http://map.baidu.com/mobile/webapp/index/index/foo=bar/tab=line", "公交线路"));
		sb.append(a("http://m.ctrip.com/html5/", "携程旅行"));
		JSONArray media = Data.load("scenic").getJSONArray("media");
		for (int i = 0; i < media.length(); i++) {
			JSONObject m = media.getJSONObject(i);
			if (m.optInt("resourceType") == 3 && m.optInt("monitored") == 0) {
				sb.append(a(HOST + "page3?vediourl=" + enc(m.getString("url")), "视频：" + m.getString("name")));
			}
		}
		return html("发现", sb + list(byHits(spots(""))));
	}

	/** 动态：发过的动态（Store.dynamics，BusinessAccount.adddynamic 存下的） */
	public static Object page4(Req r) throws Exception {
		StringBuilder sb = new StringBuilder(a(HOST + "page4?file=1", "发布动态"));
		for (JSONObject o : Store.dynamics) {
			if (o.has("info")) {
				sb.append("<p>").append(o.getString("info")).append("</p>");
			}
		}
		return html("动态", sb.toString());
	}

	/** 我的：登录（带 uid）时显示会员号 */
	public static Object page5(Req r) throws Exception {
		String who = r.p("uid").isEmpty() ? "<p>登录后查看我的行程和收藏</p>" : "<p>会员 " + r.p("uid") + "</p>";
		return html("我的", who + a(HOST + "person?updatepwd=1", "修改资料") + a(HOST + "dzxc?shoucang=1&title=" + enc("我的收藏"), "我的收藏"));
	}

	/** 定制行程：所在城市的景区按热度排 */
	public static Object dzxc(Req r) throws Exception {
		return html("定制行程", list(byHits(spots(r.p("city")))));
	}

	/** 景区地图入口：全省和各城市的地图，关闭地图 */
	public static Object citymap(Req r) throws Exception {
		StringBuilder sb = new StringBuilder(a("http://sightmap/?city=" + enc("黑龙江"), "全省景区地图"));
		for (String city : cities()) {
			sb.append(a("http://sightmap/?city=" + enc(city), city));
		}
		return html("景区地图", sb + a("http://sightmap/?sightMapClosed=1", "关闭地图"));
	}

	/** 景区详情（jsp/yblj/detail.jsp?sights_id=）：讲解、分享、电话、导航、周边、视频 */
	public static Object detail(Req r) throws Exception {
		JSONObject o = spot(r.p("sights_id"));
		if (o == null) {
			return html("景区详情", "<p>没有这个景区</p>");
		}
		String id = o.getString("id");
		String[] ll = o.getString("lngLat").split(",");
		StringBuilder sb = new StringBuilder("<p>" + o.getString("about") + "</p><p>" + o.getString("address") + "</p>");
		sb.append(a(HOST + "jsp/yblj/detail.jsp?soundtxt=" + id + enc("|xiaoyan"), "语音讲解"));
		sb.append(a(HOST + "jsp/yblj/detail.jsp?share=" + id, "分享"));
		if (o.has("phone")) {
			String phone = o.getString("phone").split(",")[0];
			sb.append(a("tel:" + phone, "电话 " + phone));
		}
		sb.append(a("http://tolocation/?x=" + ll[0] + "&y=" + ll[1] + "&place=" + enc(o.getString("name")), "到这里去"));
		sb.append(a("http://lx/?city=" + enc(o.getString("city")) + "&sbaidu=" + enc(o.getString("city")), "在地图上看" + o.getString("city")));
		JSONArray media = Data.load("scenic").getJSONArray("media");
		for (int i = 0; i < media.length(); i++) {
			if (media.getJSONObject(i).optString("szoneId").equals(id) && media.getJSONObject(i).optInt("resourceType") == 3) {
				sb.append(a(HOST + "jsp/yblj/detail.jsp?vediourl=" + enc(media.getJSONObject(i).getString("url")), "视频：" + media.getJSONObject(i).getString("name")));
			}
		}
		return html(o.getString("name"), sb.toString());
	}

	/** 关键字搜索（search?from=app&city=&searchkey=）：名称、关键词、简介含关键字的景区 */
	public static Object search(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : spots(r.p("city"))) {
			if (!r.p("searchkey").isEmpty() && Data.has(o, r.p("searchkey"), "name", "keywords", "about")) {
				found.add(o);
			}
		}
		return html("搜索", found.isEmpty() ? "<p>没有找到“" + r.p("searchkey") + "”相关的景区</p>" : list(found));
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		JSONObject o = new JSONObject().put("errcode", "1").put("errmsg", "");
		return data == null ? o : o.put("data", data);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("errcode", "0").put("errmsg", msg);
	}

	/** 城市（空为全部）的景区 */
	private static List<JSONObject> spots(String city) throws Exception {
		JSONArray all = Data.load("scenic").getJSONArray("list");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			if (city.isEmpty() || all.getJSONObject(i).optString("city").equals(city)) {
				out.add(all.getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject spot(String id) throws Exception {
		for (JSONObject o : spots("")) {
			if (o.getString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static Set<String> cities() throws Exception {
		Set<String> out = new LinkedHashSet<String>();
		for (JSONObject o : spots("")) {
			out.add(o.getString("city"));
		}
		return out;
	}

	private static List<JSONObject> byHits(List<JSONObject> list) {
		list.sort((x, y) -> Integer.compare(y.optInt("hits"), x.optInt("hits")));
		return list;
	}

	/** 景区名链接到详情页，带 title 命令 */
	private static String list(List<JSONObject> spots) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (JSONObject o : spots) {
			sb.append(a(detailUrl(o) + "&title=" + enc(o.getString("name")), o.getString("name")));
		}
		return sb.toString();
	}

	private static String detailUrl(JSONObject o) throws JSONException {
		return HOST + "jsp/yblj/detail.jsp?sights_id=" + o.getString("id");
	}

	private static String a(String href, String text) {
		return "<p><a href=\"" + href + "\">" + text + "</a></p>";
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** 按点分的数字比较版本号 */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0,
					i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
