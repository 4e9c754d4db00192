/*
 * 应用自己后台的替身（…/hljmobiletravel/task/*.action、/travelapp/task、/WirelessCity、/statservice 和 com.evvatia 的
 * Config 地址）：JDK 的 com.sun.net.httpserver，绑定 127.0.0.1 的空闲端口，作为 HTTP 代理被访问，所以收到的是绝对地址。
 *
 * 用法：测试里  @Rule public BackendRule backend = new BackendRule();
 *       启动命令  BackendServer.startForApp();
 * 两者都把 JVM 的 http.proxyHost/http.proxyPort 指向本服务（stop() 清除），代码写死的 203.0.113.x 地址因此都到这里。
 *
 * 分派（每个业务区一个类，加业务只加文件）：
 *   …/<area>!<action>.action|.do   →  backend.<Area>（首字母大写）的 public static Object <action>(Req)
 *   其他 /<first>/…/<last>[.ext]    →  backend.<First> 的 <last>(Req)，如 /statservice/visit → Statservice.visit
 *   <Area> 没有该方法时再找 backend.<Area>Account（如 /business/login → BusinessAccount.login）
 *   返回值（JSONObject、JSONArray、String）按 UTF-8 文本回答，以 "<!DOCTYPE html" 开头的按 HTML，其他以 "<" 开头的按 XML；
 *   没有这个类或方法时回答 404。
 *   上传过的文件（Store.files）原样回答；其他 *.png、*.jpg 回答按名字生成的单色占位图，*.apk 回答一个很小的 zip，*.mp3 回答 1 KB 占位数据。
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {

	static HttpServer server;

	/** 清空内存状态，起服务并设置代理，返回端口 */
	public static synchronized int start() throws IOException {
		Store.reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", BackendServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		int port = server.getAddress().getPort();
		// This proxy setting covers every plain-http URL that the JDK opens in this JVM, so
		// requests meant for other hosts also arrive here, and a path with no handler gets a 404.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** 停止服务并清除代理设置 */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 启动命令用：没在运行时起服务，打印并返回端口；服务的分派线程不是守护线程，结束前调 stop() */
	public static synchronized int startForApp() throws IOException {
		int port = server != null ? server.getAddress().getPort() : start();
		System.out.println("backend stand-in: http proxy 127.0.0.1:" + port);
		return port;
	}

	static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Req r = new Req(ex);
			if (Store.files.containsKey(r.path)) {
				type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
				out = Store.files.get(r.path);
			} else if (r.path.endsWith(".png") || r.path.endsWith(".jpg")) {
				type = "image/png";
				out = png(r.path);
			} else if (r.path.endsWith(".mp3")) {
				type = "audio/mpeg"; // 导游音频：占位的一段静音数据
				out = new byte[1024];
			} else if (r.path.endsWith(".apk")) {
				type = "application/vnd.android.package-archive";
				out = apk();
			} else {
				Object o = call(r);
				if (o == null) {
					code = 404;
					o = "no handler for " + r.path;
				}
				String s = o.toString();
				if (s.startsWith("<")) {
					type = s.startsWith("<!DOCTYPE html") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8";
				}
				out = s.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** 按区名找类、按动作名找方法并调用；没有时返回 null */
	static Object call(Req r) throws Exception {
		if (r.area.isEmpty()) {
			return null;
		}
		String cls = "backend." + Character.toUpperCase(r.area.charAt(0)) + r.area.substring(1);
		Method m;
		try {
			m = Class.forName(cls).getMethod(r.action, Req.class);
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			try {
				m = Class.forName(cls + "Account").getMethod(r.action, Req.class);
			} catch (ClassNotFoundException | NoSuchMethodException e2) {
				return null;
			}
		}
		try {
			return m.invoke(null, r);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	/** 单色占位图，颜色由路径决定 */
	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(path.hashCode() | 0x808080));
		g.fillRect(0, 0, 160, 120);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 占位安装包：只有一个空清单的 zip */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		}
		return out.toByteArray();
	}
}
