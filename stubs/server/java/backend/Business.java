/*
 * 应用自己后台的替身：business!getNoticeList（推荐分组）。
 */
package backend;

import org.json.JSONArray;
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
}
