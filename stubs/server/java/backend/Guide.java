/*
 * 应用自己后台的替身：景区语音导游词（scenicZoneInterface!getScenicSpot.action?showGuide=1&id=景区 id），数据 data/guide.json。
 */
package backend;

import org.json.JSONObject;

public class Guide {

	/** 景区 id 的导游词 scenicSpotList；没有导游词的景区为空列表 */
	public static Object getScenicSpot(Req r) throws Exception {
		return new JSONObject().put("scenicSpotList",
				Data.filter(Data.load("guide").getJSONArray("list"), o -> o.optString("szoneId").equals(r.p("id"))));
	}
}
