/*
 * Runs one request on the thread that calls run, then either writes the body to a file or reads it
 * as text. Every callback is posted to the main looper through post, which drops it once stop has
 * been called. For a resumed download, a Range header asks for the bytes after the existing file
 * length, and save appends only when the server answers 206. A status of 300 or more becomes an
 * HttpResponseException carrying the code, and an unknown host or a timeout is wrapped as a
 * ConnectException.
 */
package com.cylalix.wicity.core.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * 一次请求：在自己的线程里执行，结果交回主线程；stop() 取消，之后不再回调
 */
public class HttpHandler<T> implements Runnable {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HttpClient mClient;
	private final HttpUriRequest mRequest;
	private final AjaxCallBack<T> mCallBack;
	/** 下载到的文件；为null时结果是响应文字 */
	private final File mTarget;
	private final boolean mResume;
	/**
	 * Written by stop on the caller's thread and read on the main thread, so it is volatile.
	 */
	private volatile boolean mStopped;

	public HttpHandler(HttpClient client, HttpUriRequest request, AjaxCallBack<T> callBack, File target, boolean resume) {
		mClient = client;
		mRequest = request;
		mCallBack = callBack;
		mTarget = target;
		mResume = resume;
	}

	public void stop() {
		mStopped = true;
		// Aborting makes a blocked execute or read throw; the onFailure that follows is dropped
		// because the flag is already set.
		mRequest.abort();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		post(() -> mCallBack.onStart());
		try {
			// 断点续传：从已有长度接着下
			if (mTarget != null && mResume && mTarget.exists()) {
				mRequest.addHeader("Range", "bytes=" + mTarget.length() + "-");
			}
			HttpResponse response = mClient.execute(mRequest);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() >= 300) {
				// Drains the body so the pooled connection is released before the error is thrown.
				EntityUtils.consume(response.getEntity());
				throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
			}
			// 文字按响应声明的字符集解码，未声明时用UTF-8
			final T result = (T) (mTarget == null ? EntityUtils.toString(response.getEntity(), "UTF-8") : save(response));
			post(() -> mCallBack.onSuccess(result));
		} catch (Exception e) {
			// 连不上（含域名解析失败）和超时都交给调用方当作连接失败
			final Throwable t = e instanceof UnknownHostException || e instanceof InterruptedIOException
					? new ConnectException(e.getMessage()).initCause(e) : e;
			// 0 means the failure did not come from an HTTP status.
			final int errorNo = e instanceof HttpResponseException ? ((HttpResponseException) e).getStatusCode() : 0;
			post(() -> mCallBack.onFailure(t, errorNo, t.getMessage()));
		}
	}

	private File save(HttpResponse response) throws Exception {
		HttpEntity entity = response.getEntity();
		// 206 表示服务器接受了 Range，接在文件后面写
		boolean append = response.getStatusLine().getStatusCode() == 206;
		// Example: with 1000 bytes on disk, a 206 with Content-Length 4000 gives current 1000 and
		// count 5000; a 200 instead restarts at 0 and overwrites the file.
		long current = append ? mTarget.length() : 0;
		long count = entity.getContentLength() < 0 ? -1 : current + entity.getContentLength();
		InputStream in = entity.getContent();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mTarget, append);
			byte[] buf = new byte[8192];
			long last = SystemClock.uptimeMillis();
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				current += len;
				// Sends at most one onLoading per getRate milliseconds.
				if (mCallBack.isProgress() && SystemClock.uptimeMillis() - last >= mCallBack.getRate()) {
					last = SystemClock.uptimeMillis();
					loading(count, current);
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
			in.close();
		}
		if (mCallBack.isProgress()) {
			// A final report after the loop, so the last byte count is delivered even when the
			// interval never elapsed.
			loading(count, current);
		}
		return mTarget;
	}

	private void loading(final long count, final long current) {
		post(() -> mCallBack.onLoading(count, current));
	}

	private void post(Runnable r) {
		mHandler.post(() -> {
			if (!mStopped) {
				r.run();
			}
		});
	}
}
