package com.evvatia.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 访问服务器接口（阻塞，须在子线程调用）。失败时返回""。
 */
public class UploadInfo {
	private static final int TIMEOUT = 15000;

	/**
	 * GET：url?query（query为空时只用url）
	 */
	public String UrlGet(String url, String query) {
		String sUrl = url;
		if (query != null && !query.equals("")) {
			sUrl = url + "?" + query;
		}
		return send(sUrl, null);
	}

	/**
	 * POST：参数按表单编码（UTF-8）
	 */
	public String UrlPost(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return send(url, sb.toString());
	}

	/**
	 * 取XML配置
	 */
	public String SendXml(String url) {
		return send(url, null);
	}

	public String request(String httpUrl, String httpArg) {
		return UrlGet(httpUrl, httpArg);
	}

	private String send(String url, String post) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(post.getBytes("UTF-8"));
				os.close();
			}
			return readAll(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toString("UTF-8");
	}
}
