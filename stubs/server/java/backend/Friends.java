/*
 * 应用自己后台的替身：friends!*（好友与消息）。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Friends {

	/** 收藏、分享动态：存成 from 发出的一条消息（type、foreignId、foreignName、content 照收）；账号不存在回答 001 */
	public static Object sendShareMessage(Req r) throws Exception {
		if (!Store.users.containsKey(r.p("from"))) {
			return new JSONObject().put("result_code", "001");
		}
		Store.messages.add(new JSONObject().put("id", String.valueOf(Store.messages.size() + 1)).put("from", r.p("from"))
				.put("type", r.i("type", 0)).put("foreignId", r.p("foreignId")).put("foreignName", r.p("foreignName"))
				.put("content", r.p("content")).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return new JSONObject().put("result_code", "000");
	}
}
