/*
 * 应用自己后台的替身：information!*（资讯列表与详情，数据在 data/information.json）。
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class Information {

	/** type 类的资讯 informationList，按页码分页：翻页时追加的 p 优先于 currpage，每页 pagesize 条 */
	public static Object getInformationList(Req r) throws Exception {
		JSONArray list = Data.filter(Data.load("information").getJSONArray("list"), o -> o.optString("type").equals(r.p("type")));
		return new JSONObject().put("informationList", Data.page(list, r.i("p", r.i("currpage", 1)), r.i("pagesize", 20)));
	}

	/** 资讯 id 的详情 information（图片为 photoList），result_code 000；没有这条资讯时 result_code 001 */
	public static Object getInformationDetail(Req r) throws Exception {
		JSONArray found = Data.filter(Data.load("information").getJSONArray("list"), o -> o.optString("id").equals(r.p("id")));
		if (found.length() == 0) {
			return new JSONObject().put("result_code", "001");
		}
		JSONObject o = found.getJSONObject(0);
		JSONArray photos = o.optJSONArray("photos");
		return new JSONObject().put("result_code", "000").put("information", new JSONObject().put("name", o.optString("name"))
				.put("content", o.optString("content")).put("time", o.optString("time")).put("author", o.optString("author"))
				.put("phone", o.optString("phone")).put("provider", o.optString("provider"))
				.put("photoList", photos == null ? new JSONArray() : photos));
	}
}
