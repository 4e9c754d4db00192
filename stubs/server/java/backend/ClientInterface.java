/*
 * 应用自己后台的替身：clientInterface!*（账号、客户端版本）。
 */
package backend;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInterface {

	/** 测试用：服务端报出 clientVer 版本，forceUpdate 为强制更新；服务重启后回到 data/client.json */
	public static void setNewest(int clientVer, boolean forceUpdate) throws JSONException {
		Store.client.put("clientVer", clientVer).put("forceUpdate", forceUpdate);
	}

	/** 平台 phone_type（0 为 Android）的最新客户端：版本、说明、下载地址、启动图；没有该平台时为 {} */
	public static Object getNewestClientInfo(Req r) throws Exception {
		JSONObject o = Data.load("client").optJSONObject(r.p("phone_type"));
		if (o == null) {
			return new JSONObject();
		}
		for (Iterator<String> it = Store.client.keys(); it.hasNext();) {
			String k = it.next();
			o.put(k, Store.client.get(k));
		}
		return o;
	}

	/**
	 * 电话统计：foreignType 1（线路或资讯，id 须在 lines.json 或 information.json 里）、2 餐饮、3 酒店、4 特产（id 不为空），
	 * 记入 Store.calls 并回答 result_code 000；否则回答 001，客户端留着下次再发
	 */
	public static Object report12580phone(Req r) throws Exception {
		String type = r.p("foreignType"), id = r.p("foreignId");
		boolean known = type.equals("1") ? Data.filter(Data.load("lines").getJSONArray("list"), o -> o.optString("id").equals(id)).length()
				+ Data.filter(Data.load("information").getJSONArray("list"), o -> o.optString("id").equals(id)).length() > 0
				: type.matches("[234]") && !id.isEmpty();
		if (!known) {
			return new JSONObject().put("result_code", "001");
		}
		Store.calls.add(new JSONObject().put("foreignType", type).put("foreignId", id).put("userId", r.p("userId")));
		return new JSONObject().put("result_code", "000");
	}
}
