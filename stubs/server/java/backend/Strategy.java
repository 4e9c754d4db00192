/*
 * 应用自己后台的替身：strategy!getTravelAgencyDetail（线路的旅行社，数据在 data/lines.json 的 agencies）。
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class Strategy {

	/** 旅行社 id 的 travelAgency（id、name、address、about）；没有时为 {} */
	public static Object getTravelAgencyDetail(Req r) throws Exception {
		JSONArray found = Data.filter(Data.load("lines").getJSONArray("agencies"), o -> o.optString("id").equals(r.p("id")));
		return found.length() == 0 ? new JSONObject() : new JSONObject().put("travelAgency", found.getJSONObject(0));
	}
}
