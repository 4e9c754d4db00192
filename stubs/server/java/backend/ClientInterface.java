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
}
