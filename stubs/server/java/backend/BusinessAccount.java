/*
 * 应用自己后台的替身：第二个程序（Config 的 /business/…）的账号、资料、上传和动态，以及个人信息页、职业/常在地列表和行程。
 * Business 没有的 /business/<动作> 由 BackendServer 到这里找。
 * 会员存在 Store.members，按注册账号（邮箱；短信登录时为手机号；三方登录为“设备号@qq.qq”之类），字段同登录回答的 data，
 * 另有 pwd 和个人资料；短信验证码存在 Store.codes，按收码的手机号或邮箱，用过作废；动态存在 Store.dynamics。
 * 回答是解析方读的 {errcode, errmsg, data{…}, list[…]}，errcode 为 "1" 时成功，失败时 data 为 {}。
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessAccount {

	static final String HEAD = "/business/upload/head/";
	static final String PIC = "/business/upload/dynamic/";

	static JSONObject ok(JSONObject data) throws Exception {
		return new JSONObject().put("errcode", "1").put("errmsg", "").put("data", data);
	}

	static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("errcode", "0").put("errmsg", msg).put("data", new JSONObject());
	}

	static JSONObject member(String account, String pwd, String email, String mobile) throws Exception {
		JSONObject u = new JSONObject().put("memberid", String.valueOf(1000 + Store.members.size() + 1))
				.put("account", account).put("pwd", pwd).put("email", email).put("mobile", mobile)
				.put("nickname", account.replaceFirst("@.*", "")).put("portrait", "");
		Store.members.put(account, u);
		return u;
	}

	static JSONObject find(String key, String value) {
		for (JSONObject u : Store.members.values()) {
			if (!value.isEmpty() && u.optString(key).equals(value)) {
				return u;
			}
		}
		return null;
	}

	/** 会员资料，不含密码 */
	static JSONObject data(JSONObject u) throws Exception {
		JSONObject o = new JSONObject(u.toString());
		o.remove("pwd");
		return o;
	}

	/**
	 * 登录，type 1 账号密码；4 手机号和发给它的验证码（该手机号还没有会员时开一个）；2 微博、3 QQ、5 微信：
	 * 账号第一次来时开户，昵称和头像取三方送来的
	 */
	public static Object login(Req r) throws Exception {
		String account = r.p("account");
		JSONObject u = Store.members.get(account);
		if (r.p("type").equals("1")) {
			if (u == null || !u.getString("pwd").equals(r.p("pwd"))) {
				return fail("帐号或密码错误");
			}
		} else if (r.p("type").equals("4")) {
			if (!r.p("pwd").equals(Store.codes.get(account))) {
				return fail("验证码错误");
			}
			Store.codes.remove(account);
			u = find("mobile", account);
			if (u == null) {
				u = member(account, "", "", account);
			}
		} else if (r.p("type").matches("[235]")) {
			if (u == null) {
				u = member(account, r.p("pwd"), "", "");
			}
			u.put("nickname", r.p("nickname")).put("portrait", r.p("portrait"));
		} else {
			return fail("登录方式不对");
		}
		return ok(data(u));
	}

	/** 用邮箱注册，带手机号；邮箱已注册时失败 */
	public static Object reg(Req r) throws Exception {
		if (r.p("account").isEmpty() || Store.members.containsKey(r.p("account"))) {
			return fail("该邮箱已注册");
		}
		member(r.p("account"), r.p("pwd"), r.p("account"), r.p("phone"));
		return ok(new JSONObject());
	}

	/** 发验证码：type 2 短信登录，发到手机号 account；3 找回密码，发到已注册的邮箱 account */
	public static Object duanxin(Req r) throws Exception {
		String account = r.p("account");
		if (r.p("type").equals("3") ? find("email", account) == null : !r.p("type").equals("2") || account.isEmpty()) {
			return fail(r.p("type").equals("3") ? "该邮箱未注册" : "发送失败");
		}
		Store.sendCode(account);
		return ok(new JSONObject());
	}

	/** 改密码（旧表单还带昵称、手机、邮箱、头像）：member_id 的会员，只改送来的非空项 */
	public static Object modifypwd(Req r) throws Exception {
		JSONObject u = find("memberid", r.p("member_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		String[][] keys = { { "pwd", "pwd" }, { "nick", "nickname" }, { "mobile", "mobile" }, { "email", "email" },
				{ "portrait", "portrait" } };
		for (String[] k : keys) {
			if (!r.p(k[0]).isEmpty()) {
				u.put(k[1], r.p(k[0]));
			}
		}
		return ok(new JSONObject());
	}

	/** 改个人资料：性别、生日、常在地、旅行宣言、职业、想去、去过照送来的存，昵称、手机、邮箱、头像只存非空的 */
	public static Object modifyprivate(Req r) throws Exception {
		JSONObject u = find("memberid", r.p("member_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		for (String k : new String[] { "sex", "birthday", "liveplace", "info", "profession", "wanttogo", "hasbeento" }) {
			u.put(k, r.p(k));
		}
		return modifypwd(r);
	}

	/** 职业（type 1）或常在地（type 2）的列表，data/pllist.json */
	public static Object pllist(Req r) throws Exception {
		JSONArray list = Data.load("pllist").optJSONArray(r.p("type"));
		return list == null ? fail("类型不对") : ok(new JSONObject()).put("list", list);
	}

	/** 头像上传（multipart）：存下文件，回答文件名 data.portrait；带 member_id 时也成为该会员的头像 */
	public static Object uploadhead(Req r) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		JSONArray names = save(r, form, HEAD);
		if (names.length() == 0) {
			return fail("没有图片");
		}
		JSONObject u = find("memberid", form.getOrDefault("member_id", ""));
		if (u != null) {
			u.put("portrait", names.getString(0));
		}
		return ok(new JSONObject().put("portrait", names.getString(0)));
	}

	/** 发布动态：查询串 member_id、info，multipart 里的图片和可选的位置 x（经度）、y（纬度）、place */
	public static Object adddynamic(Req r) throws Exception {
		JSONObject u = find("memberid", r.p("member_id"));
		if (u == null) {
			return fail("请先登录");
		}
		Map<String, String> form = new HashMap<String, String>();
		JSONArray pics = save(r, form, PIC);
		Store.dynamics.add(new JSONObject().put("id", Store.dynamics.size() + 1).put("memberid", u.get("memberid"))
				.put("nickname", u.get("nickname")).put("info", r.p("info")).put("pics", pics)
				.put("x", form.getOrDefault("x", "")).put("y", form.getOrDefault("y", ""))
				.put("place", form.getOrDefault("place", "")));
		return ok(new JSONObject());
	}

	/**
	 * 个人信息页（HTML）：uid 会员的头像（给了 portrait 时用它）、昵称、手机、邮箱的表单，POST 回本页保存，
	 * 存好后的“完成”链接带 shoucang=1 和新昵称 hljlynickname，回到“我的”页
	 */
	public static Object person(Req r) throws Exception {
		JSONObject u = find("memberid", r.p("uid"));
		if (u == null) {
			return "<!DOCTYPE html><html><body>请先登录</body></html>";
		}
		String portrait = r.p("portrait").isEmpty() ? u.optString("portrait") : r.p("portrait");
		if (r.method.equals("POST")) {
			u.put("nickname", r.p("nickname")).put("mobile", r.p("mobile")).put("email", r.p("email"))
					.put("portrait", portrait);
			return "<!DOCTYPE html><html><body>保存成功 <a href=\"page5?shoucang=1&hljlynickname="
					+ java.net.URLEncoder.encode(r.p("nickname"), "UTF-8") + "\">完成</a></body></html>";
		}
		StringBuilder s = new StringBuilder("<!DOCTYPE html><html><body><form method=\"post\" action=\"person\">")
				.append("<img src=\"upload/head/").append(esc(portrait)).append("\"/>")
				.append("<input type=\"hidden\" name=\"uid\" value=\"").append(esc(r.p("uid"))).append("\"/>")
				.append("<input type=\"hidden\" name=\"portrait\" value=\"").append(esc(portrait)).append("\"/>");
		String[][] fields = { { "nickname", "昵称" }, { "mobile", "手机" }, { "email", "邮箱" } };
		for (String[] f : fields) {
			s.append(f[1]).append("<input name=\"").append(f[0]).append("\" value=\"").append(esc(u.optString(f[0])))
					.append("\"/>");
		}
		return s.append("<input type=\"submit\" value=\"保存\"/></form></body></html>").toString();
	}

	/** 行程：location 为城市名，data/xingcheng.json 里有该城市时 error 0 和 result，没有时 error 2 */
	public static Object xingcheng(Req r) throws Exception {
		JSONObject city = Data.load("xingcheng").optJSONObject(r.p("location"));
		JSONObject o = new JSONObject().put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		return city == null ? o.put("status", "没有该城市的行程").put("error", 2) : o.put("status", "Success").put("error", 0).put("result", city);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/**
	 * 拆开 multipart 请求体：文本项放进 form，文件存进 Store.files（dir 下，名为序号加原扩展名），回答存下的文件名
	 */
	static JSONArray save(Req r, Map<String, String> form, String dir) throws Exception {
		JSONArray names = new JSONArray();
		int b = r.contentType.indexOf("boundary=");
		if (b < 0) {
			return names;
		}
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + r.contentType.substring(b + 9))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.endsWith("\r\n")) {
				continue;
			}
			String h = part.substring(0, head);
			String value = part.substring(head + 4, part.length() - 2);
			String name = h.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
			if (!h.contains("filename=\"")) {
				form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				continue;
			}
			String file = h.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
			String stored = (Store.files.size() + 1) + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
			Store.files.put(dir + stored, value.getBytes(StandardCharsets.ISO_8859_1));
			names.put(stored);
		}
		return names;
	}
}
