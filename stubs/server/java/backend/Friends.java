/*
 * 应用自己后台的替身：friends!*（好友与申请、打招呼、聊天消息、商家公众号与关注、附近的人、微公告），
 * /hljmobiletravel/task 与 /travelapp/task 两条路径是同一套。用户是账号接口建的 Store.users，按账号找，也认绑定的手机号；
 * 回答里用户的 phone 是账号。
 * 关系在 Store.friends：{from, to, state, reason, time}，state 为 apply（from 申请加 to 为好友）、friend、declined（申请被拒）、
 * follow（from 关注商家 to）、invite（from 邀请未注册的号码 to）、pushed（公告 id 已推送给 from）。
 * 消息在 Store.messages：{id, from, to, type, content, time, foreignId, foreignName, tab, hello, read}，hello 为打招呼，
 * read 为收信人已取过；没有 to 的是收藏、分享动态，发给 from 的好友。位置在 Store.locations（clientInterface!reportUserLngLat 记入）。
 * 微公告账号、公告和商家公众号在 data/friends.json。时间为 yyyy-MM-dd HH:mm:ss，按字符串比较先后。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friends {

	static final String NOTICE = "黑龙江旅游微公告";
	/** 附近的人的范围（米） */
	static final double AROUND = 10000;

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject code(String c) throws JSONException {
		return new JSONObject().put("result_code", c);
	}

	/** 账号或绑定的手机号对应的用户；没有时为 null */
	static JSONObject user(String id) {
		JSONObject u = Store.users.get(id);
		for (JSONObject o : Store.users.values()) {
			if (u == null && !id.isEmpty() && id.equals(o.optString("phone"))) {
				u = o;
			}
		}
		return u;
	}

	static String account(String id) {
		JSONObject u = user(id);
		return u == null ? id : u.optString("account");
	}

	/** from 到 to 状态为 state 的关系 */
	static JSONObject rel(String from, String to, String state) {
		for (JSONObject o : Store.friends) {
			if (o.optString("from").equals(from) && o.optString("to").equals(to) && o.optString("state").equals(state)) {
				return o;
			}
		}
		return null;
	}

	static boolean friends(String a, String b) {
		return rel(a, b, "friend") != null || rel(b, a, "friend") != null;
	}

	/** 1 好友，5 对方申请加我、等我接受，2 不是好友 */
	static int isFriend(String me, String other) {
		return friends(me, other) ? 1 : rel(other, me, "apply") != null ? 5 : 2;
	}

	static List<JSONObject> messages(Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : Store.messages) {
			if (p.test(m)) {
				l.add(m);
			}
		}
		return l;
	}

	/** from 发给 to、to 还没取过的消息数（hello 为打招呼） */
	static int unread(String from, String to, boolean hello) {
		return messages(m -> m.optString("from").equals(from) && m.optString("to").equals(to) && m.optBoolean("hello") == hello
				&& !m.optBoolean("read")).size();
	}

	static String icon(JSONObject u) {
		return u == null ? "" : u.optString("smallPhoto").isEmpty() ? u.optString("urlIcon") : u.optString("smallPhoto");
	}

	/** 用户条目，isFriend、msgCount 相对 me */
	static JSONObject item(JSONObject u, String me) throws JSONException {
		String id = u.optString("account");
		return new JSONObject().put("phone", id).put("name", u.optString("name")).put("icon", icon(u)).put("signaTure", u.optString("sign"))
				.put("area", u.optString("areaName")).put("type", 0).put("sex", "true".equals(u.optString("sex")))
				.put("blogIsPrivate", u.optInt("blogIsPrivate")).put("isFriend", isFriend(me, id)).put("msgCount", unread(id, me, false))
				.put("friendId", id);
	}

	static JSONObject merchant(String id) throws Exception {
		JSONArray found = Data.filter(Data.load("friends").getJSONArray("merchants"), o -> o.optString("phone").equals(id));
		return found.length() == 0 ? null : found.getJSONObject(0);
	}

	/** 商家条目（type 1），followed 为关注了时的 isFriend */
	static JSONObject merchantItem(JSONObject m, String me, int followed, int not) throws JSONException {
		String id = m.optString("phone");
		return new JSONObject(m.toString()).put("type", 1).put("isFriend", rel(me, id, "follow") != null ? followed : not)
				.put("msgCount", unread(id, me, false));
	}

	static void add(String from, String to, String state, String reason) throws JSONException {
		Store.friends.add(new JSONObject().put("from", from).put("to", to).put("state", state).put("reason", reason).put("time", now()));
	}

	static synchronized JSONObject send(String from, String to, int type, String content, boolean hello) throws JSONException {
		JSONObject m = new JSONObject().put("id", "m" + (Store.messages.size() + 1)).put("from", from).put("to", to).put("type", type)
				.put("content", content).put("time", now()).put("foreignId", "").put("foreignName", "").put("tab", 0).put("hello", hello);
		Store.messages.add(m);
		return m;
	}

	/** 好友列表：微公告（type 2）、好友（0）、关注的商家（1），msgCount 为对方发来未取的消息数；001 没有该用户 */
	public static Object getOwnUsers(Req r) throws Exception {
		String me = account(r.p("userId"));
		if (user(me) == null) {
			return code("001");
		}
		JSONObject d = Data.load("friends");
		JSONArray users = new JSONArray().put(d.getJSONObject("notice").put("type", 2).put("isFriend", 1));
		for (JSONObject o : Store.friends) {
			String other = o.optString("from").equals(me) ? o.optString("to") : o.optString("from");
			if (o.optString("state").equals("friend") && (o.optString("from").equals(me) || o.optString("to").equals(me))) {
				users.put(item(user(other), me));
			} else if (o.optString("state").equals("follow") && o.optString("from").equals(me) && merchant(other) != null) {
				users.put(merchantItem(merchant(other), me, 3, 2));
			}
		}
		return code("000").put("users", Data.page(users, r.i("currpage", 1), r.i("pagesize", 500)));
	}

	/** 没取过的打招呼数 count，message 为最后一条的发送人 */
	public static Object getHelloMessageCount(Req r) throws Exception {
		String me = account(r.p("userId"));
		List<JSONObject> l = messages(m -> m.optBoolean("hello") && m.optString("to").equals(me) && !m.optBoolean("read"));
		JSONObject out = code("000").put("count", l.size());
		if (!l.isEmpty()) {
			String from = l.get(l.size() - 1).optString("from");
			out.put("message", new JSONObject().put("icon", icon(user(from))).put("phone", from));
		}
		return out;
	}

	/** 打招呼（type 1）或回复（type 2）：001 双方有一个不是用户，002 内容空 */
	public static Object sendHelloMessage(Req r) throws Exception {
		if (user(r.p("from")) == null || user(r.p("to")) == null) {
			return code("001");
		}
		if (r.p("msg").isEmpty()) {
			return code("002");
		}
		send(account(r.p("from")), account(r.p("to")), 0, r.p("msg"), true);
		return code("000");
	}

	/** 给我打招呼的人，每人最后一条（content、time），新的在前；对方也申请了加我时 type 1，否则 2；取过后记为已读 */
	public static Object getHelloMessageList(Req r) throws Exception {
		String me = account(r.p("userId"));
		Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
		for (JSONObject m : messages(m -> m.optBoolean("hello") && m.optString("to").equals(me))) {
			last.remove(m.optString("from"));
			last.put(m.optString("from"), m);
			m.put("read", true);
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : last.values()) {
			String from = m.optString("from");
			l.add(0, item(user(from), me).put("content", m.optString("content")).put("time", m.optString("time"))
					.put("type", rel(from, me, "apply") != null ? 1 : 2));
		}
		return code("000").put("list", Data.page(new JSONArray(l), r.i("currpage", 1), r.i("pagesize", 20)));
	}

	/**
	 * from 与 to 之间的消息（含 to 的收藏、分享动态），按时间先后：type 0 为 time 及以后的（time 空为全部），取过的对方消息记为已读；
	 * type 1 为 time 及以前的最后 20 条。contenttype 1（不接收对方消息）时不含对方发的。to 为微公告时是公告。
	 */
	public static Object getUserMessageList(Req r) throws Exception {
		String me = account(r.p("from")), other = account(r.p("to")), t = r.p("time");
		boolean older = "1".equals(r.p("type"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (other.equals(NOTICE)) {
			JSONArray notices = Data.load("friends").getJSONArray("notices");
			for (int i = 0; i < notices.length(); i++) {
				l.add(notices.getJSONObject(i).put("from", NOTICE).put("to", me).put("type", 5).put("tab", 0));
			}
		} else if (user(me) == null) {
			return code("001");
		} else {
			l = messages(m -> !m.optBoolean("hello") && (m.optString("from").equals(me) && m.optString("to").equals(other)
					|| m.optString("from").equals(other) && !"1".equals(r.p("contenttype"))
					&& (m.optString("to").equals(me) || !m.has("to") && friends(me, other))));
		}
		l.removeIf(m -> older ? m.optString("time").compareTo(t) > 0 : m.optString("time").compareTo(t) < 0);
		l.sort(Comparator.comparing(m -> m.optString("time")));
		JSONArray out = new JSONArray();
		for (JSONObject m : older ? l.subList(Math.max(0, l.size() - 20), l.size()) : l) {
			if (!older && m.optString("to").equals(me)) {
				m.put("read", true);
			}
			out.put(new JSONObject(m.toString()).put("icon", icon(user(m.optString("from")))));
		}
		return code("000").put("msgList", out);
	}

	/** 给好友或关注的商家发消息；004 已经不是好友 */
	public static Object sendUserMessage(Req r) throws Exception {
		String from = account(r.p("from")), to = account(r.p("to"));
		if (!friends(from, to) && rel(from, to, "follow") == null) {
			return code("004");
		}
		send(from, to, 0, r.p("msg"), false);
		return code("000");
	}

	/**
	 * 收藏、分享动态：存成 from 发出的一条消息（type、foreignId、foreignName、content 照收，没有 to），
	 * 由 getUserMessageList 给 from 的好友看；账号不存在回答 001
	 */
	public static Object sendShareMessage(Req r) throws Exception {
		if (!Store.users.containsKey(r.p("from"))) {
			return new JSONObject().put("result_code", "001");
		}
		Store.messages.add(new JSONObject().put("id", String.valueOf(Store.messages.size() + 1)).put("from", r.p("from"))
				.put("type", r.i("type", 0)).put("foreignId", r.p("foreignId")).put("foreignName", r.p("foreignName"))
				.put("content", r.p("content")).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return new JSONObject().put("result_code", "000");
	}

	/** 通讯录号码 phones（逗号分隔）按原顺序查：不是用户的 isFriend 4，其余同用户条目 */
	public static Object checkIsFriend(Req r) throws Exception {
		String me = account(r.p("userId"));
		JSONArray list = new JSONArray();
		for (String p : r.p("phones").split(",")) {
			JSONObject u = user(p);
			if (!p.isEmpty()) {
				list.put(u == null ? new JSONObject().put("phone", p).put("name", "").put("isFriend", 4) : item(u, me));
			}
		}
		return code("000").put("friendList", list);
	}

	/** type 1 申请加 friendId 为好友（已是好友时不变），type 0 删除好友或撤回申请；001 双方有一个不是用户 */
	public static Object applyUser(Req r) throws Exception {
		if (user(r.p("userId")) == null || user(r.p("friendId")) == null) {
			return code("001");
		}
		String me = account(r.p("userId")), other = account(r.p("friendId"));
		if ("1".equals(r.p("type")) && friends(me, other)) {
			return code("000");
		}
		Store.friends.removeIf(o -> o.optString("state").matches("apply|friend|declined") && (o.optString("from").equals(me)
				&& o.optString("to").equals(other) || o.optString("from").equals(other) && o.optString("to").equals(me)
				&& !o.optString("state").equals("apply")));
		if ("1".equals(r.p("type"))) {
			add(me, other, "apply", r.p("reason"));
		}
		return code("000");
	}

	/** 邀请没注册的号码 applyId（记下邀请，短信由客户端发）；001 号码空 */
	public static Object inviteToRegist(Req r) throws Exception {
		if (r.p("applyId").isEmpty()) {
			return code("001");
		}
		add(account(r.p("userId")), r.p("applyId"), "invite", "");
		return code("000");
	}

	/** 回应 applyId 的好友申请：result 2 接受，其他为拒绝；002 没有这条申请 */
	public static Object responseApplyUser(Req r) throws Exception {
		JSONObject q = rel(account(r.p("applyId")), account(r.p("userId")), "apply");
		if (q == null) {
			return code("002");
		}
		q.put("state", "2".equals(r.p("result")) ? "friend" : "declined").put("time", now());
		return code("000");
	}

	/** 关注（applyType 1）或取消关注（2）商家 friendId；001 没有该用户或商家 */
	public static Object attentionToMerchant(Req r) throws Exception {
		String me = account(r.p("userId")), m = r.p("friendId");
		if (user(me) == null || merchant(m) == null) {
			return code("001");
		}
		Store.friends.removeIf(o -> o.optString("from").equals(me) && o.optString("to").equals(m) && o.optString("state").equals("follow"));
		if ("1".equals(r.p("applyType"))) {
			add(me, m, "follow", "");
		}
		return code("000");
	}

	/** 商家 publicAccount 的资料，isFriend 1 已关注、2 未关注；001 没有该商家 */
	public static Object getMerchantInfo(Req r) throws Exception {
		JSONObject m = merchant(r.p("publicAccount"));
		if (m == null) {
			return code("001");
		}
		JSONObject o = merchantItem(m, account(r.p("userId")), 1, 2);
		for (String k : new String[] { "phone", "name", "icon", "signaTure", "isFriend" }) {
			m.put(k, o.get(k));
		}
		return m.put("result_code", "000");
	}

	/** 名称或简介含 keyword 的商家（isFriend 3 已关注、2 未关注），分页 */
	public static Object getMerchantList(Req r) throws Exception {
		String me = account(r.p("userId"));
		JSONArray found = Data.filter(Data.load("friends").getJSONArray("merchants"), o -> Data.has(o, r.p("keyword"), "name", "signaTure"));
		JSONArray users = new JSONArray();
		for (int i = 0; i < found.length(); i++) {
			users.put(merchantItem(found.getJSONObject(i), me, 3, 2));
		}
		return code("000").put("users", Data.page(users, r.i("currpage", 1), r.i("pagesize", 20)));
	}

	/** 昵称含 keyword 的用户 */
	public static Object findUsersByNickName(Req r) throws Exception {
		JSONArray users = new JSONArray();
		for (JSONObject u : Store.users.values()) {
			if (!r.p("keyword").isEmpty() && u.optString("name").contains(r.p("keyword"))) {
				users.put(item(u, ""));
			}
		}
		return code("000").put("users", users);
	}

	/**
	 * 附近的人：上报过位置的其他用户里离 lngLat（同 ScenicZoneInterface.fix，先纬度后经度）AROUND 米以内的，由近到远，
	 * distance 为米，time 为上报至今的小时数（不足 1 算 1）
	 */
	public static Object findAroundUsers(Req r) throws Exception {
		String me = account(r.p("userId"));
		double[] fix = ScenicZoneInterface.fix(r.p("lngLat"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : Store.locations) {
			JSONObject u = user(o.optString("account"));
			double d = fix == null ? Double.MAX_VALUE : ScenicZoneInterface.metres(fix[0], fix[1], o.getDouble("lat"), o.getDouble("lng"));
			if (u != null && !u.optString("account").equals(me) && d <= AROUND) {
				long hours = (System.currentTimeMillis() - o.getLong("time")) / 3600000;
				l.add(item(u, me).put("distance", String.valueOf(Math.round(d))).put("time", Math.max(1, hours)));
			}
		}
		l.sort(Comparator.comparingLong(o -> Long.parseLong(o.optString("distance"))));
		return code("000").put("users", Data.page(new JSONArray(l), 1, r.i("pagesize", 200)));
	}

	/**
	 * 新的朋友：与我有关的好友申请，新的在前；reason 为申请附言。别人申请我：4 待我接受、1 已接受（拒绝的不列）；
	 * 我申请别人：2 等待验证、1 已接受、3 被拒
	 */
	public static Object getNewUsers(Req r) throws Exception {
		String me = account(r.p("userId"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : Store.friends) {
			String state = o.optString("state");
			boolean in = o.optString("to").equals(me), out = o.optString("from").equals(me);
			int code = state.equals("friend") ? 1 : state.equals("apply") ? (in ? 4 : 2) : state.equals("declined") && out ? 3 : 0;
			JSONObject u = user(in ? o.optString("from") : o.optString("to"));
			if ((in || out) && code > 0 && u != null) {
				l.add(0, item(u, me).put("isFriend", code).put("reason", o.optString("reason")));
			}
		}
		return code("000").put("users", Data.page(new JSONArray(l), r.i("currpage", 1), r.i("pagesize", 20)));
	}

	/** 推送用：最新的、还没推送给 userId 的一条公告（from 为微公告，content 为标题）；都推送过时 message 为 {} */
	public static Object getLastMessage(Req r) throws Exception {
		String me = account(r.p("userId"));
		JSONArray notices = Data.load("friends").getJSONArray("notices");
		JSONObject message = new JSONObject();
		for (int i = notices.length() - 1; i >= 0 && message.length() == 0; i--) {
			JSONObject n = notices.getJSONObject(i);
			if (rel(me, n.optString("id"), "pushed") == null) {
				add(me, n.optString("id"), "pushed", "");
				message.put("from", NOTICE).put("content", n.optString("foreignName")).put("icon", "").put("phone", NOTICE);
			}
		}
		return code("000").put("message", message);
	}

	/** 服务器时间 now */
	public static Object nowtime(Req r) throws Exception {
		return new JSONObject().put("now", now());
	}
}
