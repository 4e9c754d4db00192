/*
 * 应用自己后台的替身：/statservice/visit（访问统计）。
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statservice {

	/** 表单字段 json 是访问记录的数组：存下并回答 code 000000；缺少或不是记录数组时回答 000001，客户端留着下次再发 */
	public static Object visit(Req r) throws Exception {
		List<JSONObject> got = new ArrayList<JSONObject>();
		try {
			JSONArray a = new JSONArray(r.p("json"));
			for (int i = 0; i < a.length(); i++) {
				got.add(a.getJSONObject(i));
			}
		} catch (JSONException e) {
			return new JSONObject().put("code", "000001");
		}
		Store.visits.addAll(got);
		return new JSONObject().put("code", "000000");
	}
}
