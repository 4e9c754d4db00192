/*
 * 应用自己后台的替身：scenicZoneInterface!*（景区详情，景区的语音导游词）。
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScenicZoneInterface {

	/** 景区 id 的详情 scenicZone；没有这个景区时不带 scenicZone */
	public static Object getScenicZoneDetail(Req r) throws Exception {
		JSONArray found = Data.filter(Data.load("scenic").getJSONArray("list"), s -> s.optString("id").equals(r.p("id")));
		return new JSONObject().putOpt("scenicZone", found.optJSONObject(0));
	}

	/** showGuide=1：语音导游词（Guide） */
	public static Object getScenicSpot(Req r) throws Exception {
		return Guide.getScenicSpot(r);
	}
}
