/*
 * 应用自己后台的替身：link!*（首页广告与频道磁贴、栏目、优惠、订单、首页搜索）。
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link {

	/** 首页：广告 adlist[0].list，频道 channelbusiness（磁贴在各频道的 list 里） */
	public static Object getHomePageLinkList(Req r) throws Exception {
		JSONObject d = Data.load("home");
		return new JSONObject().put("status", "000").put("message", "")
				.put("adlist", new JSONArray().put(new JSONObject().put("list", d.getJSONArray("ads"))))
				.put("channelbusiness", d.getJSONArray("channels"));
	}

	/** 首页栏目 columnlist[0].list */
	public static Object getColumnList(Req r) throws Exception {
		return new JSONObject().put("columnlist",
				new JSONArray().put(new JSONObject().put("list", Data.load("home").getJSONArray("columns"))));
	}

	/** 优惠 discountlist[0].list，按 currentPage、pageSize 分页 */
	public static Object getDiscountList(Req r) throws Exception {
		JSONArray page = Data.page(Data.load("home").getJSONArray("discounts"), r.i("currentPage", 1), r.i("pageSize", 20));
		return new JSONObject().put("discountlist", new JSONArray().put(new JSONObject().put("list", page)));
	}

	/** 手机号 mobile 的订单 orderList，按 currentPage、pageSize 分页 */
	public static Object getOrderList(Req r) throws Exception {
		JSONArray mine = Data.filter(Data.load("orders").getJSONArray("list"), o -> o.optString("mobile").equals(r.p("mobile")));
		return new JSONObject().put("orderList", Data.page(mine, r.i("currentPage", 1), r.i("pageSize", 20)));
	}

	/** 首页搜索：名称、关键字、城市或地址含 keyword 的线路 grouptravellist 与景区 viewspotlist */
	public static Object getHomePageSearchList(Req r) throws Exception {
		String kw = r.p("keyword");
		return new JSONObject().put("result_code", "000")
				.put("grouptravellist", Data.filter(Data.load("lines").getJSONArray("list"),
						o -> Data.has(o, kw, "name", "keywords", "startCity", "destCity")))
				.put("viewspotlist", Data.filter(Data.load("scenic").getJSONArray("list"),
						o -> Data.has(o, kw, "name", "keywords", "city", "address")));
	}
}
