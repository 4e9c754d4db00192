/*
 * Starts a small HTTP server on a free local port and points the JVM's http.proxyHost and
 * http.proxyPort at it, so FinalHttp requests to BASE are answered by that server. The server
 * echoes the method, the request URI and the body in GBK. The tests check decoding, the form body,
 * error mapping, and that callbacks land on the main looper. tearDown stops the server and puts
 * the earlier proxy properties back.
 */
package com.cylalix.wicity.core.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/**
 * 经 http.proxyHost/http.proxyPort 指向本机的小服务器：GET、POST 的结果和失败都回到主线程
 */
@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {
	/**
	 * The host in BASE is never contacted directly; every request goes through the proxy set in
	 * setUp.
	 */
	private static final String BASE = "http://203.0.113.1:18080/hljmobiletravel/task/";
	private HttpServer server;
	private String oldHost, oldPort;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the proxy.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 回显：方法、收到的地址、请求体；路径含 missing 时回 404
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			// The reply is GBK-encoded and says so in Content-Type, so the expected Chinese text
			// only comes back if the client decodes by the declared charset.
			byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body + " 哈尔滨").getBytes("GBK");
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
			ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("missing") ? 404 : 200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		// The previous values are kept so that tearDown can restore or clear them.
		oldHost = System.getProperty("http.proxyHost");
		oldPort = System.getProperty("http.proxyPort");
		setProxy(server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
		restore("http.proxyHost", oldHost);
		restore("http.proxyPort", oldPort);
	}

	@Test
	public void getDecodesResponseCharsetOnMainThread() throws Exception {
		Result r = new Result();
		new FinalHttp().get(BASE + "spot.action?city=1", r);
		await(r);
		// Through a proxy, the request line carries the absolute URI, so the echo holds the full
		// BASE URL. The empty GET body leaves two spaces.
		assertEquals("GET " + BASE + "spot.action?city=1  哈尔滨", r.body);
		assertTrue(r.onMain);
	}

	@Test
	public void postSendsFormEntity() throws Exception {
		Result r = new Result();
		new FinalHttp().post(BASE + "login.action", new UrlEncodedFormEntity(
				Arrays.asList(new BasicNameValuePair("account", "张三")), "utf-8"), null, r);
		await(r);
		// The form body arrives UTF-8 URL-encoded: 张三 becomes %E5%BC%A0%E4%B8%89.
		assertEquals("POST " + BASE + "login.action account=%E5%BC%A0%E4%B8%89 哈尔滨", r.body);
	}

	@Test
	public void failuresMapToTheExceptionsCallersCheck() throws Exception {
		// HTTP 错误状态 → HttpResponseException，errorNo 为状态码
		Result r = new Result();
		FinalHttp http = new FinalHttp();
		// With retries off, the 404 reaches onFailure after a single attempt.
		http.configRequestExecutionRetryCount(0);
		http.get(BASE + "missing.action", r);
		await(r);
		assertTrue(r.error instanceof HttpResponseException);
		assertEquals(404, r.errorNo);
		assertTrue(r.onMain);

		// 连不上 → ConnectException
		ServerSocket closed = new ServerSocket(0);
		setProxy(closed.getLocalPort());
		closed.close();
		r = new Result();
		http.get(BASE + "spot.action", r);
		await(r);
		assertTrue(r.error instanceof ConnectException);
	}

	private static void setProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private static void restore(String key, String value) {
		// A property that was absent before is cleared rather than set to null.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	private static void await(Result r) throws InterruptedException {
		// The main looper is idled every 10 ms for up to 10 s, because FinalHttp posts its
		// callbacks there. If none arrives, the test fails with "no callback".
		long end = System.currentTimeMillis() + 10000;
		while (!r.done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no callback", r.done);
	}

	private static class Result extends AjaxCallBack<String> {
		String body;
		Throwable error;
		int errorNo;
		boolean onMain;
		boolean done;

		@Override
		public void onSuccess(String t) {
			body = t;
			finish();
		}

		@Override
		public void onFailure(Throwable t, int no, String msg) {
			error = t;
			errorNo = no;
			finish();
		}

		private void finish() {
			// Records whether the callback ran on the main looper's thread; done is set after
			// onMain so the waiting loop sees both.
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}
	}
}
