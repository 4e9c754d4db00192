/*
 * 应用自己后台的替身：collect!*（收藏）。收藏存在 Store.favourites，每条 {collectId, userId, collectType, foreignId}，
 * 条目的内容收藏时从数据文件查，列出时再查（scenic.json 的景区、语音、视频、图片，lines.json 的线路，restaurants.json 的餐馆，
 * hotels.json 的酒店，specialties.json 的特产、购物、娱乐）。
 * 回答的 result_code 为 "000" 时成功；addCollect 已收藏过为 "004"，没有账号为 "001"，没有该条目为 "002"。
 */
package backend;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class Collect {

	static final AtomicInteger ids = new AtomicInteger();

	/** 收藏 userId 的 collectType 类条目 foreignId */
	public static Object addCollect(Req r) throws Exception {
		String user = r.p("userId");
		int type = r.i("collectType", 0);
		if (user.isEmpty()) {
			return ClientInterface.code("001");
		}
		if (item(type, r.p("foreignId")) == null) {
			return ClientInterface.code("002");
		}
		for (JSONObject f : Store.favourites) {
			if (f.optString("userId").equals(user) && f.optInt("collectType") == type && f.optString("foreignId").equals(r.p("foreignId"))) {
				return ClientInterface.code("004");
			}
		}
		Store.favourites.add(new JSONObject().put("collectId", String.valueOf(ids.incrementAndGet())).put("userId", user)
				.put("collectType", type).put("foreignId", r.p("foreignId")));
		return ClientInterface.code("000");
	}

	/** userId 的 collectType 类收藏，新收藏的在前，放在该类的数组里（酒店的 7 含按 from 0 收藏的 9）；count 为条数 */
	public static Object getCollectList(Req r) throws Exception {
		int type = r.i("collectType", 0);
		JSONArray list = new JSONArray();
		for (int i = Store.favourites.size() - 1; i >= 0; i--) {
			JSONObject f = Store.favourites.get(i);
			int t = f.optInt("collectType");
			JSONObject o = item(t, f.optString("foreignId"));
			if (f.optString("userId").equals(r.p("userId")) && (t == type || type == 7 && t == 9) && o != null) {
				list.put(o.put("collectId", f.get("collectId")).put("type", t));
			}
		}
		String[] keys = { "", "szoneList", "szoneAudioList", "szoneVideoList", "szonePhotoList", "groupList", "cateList", "hotelList", "specialtyList" };
		JSONObject out = ClientInterface.code("000").put("count", String.valueOf(list.length()));
		return type > 0 && type < keys.length ? out.put(keys[type], list) : out;
	}

	/** collectType 类的条目 id，字段名同 getCollectList 的回答；没有时为 null */
	static JSONObject item(int type, String id) throws Exception {
		JSONObject s = Data.load("scenic");
		JSONObject o;
		switch (type) {
		case 1:
			o = find(s.getJSONArray("list"), "id", id);
			return o == null ? null : copy(o, "id", "name", "icon", "keywords", "hits", "pleasedGrade", "address").put("tab", o.optString("tab"));
		case 2:
			o = find(s.getJSONArray("guides"), "audioId", id);
			return o == null ? null : media(s, o).put("id", id);
		case 3:
			o = find(Data.filter(s.getJSONArray("media"), m -> m.optInt("resourceType") == 3), "id", id);
			return o == null ? null : media(s, o, "id", "sspotId");
		case 4:
			o = find(s.getJSONArray("photos"), "id", id);
			return o == null ? null : media(s, o, "id", "sspotId");
		case 5:
			o = find(Data.load("lines").getJSONArray("list"), "id", id);
			return o == null ? null : copy(o, "id", "name", "icon", "hits", "about", "setOffDays").put("price", o.optString("vipprice"));
		case 6:
			o = find(Data.load("restaurants").getJSONArray("list"), "business_id", id);
			return o == null ? null : copy(o, "name", "hits").put("id", id).put("icon", o.optString("s_photo_url"))
					.put("operateType", o.optString("cotegories")).put("price", o.optString("avg_price"));
		case 8:
			o = find(Data.load("specialties").getJSONArray("list"), "id", id);
			return o == null ? null : copy(o, "id", "name", "icon", "hits", "address", "price", "store");
		case 7:
		case 9:
			o = find(Data.load("hotels").getJSONArray("list"), "id", id);
			return o == null ? null : copy(o, "id", "address").put("name", o.optString("hotelname")).put("icon", o.optString("picture"))
					.put("grade", o.optString("xingji")).put("hits", o.optString("hits")).put("price", o.optString("min_jiage"));
		default:
			return null;
		}
	}

	/** 景区里的语音、视频或图片：所属景区 szoneId、szoneName 和它的 tab */
	static JSONObject media(JSONObject s, JSONObject o, String... keys) throws Exception {
		JSONObject zone = find(s.getJSONArray("list"), "id", o.optString("szoneId"));
		return copy(o, keys).put("name", o.optString("name")).put("url", o.optString("url")).put("hits", o.optString("hits"))
				.put("szoneId", o.optString("szoneId")).put("szoneName", zone == null ? "" : zone.optString("name"))
				.put("tab", zone == null ? "" : zone.optString("tab"));
	}

	static JSONObject find(JSONArray a, String key, String value) {
		JSONArray f = Data.filter(a, o -> o.optString(key).equals(value));
		return f.length() == 0 ? null : f.optJSONObject(0);
	}

	static JSONObject copy(JSONObject o, String... keys) throws Exception {
		JSONObject c = new JSONObject();
		for (String k : keys) {
			c.put(k, o.optString(k));
		}
		return c;
	}
}
