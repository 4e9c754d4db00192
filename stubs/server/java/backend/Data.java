/*
 * 应用自己后台的替身：读 stubs/server/data 下的 JSON 数据文件（目录可用系统属性 backend.data 改），每次请求重读。
 * 文件里的 "@/" 换成 http://203.0.113.20:8080/hljmobiletravel/upload/ ，图片等地址因此是经代理回到本服务的绝对地址。
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

	static final String BASE = "http://203.0.113.20:8080/hljmobiletravel/upload/";

	/** data/<name>.json */
	public static JSONObject load(String name) throws IOException, JSONException {
		File f = new File(System.getProperty("backend.data", "stubs/server/data"), name + ".json");
		return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("@/", BASE));
	}

	/** 满足条件的条目 */
	public static JSONArray filter(JSONArray items, Predicate<JSONObject> p) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			if (p.test(items.optJSONObject(i))) {
				out.put(items.optJSONObject(i));
			}
		}
		return out;
	}

	/** 第 page 页（从 1 起），每页 size 条 */
	public static JSONArray page(JSONArray items, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(page - 1, 0) * size; i < items.length() && out.length() < size; i++) {
			out.put(items.opt(i));
		}
		return out;
	}

	/** 任一字段含关键字 */
	public static boolean has(JSONObject o, String keyword, String... keys) {
		for (String k : keys) {
			if (o.optString(k).contains(keyword)) {
				return true;
			}
		}
		return false;
	}
}
