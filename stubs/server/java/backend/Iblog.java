/*
 * 应用自己后台的替身：iblog!*（游记）。游记存在 Store.posts，data/blogs.json 的游记在第一次用到时放进去。每篇有
 * blogId、title、nikeName、author（发表者账号）、scenicId、blogType（1 文字，2 图片）、pubDate、state（0 未审核，1 通过，2 驳回）、
 * isGood（点赞数）、ctr（浏览数）、note、childs [{indx, note, url}]，likers、collectors 为点赞、收藏过的账号；
 * 图片游记在 sub 之前 draft 为 true，不出现在列表里。上传的图片存在 Store.files。
 * 回答的 result_code 为整数：1 成功，0 失败，201 已经做过。
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Iblog {

	static final AtomicInteger ids = new AtomicInteger(2000);
	static final String[] ITEM = { "blogId", "title", "nikeName", "author", "blogType", "pubDate", "state", "isGood", "ctr" };

	/**
	 * 游记列表：reqType 1 为景点 scenicId（空为全部）的已审核游记，2 为账号 userName 发表的全部游记；blogType 空为全部；
	 * orderType 4 按点赞由多到少，否则由新到旧；按 ppoint、psize 分页
	 */
	public static Object list(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<JSONObject> all = blogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject b = all.get(i);
			boolean shown = "2".equals(r.p("reqType")) ? b.optString("author").equals(r.p("userName"))
					: b.optInt("state") == 1 && (r.p("scenicId").isEmpty() || b.optString("scenicId").equals(r.p("scenicId")));
			if (shown && !b.optBoolean("draft") && (r.p("blogType").isEmpty() || b.optString("blogType").equals(r.p("blogType")))) {
				found.add(b);
			}
		}
		found.sort("4".equals(r.p("orderType")) ? Comparator.comparingInt((JSONObject b) -> -b.optInt("isGood"))
				: Comparator.comparing((JSONObject b) -> b.optString("pubDate")).reversed());
		return blogs(found, r);
	}

	/** 账号 userName 收藏的游记，分页 */
	public static Object queryCollectionBlog(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject b : blogs()) {
			if (has(b.getJSONArray("collectors"), r.p("userName"))) {
				found.add(b);
			}
		}
		return blogs(found, r);
	}

	/** 游记 blogId 的详情（浏览数加一）：列表项的字段加 note 和图片 childs；没有时只有 result_code 0 */
	public static Object one(Req r) throws Exception {
		JSONObject b = find(r.p("blogId"));
		if (b == null) {
			return code(0);
		}
		b.put("ctr", b.optInt("ctr") + 1);
		return item(b).put("note", b.optString("note")).put("childs", b.optJSONArray("childs"));
	}

	/** 账号 userName 给游记 blogId 点赞 */
	public static Object isGood(Req r) throws Exception {
		return once(r, "likers");
	}

	/** 账号 userName 收藏游记 blogId */
	public static Object collectionBlog(Req r) throws Exception {
		return once(r, "collectors");
	}

	/**
	 * 发表（multipart）：blogType 1 为文字游记，title、note 不能为空，收下待审核；blogType 2 为图片游记的一张图 image
	 * （indx 标识，note 为说明），blogId 空时新建草稿，回答的 blogId 供之后的图片和 sub 用
	 */
	public static Object pub(Req r) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		byte[] image = parts(r, p);
		boolean photo = "2".equals(p.get("blogType"));
		JSONObject b = find(p.getOrDefault("blogId", ""));
		if (p.getOrDefault("blogId", "").isEmpty()) {
			if (p.getOrDefault("title", "").trim().isEmpty()
					|| (photo ? image == null : p.getOrDefault("note", "").replaceAll("<[^>]*>|\\s|　", "").isEmpty())) {
				return code(0);
			}
			b = new JSONObject().put("blogId", String.valueOf(ids.incrementAndGet())).put("title", p.get("title"))
					.put("nikeName", p.get("nikeName")).put("author", p.get("userName")).put("scenicId", p.get("scenicId"))
					.put("blogType", photo ? "2" : "1").put("pubDate", now()).put("state", 0).put("isGood", 0).put("ctr", 0)
					.put("note", photo ? "" : p.get("note")).put("childs", new JSONArray()).put("likers", new JSONArray())
					.put("collectors", new JSONArray()).put("draft", photo);
			blogs().add(b);
		} else if (b == null || !b.optBoolean("draft") || image == null) {
			return code(0);
		}
		if (photo) {
			String path = "/hljmobiletravel/upload/blog/" + b.getString("blogId") + "_" + p.get("indx") + ".jpg";
			Store.files.put(path, image);
			JSONArray childs = b.getJSONArray("childs");
			for (int i = childs.length() - 1; i >= 0; i--) {
				if (childs.getJSONObject(i).optString("indx").equals(p.get("indx"))) {
					childs.remove(i);
				}
			}
			childs.put(new JSONObject().put("indx", p.get("indx")).put("note", p.getOrDefault("note", ""))
					.put("url", "http://203.0.113.20:8080" + path));
		}
		return code(1).put("blogId", b.getString("blogId"));
	}

	/** 提交图片游记 blogId：只留 indxs 里的图片并按它排序，之后待审核；一张都不剩时失败 */
	public static Object sub(Req r) throws Exception {
		JSONObject b = find(r.p("blogId"));
		if (b == null || !b.optBoolean("draft")) {
			return code(0);
		}
		JSONArray kept = new JSONArray();
		for (String indx : r.p("indxs").split(",")) {
			JSONArray childs = b.getJSONArray("childs");
			for (int i = 0; i < childs.length(); i++) {
				if (childs.getJSONObject(i).optString("indx").equals(indx)) {
					kept.put(childs.getJSONObject(i));
				}
			}
		}
		if (kept.length() == 0) {
			return code(0);
		}
		b.put("childs", kept).put("draft", false).put("pubDate", now());
		return code(1);
	}

	/** 账号 userName 对游记 blogId 做一次 likers 或 collectors 的事，点赞数随之加一 */
	static JSONObject once(Req r, String who) throws Exception {
		JSONObject b = find(r.p("blogId"));
		if (b == null || b.optBoolean("draft") || r.p("userName").isEmpty()) {
			return code(0);
		}
		if (has(b.getJSONArray(who), r.p("userName"))) {
			return code(201);
		}
		b.getJSONArray(who).put(r.p("userName"));
		if (who.equals("likers")) {
			b.put("isGood", b.optInt("isGood") + 1);
		}
		return code(1);
	}

	/** 全部游记；第一次用到时放进 data/blogs.json 的 */
	static List<JSONObject> blogs() throws Exception {
		synchronized (Store.posts) {
			if (Store.posts.stream().noneMatch(b -> b.optBoolean("seed"))) {
				JSONArray a = Data.load("blogs").getJSONArray("list");
				for (int i = 0; i < a.length(); i++) {
					Store.posts.add(i, a.getJSONObject(i).put("seed", true).put("likers", new JSONArray()).put("collectors", new JSONArray()));
				}
			}
		}
		return Store.posts;
	}

	static JSONObject find(String blogId) throws Exception {
		for (JSONObject b : blogs()) {
			if (b.optString("blogId").equals(blogId)) {
				return b;
			}
		}
		return null;
	}

	/** 列表的第 ppoint 页（每页 psize 条）：blogs；点赞过 10 的为热门 */
	static JSONObject blogs(List<JSONObject> found, Req r) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject b : found) {
			items.put(item(b).put("isHot", b.optInt("isGood") >= 10 ? 1 : 0));
		}
		return code(1).put("blogs", Data.page(items, r.i("ppoint", 1), r.i("psize", 20)));
	}

	static JSONObject item(JSONObject b) throws Exception {
		return Collect.copy(b, ITEM).put("state", b.optInt("state")).put("isGood", b.optInt("isGood")).put("ctr", b.optInt("ctr"))
				.put("collection", b.getJSONArray("collectors").length());
	}

	static boolean has(JSONArray a, String s) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(s)) {
				return true;
			}
		}
		return false;
	}

	static JSONObject code(int c) throws Exception {
		return new JSONObject().put("result_code", c);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	/** multipart 的文字部分（UTF-8）放进 p，回答 image 部分的内容，没有或为空时为 null */
	static byte[] parts(Req r, Map<String, String> p) {
		byte[] image = null;
		int at = r.contentType.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote("--" + r.contentType.substring(at + 9).split(";")[0]))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (m.find() && part.endsWith("\r\n")) {
				byte[] v = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (m.group(1).equals("image")) {
					image = v.length > 0 ? v : null;
				} else {
					p.put(m.group(1), new String(v, StandardCharsets.UTF_8));
				}
			}
		}
		return image;
	}
}
