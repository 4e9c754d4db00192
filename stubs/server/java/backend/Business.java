/*
 * 应用自己后台的替身：business!*（推荐组）。
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class Business {

	/**
	 * 推荐组 noticelist：businessType 里逗号分开的每个组名按原顺序一组（没有条目的组也在，list 为空），
	 * 组里是 data/notices.json 中该组、该城市 city 的条目，给了 showType 时只要该 showType 的，按 currpage、pagesize 分页
	 */
	public static Object getNoticeList(Req r) throws Exception {
		JSONArray items = Data.load("notices").getJSONArray("list");
		JSONArray groups = new JSONArray();
		for (String name : r.p("businessType").split(",")) {
			JSONArray mine = Data.filter(items, o -> o.optString("businessType").equals(name)
					&& o.optString("city").equals(r.p("city"))
					&& (r.p("showType").isEmpty() || o.optString("showType").equals(r.p("showType"))));
			groups.put(new JSONObject().put("businessType", name).put("list", Data.page(mine, r.i("currpage", 1), r.i("pagesize", 20))));
		}
		return new JSONObject().put("noticelist", groups);
	}
}
