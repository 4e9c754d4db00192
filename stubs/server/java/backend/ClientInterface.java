/*
 * 应用自己后台的替身：clientInterface!*（账号、客户端版本）。
 * 用户存在 Store.users，按账号（邮箱、手机号或 QQ 的 openid），字段名同登录的回答，另有 password；
 * 验证码存在 Store.codes，按收码的邮箱或手机号，注册或重置成功后作废。回答的 result_code 为 "000" 时成功，其他码见各方法。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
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

	static JSONObject code(String c) throws JSONException {
		return new JSONObject().put("result_code", c);
	}

	/** 用户的资料（不含密码）加 result_code 000 */
	static JSONObject profile(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject(u.toString());
		o.remove("password");
		return o.put("result_code", "000");
	}

	static JSONObject newUser(String account) throws JSONException {
		JSONObject u = new JSONObject().put("account", account).put("name", "").put("email", "").put("phone", "")
				.put("sex", "").put("sign", "").put("smallPhoto", "").put("bigPhoto", "").put("urlIcon", "")
				.put("areaName", "").put("qq", "").put("blogIsPrivate", 0).put("lasttime", "");
		Store.users.put(account, u);
		return u;
	}

	/** 登录：回答用户资料，lasttime 为上次登录的时间；001 账号空，002 密码空，006 没有该账号，005 密码错 */
	public static Object login(Req r) throws Exception {
		if (r.p("account").isEmpty()) {
			return code("001");
		}
		if (r.p("password").isEmpty()) {
			return code("002");
		}
		JSONObject u = Store.users.get(r.p("account"));
		if (u == null) {
			return code("006");
		}
		if (!u.optString("password").equals(r.p("password"))) {
			return code("005");
		}
		JSONObject o = profile(u);
		u.put("lasttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return o;
	}

	/** QQ 登录：没有该 openid 的用户时建一个，用 QQ 的昵称、签名、头像、性别更新资料，回答同登录 */
	public static Object updateUserInfoByQqXinlang(Req r) throws Exception {
		String account = r.p("account");
		if (account.isEmpty()) {
			return code("001");
		}
		JSONObject u = Store.users.get(account);
		if (u == null) {
			u = newUser(account).put("password", "123456");
		}
		u.put("name", r.p("name")).put("sign", r.p("signaTure")).put("urlIcon", r.p("urlIcon"));
		if (!r.p("sex").isEmpty()) {
			u.put("sex", r.p("sex"));
		}
		return profile(u);
	}

	/**
	 * 给邮箱（accountType 2）或手机（1）发验证码，type 0 注册、2 找回密码：001 账号空，004 类型空，005 类型不对，
	 * 002 注册时已有该账号，003 找回时没有该账号
	 */
	public static Object getCode(Req r) throws Exception {
		String account = r.p("account");
		if (account.isEmpty()) {
			return code("001");
		}
		if (r.p("accountType").isEmpty() || r.p("type").isEmpty()) {
			return code("004");
		}
		if (!r.p("accountType").matches("[12]") || !r.p("type").matches("[02]")) {
			return code("005");
		}
		boolean known = Store.users.containsKey(account);
		if (r.p("type").equals("0") && known) {
			return code("002");
		}
		if (r.p("type").equals("2") && !known) {
			return code("003");
		}
		Store.sendCode(account);
		return code("000");
	}

	public static Object registerByEmail(Req r) throws Exception {
		return register(r.p("email"), r, "email");
	}

	public static Object registerByPhoneWithCheckCode(Req r) throws Exception {
		return register(r.p("phone"), r, "phone");
	}

	/** 注册：001 账号空，002 密码空，003 账号已有，006 isCheck 为 1 时验证码不是发给该账号的那个 */
	static Object register(String account, Req r, String field) throws Exception {
		if (account.isEmpty()) {
			return code("001");
		}
		if (r.p("password").isEmpty()) {
			return code("002");
		}
		if (Store.users.containsKey(account)) {
			return code("003");
		}
		if (r.p("isCheck").equals("1") && !r.p("code").equals(Store.codes.get(account))) {
			return code("006");
		}
		Store.codes.remove(account);
		newUser(account).put(field, account).put("password", r.p("password"));
		return code("000");
	}

	/** 重置密码：001 账号空，002 没有该账号，003 类型空，007 验证码不对 */
	public static Object resetPassword(Req r) throws Exception {
		String account = r.p("account");
		if (account.isEmpty()) {
			return code("001");
		}
		JSONObject u = Store.users.get(account);
		if (u == null) {
			return code("002");
		}
		if (r.p("accountType").isEmpty()) {
			return code("003");
		}
		if (!r.p("code").equals(Store.codes.get(account))) {
			return code("007");
		}
		Store.codes.remove(account);
		u.put("password", r.p("password"));
		return code("000");
	}

	/** 改密码：001 账号空，002 旧密码空，003 新密码空，005 没有该用户，004 旧密码不对 */
	public static Object editPassword(Req r) throws Exception {
		if (r.p("account").isEmpty()) {
			return code("001");
		}
		if (r.p("old_pwd").isEmpty()) {
			return code("002");
		}
		if (r.p("new_pwd").isEmpty()) {
			return code("003");
		}
		JSONObject u = Store.users.get(r.p("account"));
		if (u == null) {
			return code("005");
		}
		if (!u.optString("password").equals(r.p("old_pwd"))) {
			return code("004");
		}
		u.put("password", r.p("new_pwd"));
		return code("000");
	}

	/** 改资料，每次一项：name、signaTure、sex、areaName、phone、blogIsPrivate；001 账号空，002 没有该账号，003 手机号已被别人用 */
	public static Object updateUserInfo(Req r) throws Exception {
		String account = r.p("account");
		if (account.isEmpty()) {
			return code("001");
		}
		JSONObject u = Store.users.get(account);
		if (u == null) {
			return code("002");
		}
		String phone = r.params.get("phone");
		if (phone != null) {
			for (JSONObject o : Store.users.values()) {
				if (o != u && (o.optString("phone").equals(phone) || o.optString("account").equals(phone))) {
					return code("003");
				}
			}
			u.put("phone", phone);
		}
		String[][] keys = { { "name", "name" }, { "signaTure", "sign" }, { "sex", "sex" }, { "areaName", "areaName" } };
		for (String[] k : keys) {
			if (r.params.containsKey(k[0])) {
				u.put(k[1], r.p(k[0]));
			}
		}
		if (r.params.containsKey("blogIsPrivate")) {
			u.put("blogIsPrivate", r.i("blogIsPrivate", 0));
		}
		return code("000");
	}

	/** 头像上传：请求体是图片本身，存下后回答它的地址 url（也成为用户的大小头像）；001 账号空，002 没有该账号，003 没有图片 */
	public static Object fileEntityUpload(Req r) throws Exception {
		String account = r.p("account");
		if (account.isEmpty()) {
			return code("001");
		}
		JSONObject u = Store.users.get(account);
		if (u == null) {
			return code("002");
		}
		if (r.body.length == 0) {
			return code("003");
		}
		String name = "photo/" + (Store.files.size() + 1) + (r.contentType.contains("png") ? ".png" : ".jpg");
		Store.files.put("/hljmobiletravel/upload/" + name, r.body);
		u.put("smallPhoto", Data.BASE + name).put("bigPhoto", Data.BASE + name);
		return code("000").put("url", Data.BASE + name);
	}

	/** 绑定手机的短信验证码：回答 vCode，由客户端自己比对；不是 11 位手机号时 -2 */
	public static Object getHljVCode(Req r) throws Exception {
		if (!r.p("phone").matches("1\\d{10}")) {
			return code("-2");
		}
		return code("000").put("vCode", Store.sendCode(r.p("phone")));
	}

	/** 意见反馈：001 手机号空，002 邮箱空，003 内容空 */
	public static Object saveUserFeedback(Req r) throws Exception {
		String[][] need = { { "userId", "001" }, { "email", "002" }, { "content", "003" } };
		for (String[] n : need) {
			if (r.p(n[0]).isEmpty()) {
				return code(n[1]);
			}
		}
		Store.feedbacks.add(new JSONObject().put("userId", r.p("userId")).put("email", r.p("email")).put("content", r.p("content")));
		return code("000");
	}

	/** 登出：001 账号空，002 没有该账号 */
	public static Object offLine(Req r) throws Exception {
		if (r.p("account").isEmpty()) {
			return code("001");
		}
		return code(Store.users.containsKey(r.p("account")) ? "000" : "002");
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

	/**
	 * 位置上报（附近的人）：lngLat 同 ScenicZoneInterface.fix（先纬度后经度），记入 Store.locations 替换上一次的；
	 * 0,0 为不再出现在附近。001 账号空，002 没有该账号
	 */
	public static Object reportUserLngLat(Req r) throws Exception {
		String account = r.p("account");
		if (account.isEmpty()) {
			return code("001");
		}
		if (!Store.users.containsKey(account)) {
			return code("002");
		}
		Store.locations.removeIf(o -> o.optString("account").equals(account));
		double[] fix = ScenicZoneInterface.fix(r.p("lngLat"));
		if (fix != null) {
			Store.locations.add(new JSONObject().put("account", account).put("lat", fix[0]).put("lng", fix[1])
					.put("time", System.currentTimeMillis()));
		}
		return code("000");
	}
}
