/*
 * Builds one pooled Apache HTTP client and turns each get, post or download call into an
 * HttpHandler that runs on a newly started thread. The configure methods change that shared
 * client, so they affect every later request. On each request, send reads the proxy system
 * properties and writes them into the client's parameters before starting the handler. The handler
 * then reports through the AjaxCallBack.
 */
package com.cylalix.wicity.core.afinal;

import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wicity.core.afinal.http.HttpHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import java.io.File;

/**
 * HTTP 客户端：GET、POST、下载到文件，每个请求在后台线程执行，回调在主线程。
 * 设置了 http.proxyHost/http.proxyPort 时经该代理发送。
 */
@SuppressWarnings("deprecation")
public class FinalHttp {
	/**
	 * Shared by all requests; its pool limits how many connections can be open at once.
	 */
	private final DefaultHttpClient mClient;

	public FinalHttp() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		// Both limits are 10, so up to ten requests to the same host can hold connections at once,
		// and an eleventh waits for one to be released.
		PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
		cm.setMaxTotal(10);
		cm.setDefaultMaxPerRoute(10);
		mClient = new DefaultHttpClient(cm, params);
	}

	/** 连接和读取的超时，毫秒 */
	public void configTimeout(int timeout) {
		// Changes the shared params for both the connect timeout and the socket read timeout, so a
		// request already running may also see the new value.
		HttpConnectionParams.setConnectionTimeout(mClient.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(mClient.getParams(), timeout);
	}

	/** 失败后的重试次数，0 为不重试 */
	public void configRequestExecutionRetryCount(int count) {
		// The true flag allows a retry even after the request was fully sent, so a POST may reach
		// the server more than once.
		mClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, true));
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		// No target file is given, so the handler returns the body as a String.
		send(new HttpGet(url), callBack, null, false);
	}

	/** contentType 为null时用 entity 自带的类型 */
	public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
		HttpPost request = new HttpPost(url);
		request.setEntity(entity);
		if (contentType != null) {
			request.setHeader("Content-Type", contentType);
		}
		send(request, callBack, null, false);
	}

	/** 下载到 target；isResume 时接着已有的文件下 */
	public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		// The returned handler lets the caller stop the download.
		return send(new HttpGet(url), callBack, new File(target), isResume);
	}

	private <T> HttpHandler<T> send(HttpUriRequest request, AjaxCallBack<T> callBack, File target, boolean resume) {
		String proxyHost = System.getProperty("http.proxyHost");
		// A null value clears any proxy set by an earlier call; http.proxyPort falls back to 80
		// when it is unset or not a number.
		mClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
				proxyHost == null ? null : new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
		HttpHandler<T> handler = new HttpHandler<T>(mClient, request, callBack, target, resume);
		// Each request gets its own new thread, so only the connection pool limits how many run at
		// the same time.
		new Thread(handler).start();
		return handler;
	}
}
