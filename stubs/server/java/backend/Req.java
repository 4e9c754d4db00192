/*
 * 应用自己后台的替身：一次请求。路径取自代理收到的绝对地址；查询串和 x-www-form-urlencoded 表单按 UTF-8 解码进 params。
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

	public final String method;
	public final String path;
	/** "<area>!<action>.action" 的两部分；其他路径为第一段和最后一段（去掉扩展名） */
	public final String area;
	public final String action;
	public final String contentType;
	public final byte[] body;
	public final Map<String, String> params = new HashMap<String, String>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getPath();
		String last = path.substring(path.lastIndexOf('/') + 1);
		int bang = last.indexOf('!');
		String[] seg = path.split("/");
		area = bang > 0 ? last.substring(0, bang) : seg.length > 1 ? seg[1] : "";
		action = last.substring(bang + 1).replaceFirst("\\.[^.]*$", "");
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		contentType = type == null ? "" : type;
		body = ex.getRequestBody().readAllBytes();
		parse(ex.getRequestURI().getRawQuery());
		if (contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** 参数值，没有时为 "" */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** 整数参数，没有或不是整数时为 def */
	public int i(String name, int def) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** key=value&…，同名时后面的为准（翻页时追加的页码） */
	private void parse(String q) {
		if (q == null) {
			return;
		}
		for (String kv : q.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				params.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
			} else if (!kv.isEmpty()) {
				params.put(decode(kv), "");
			}
		}
	}

	/**
	 * %XX 和 + 按 UTF-8 解码。请求行与表单都按 ISO-8859-1 读入，所以未编码的 UTF-8 字节在这里是 0x80–0xFF 的字符，
	 * 原样当作字节（com.sun.net.httpserver 只放过其中不含 0x80–0x9F 的请求行）。
	 */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && i + 2 < s.length()) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.write(c);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
