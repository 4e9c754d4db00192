/*
 * 应用自己后台的替身：内存里的状态，每次 BackendServer.start() 清空。各业务区的类直接读写这些集合。
 */
package backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;

public class Store {

	/** 用户，按账号 */
	public static final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	/** 发出的验证码，按收码的邮箱或手机号 */
	public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** 上传的文件，按服务它的路径 */
	public static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** 意见反馈 */
	public static final List<JSONObject> feedbacks = new CopyOnWriteArrayList<JSONObject>();
	public static final List<JSONObject> favourites = new CopyOnWriteArrayList<JSONObject>();
	public static final List<JSONObject> friends = new CopyOnWriteArrayList<JSONObject>();
	public static final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
	/** 游记 */
	public static final List<JSONObject> posts = new CopyOnWriteArrayList<JSONObject>();
	/** 位置上报 */
	public static final List<JSONObject> locations = new CopyOnWriteArrayList<JSONObject>();
	/** 电话统计 */
	public static final List<JSONObject> calls = new CopyOnWriteArrayList<JSONObject>();
	/** 访问统计记录 */
	public static final List<JSONObject> visits = new CopyOnWriteArrayList<JSONObject>();
	/** 第二个程序的会员，按注册账号 */
	public static final Map<String, JSONObject> members = new ConcurrentHashMap<String, JSONObject>();
	/** 第二个程序的动态 */
	public static final List<JSONObject> dynamics = new CopyOnWriteArrayList<JSONObject>();
	/** 测试改写的最新客户端字段，盖过 data/client.json */
	public static JSONObject client = new JSONObject();
	/** 第二个程序（com.evvatia）：启动记录（addlog），测试改写的最新版本字段（盖过 data/evvatia.json 的 newest） */
	public static final List<JSONObject> launches = new CopyOnWriteArrayList<JSONObject>();
	public static JSONObject evvatia = new JSONObject();

	static void reset() {
		users.clear();
		codes.clear();
		files.clear();
		feedbacks.clear();
		favourites.clear();
		friends.clear();
		messages.clear();
		posts.clear();
		locations.clear();
		calls.clear();
		visits.clear();
		members.clear();
		dynamics.clear();
		client = new JSONObject();
		launches.clear();
		evvatia = new JSONObject();
	}

	/** 发验证码：记在 codes 里，并像短信或邮件送到那样把收件人和码打在替身的控制台上 */
	static String sendCode(String to) {
		String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
		codes.put(to, code);
		System.out.println("[" + (to.contains("@") ? "邮件" : "短信") + "] 发给 " + to + "：您的验证码是 " + code);
		return code;
	}
}
